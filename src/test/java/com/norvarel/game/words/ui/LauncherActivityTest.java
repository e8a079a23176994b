/*
 * Robolectric tests of the startup path of LauncherActivity. The launcher requests
 * READ_PHONE_STATE, then chooses a guest login, an automatic login, the login screen or the
 * current account. It logs in to the game server at LOGIN_URL and starts WebViewActivity or
 * X5WebViewActivity with the game URL and extras. When the game login fails, it shows the error
 * code and a retry button. Each test starts signed out against a server started from settings, and
 * awaitStarted idles until some activity start appears.
 */
package com.norvarel.game.words.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.words.R;
import com.norvarel.game.words.config.CommonPrefs;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginSdk;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.qbase.account.AccountSession;
import com.norvarel.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Properties;

import static com.norvarel.game.TestSupport.idleUntil;
import static com.norvarel.game.TestSupport.logged;
import static com.norvarel.game.TestSupport.nextStarted;
import static com.norvarel.game.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same Properties object given to startServer. The retry test changes game.loginCode after
     * the first failure and expects the next request to use the new value.
     */
    private final Properties settings = new Properties();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountSession.setUser(UserModel.EMPTY);
        // The stand-in server offers no newer release, so the check ends without a dialog.
        server = startServer(settings, "upgrade.release=1.0.0");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test gets its own.
        server.stop();
    }

    private LauncherActivity launch() {
        // setup() runs create, start and resume, so the permission request and the startup logic
        // have begun when this returns.
        return Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private Intent awaitStarted() throws InterruptedException {
        // A one-element array holds the intent the predicate saw, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void firstLaunchAsksPermissionLogsInAsGuestAndOpensGamePage() throws Exception {
        LauncherActivity launcher = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric only records permission requests, so the test delivers the result itself
        // after granting.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent page = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A first run is expected to log in as a new user (new_user=1) and open game 1001 in
        // single mode with the bar hidden.
        assertEquals(server.url("/game/index.html?game_id=1001&new_user=1"), page.getStringExtra("webview_url"));
        assertEquals("1001", page.getStringExtra("game_id"));
        assertEquals("false", page.getStringExtra("show_bar"));
        assertEquals("single", page.getStringExtra("mode"));
        assertTrue(launcher.isFinishing());
        assertTrue(AccountSession.isLoggedIn());
        // The run flag and the saved token_info are what make later launches count as returning
        // ones.
        assertTrue(PreferenceUtil.getBoolean(app, CommonPrefs.KEY_HAS_RUN));
        assertTrue(app.getSharedPreferences("game_session", 0).contains("token_info"));
        assertTrue(logged("\"action\":\"START_APP\""));
        assertTrue(logged("LaunchActivity", "\"action\":\"show\""));
    }

    @Test
    public void deniedPermissionStillGoesOn() throws Exception {
        LauncherActivity launcher = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void accountBranches() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Has run, and the sign-in SDK keeps an account: auto login, not a new user.
        PreferenceUtil.putBoolean(app, CommonPrefs.KEY_HAS_RUN, true);
        LoginSdk.getInstance().signIn(app);
        launch();
        assertTrue(awaitStarted().getStringExtra("webview_url").endsWith("new_user=0"));

        // Has run, with no account to log in with: the login screen.
        AccountSession.setUser(UserModel.EMPTY);
        // Clearing the prefs of the sign-in SDK removes its saved account, which leaves only the
        // login screen.
        app.getSharedPreferences("login_sdk", 0).edit().clear().commit();
        launch();
        assertEquals(JFLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // Signed in already: straight to the game login with that account.
        AccountSession.setUser(new UserModel("7", "token-7", false));
        launch();
        assertEquals(WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void failedGameLoginShowsCodeAndRetryTriesAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With code 500, the launcher is expected to show the error view with that code, save no
        // token and start nothing.
        settings.setProperty("game.loginCode", "500");
        LauncherActivity launcher = launch();
        View error = launcher.findViewById(R.id.error_rl);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，请检查网络后重试\n(错误码:500)", ((TextView) launcher.findViewById(R.id.error_tv)).getText().toString());
        assertFalse(app.getSharedPreferences("game_session", 0).contains("token_info"));
        assertNull(nextStarted());

        // Switching to code 0 before pressing retry lets the second login succeed, which hides the
        // error view.
        settings.setProperty("game.loginCode", "0");
        launcher.findViewById(R.id.retry_tv).performClick();
        assertEquals(WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void code10001SignsOutAndOpensLogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Code 10001 is expected to sign the session out and open the login screen instead of
        // showing an error.
        settings.setProperty("game.loginCode", "10001");
        launch();
        assertEquals(JFLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertFalse(AccountSession.isLoggedIn());
    }

    @Test
    public void x5RuntimeOpensX5Page() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The runtime is read from the manifest metadata GAME_RUNTIME; the value X5 is expected to
        // select X5WebViewActivity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAME_RUNTIME", "X5");
        launch();
        assertEquals(X5WebViewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void secondLauncherThatIsNotTaskRootFinishes() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, launcherIntent());
        // A launcher that is not the task root is expected to finish during create, before it asks
        // for any permission.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }
}
