/*
 * Robolectric tests for how DeepLinkActivity routes gappopen links and how LoginManager hands back
 * login and bind results. On a cold start, the link is passed to LauncherActivity whole. On a warm
 * start, the target screen opens directly. Unknown links, and web links of another origin, start
 * nothing but still finish. Each test starts signed out, with LOGIN_URL on the same host and port
 * as the page URLs the tests expect to be accepted. The last test drives BindTelephoneDialog
 * clicks and records callbacks and dismissals in one list, so their order can be checked.
 */
package com.norvarel.game.words.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.norvarel.game.words.request.GameApi;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.biz.login.ui.activity.BindTelephoneDialog;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.base.BaseDialog;
import com.norvarel.open.qbase.account.AccountSession;
import com.norvarel.qu.open.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvarel.game.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndLoginTest {

    private static final String LINK = "gappopen://app.example";

    /**
     * Used both to resolve intents through the package manager and as the context for the plain
     * views built in bindPromptClicks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signOut() {
        // The session must be empty so that a warm login link is expected to open JFLoginActivity;
        // linksOpenTheirScreens signs in partway through and relies on this reset afterwards.
        AccountSession.setUser(UserModel.EMPTY);
        GameApi.LOGIN_URL = "http://127.0.0.1:8080/game/login";
    }

    /**
     * Opens a link as the system would; warm means the app's task is already running.
     */
    private DeepLinkActivity open(String link, boolean warm) {
        ActivityController<DeepLinkActivity> controller = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Set before create(), because the routing is expected to happen during create: a cold
        // start makes the link activity the task root, and a warm start does not.
        shadowOf(controller.get()).setIsTaskRoot(!warm);
        // Only create() is run, not setup(), so isFinishing() reflects what onCreate decided.
        return controller.create().get();
    }

    @Test
    public void linksOpenTheirScreens() {
        String login = LINK + "/User/LoginActivity";
        // Cold start: the activity finishes and starts LauncherActivity with the full link under
        // schemaUri, so the launcher can route it once startup is done.
        assertTrue(open(login, false).isFinishing());
        Intent launcher = nextStarted();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(login, launcher.getStringExtra("schemaUri"));

        open(login, true);
        assertEquals(JFLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With a signed-in user, the same warm login link is expected to start nothing.
        AccountSession.setUser(new UserModel("7", "token-7", false));
        open(login, true);
        assertNull(nextStarted());

        open(LINK + "/Game/WebViewActivity?webview_url=http://127.0.0.1:8080/game/index.html", true);
        Intent page = nextStarted();
        assertEquals("http://127.0.0.1:8080/game/index.html", page.getStringExtra(Const.WEBVIEW_URL));
        // Resolving the intent, rather than reading getComponent, checks the screen it would
        // actually reach, whether it names a class or is matched through the manifest.
        ResolveInfo target = app.getPackageManager().resolveActivity(page, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);

        // A flag without a value is passed on empty.
        open(LINK + "/Game/LaunchActivity?a=1&b", true);
        // Query parameters become string extras: a=1 gives "1", and the bare b gives "".
        Intent routed = nextStarted();
        assertEquals(LauncherActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("1", routed.getStringExtra("a"));
        assertEquals("", routed.getStringExtra("b"));
    }

    @Test
    public void badOrUnknownLinksOpenNothingAndStillFinish() {
        // Pages of another origin than the game server's stay out of the app's web views.
        for (String url : new String[]{"https://elsewhere.example/game/index.html", "http://127.0.0.1:9090/game/index.html"}) {
            // One URL has another host, and the other keeps the host but uses port 9090 instead of
            // 8080; both web view routes are expected to reject them.
            assertTrue(open(LINK + "/Game/WebViewActivity?webview_url=" + url, true).isFinishing());
            assertNull(nextStarted());
            open(LINK + "/Game/X5WebViewActivity?webview_url=" + url, true);
            assertNull(nextStarted());
        }
        assertTrue(open(LINK + "/Game/Nowhere?a=1", true).isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void loginAndBindReachTheirOwnCallbacks() {
        // Each callback appends to its own list, so a result delivered to the wrong callback shows
        // up as an entry in the other list.
        List<Object> logins = new ArrayList<>();
        List<Object> binds = new ArrayList<>();
        LoginManager.getInstance().loginWithCallback(app, logins::add);
        Intent loginIntent = nextStarted();
        // The bind request is made before the login completes, so both callbacks are pending at
        // the same time.
        LoginManager.getInstance().bindTelephone(app, binds::add);
        Intent bindIntent = nextStarted();
        assertEquals(JFBindTelActivity.class.getName(), bindIntent.getComponent().getClassName());

        JFLoginActivity login = Robolectric.buildActivity(JFLoginActivity.class, loginIntent).setup().get();
        // Clicking the layout's first view completes the login here. The login callback must then
        // receive exactly the session's user, and the bind list must stay empty.
        clickContent(login);
        assertTrue(login.isFinishing());
        assertTrue(AccountSession.isLoggedIn());
        assertEquals(Arrays.asList(AccountSession.getUser()), logins);
        assertTrue(binds.isEmpty());

        clickContent(Robolectric.buildActivity(JFBindTelActivity.class, bindIntent).setup().get());
        // The bind callback gets true, and the login list still holds one entry, so completing the
        // bind did not call the login callback again.
        assertEquals(Arrays.asList(true), binds);
        assertEquals(1, logins.size());

        // After both results are delivered, a further result with code 5 is expected to reach
        // neither callback.
        LoginManager.getInstance().dispatchResult(5, "ignored");
        assertEquals(1, logins.size());
        assertEquals(1, binds.size());
    }

    /**
     * Clicks the first child of android.R.id.content, the root of the layout the activity set; an
     * activity with an empty content view would fail here.
     */
    private static void clickContent(android.app.Activity activity) {
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void bindPromptClicks() {
        List<String> events = new ArrayList<>();
        // Overriding dismiss records it in the same list as the callbacks, so the order of
        // callback and dismissal can be asserted.
        BindTelephoneDialog prompt = new BindTelephoneDialog() {
            @Override
            public void dismiss() {
                events.add("dismiss");
            }
        };
        prompt.setCallback(new BaseDialog.Callback() {
            @Override
            public void onKnown() {
                events.add("known");
            }

            @Override
            public void onBindTelephone() {
                events.add("bind");
            }
        });
        // Bare views carrying only an id are enough for onViewClicked. The three ids are expected
        // to give, in turn, onKnown then dismiss, onBindTelephone then dismiss, and dismiss alone.
        for (int id : new int[]{2131558585, 2131558586, 2131558587}) {
            View view = new View(app);
            view.setId(id);
            prompt.onViewClicked(view);
        }
        assertEquals(Arrays.asList("known", "dismiss", "bind", "dismiss", "dismiss"), events);
    }
}
