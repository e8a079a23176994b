/*
 * Robolectric tests of the two game pages, WebViewActivity and X5WebViewActivity, both
 * QRuntimeWebActivity. They cover loading the URL from Const.WEBVIEW_URL, the tracking logs across
 * the lifecycle, and the loadPanolinAd bridge call adding and removing banners. They also cover
 * the double back press to exit, reloading on a new intent, skipping ad setup without an app id,
 * and the FilterWordDialog dislike list. Pages come from open(), and page-side JavaScript calls
 * are imitated through pageCalls. pageCalls invokes the object registered under JsBridge.NAME,
 * then idles so the posted results exist before the assertions run.
 */
package com.norvarel.game.words.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.norvarel.game.words.R;
import com.norvarel.game.words.ad.FilterWordDialog;
import com.norvarel.game.words.ad.PangolinAdManager;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.web.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norvarel.game.TestSupport.idle;
import static com.norvarel.game.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /**
     * newIntentReloadsOnlyANewUrl appends &level=2 to this URL to produce a different one.
     */
    private static final String URL = "http://127.0.0.1/game/index.html?game_id=1001";

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends QRuntimeWebActivity> ActivityController<T> open(Class<T> type) {
        // Granted before setup(), which runs create, start and resume, so anything the page checks
        // during those steps already sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(Const.WEBVIEW_URL, URL)).setup();
    }

    private static void pageCalls(QRuntimeWebActivity page, String data) {
        ((JsBridge) shadowOf(page.getWebView()).getJavascriptInterface(JsBridge.NAME)).call("loadPanolinAd", data, "1");
        // Without idling, work the bridge call posts to the main looper would not have run when
        // the test inspects views or scripts.
        idle();
    }

    private static String lastScript(QRuntimeWebActivity page) {
        // Gives the JavaScript the activity last sent to the page; tests use it to check the
        // messages passed back.
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void pageLoadsTellsThePageAndTracksShowLeaveAndStay() {
        for (Class<? extends QRuntimeWebActivity> type : Arrays.asList(WebViewActivity.class, X5WebViewActivity.class)) {
            // Logged JSON escapes slashes as \/, so for X5WebViewActivity this is
            // \/Game\/X5WebViewActivity followed by a quote. The quote ends the match at the end
            // of the class name.
            String page = "\\/Game\\/" + type.getSimpleName() + "\"";
            ActivityController<? extends QRuntimeWebActivity> controller = open(type);
            assertEquals(URL, shadowOf(controller.get().getWebView()).getLastLoadedUrl());
            assertTrue(lastScript(controller.get()).contains("[\"webviewShow\"]"));
            assertTrue(logged(page, "\"action\":\"show\""));
            assertTrue(logged(page, "\"action\":\"PAGE_VIEW\""));
            // Pausing is expected to log a leave with duration and pageId; destroying is expected
            // to log stay_time and use_time.
            controller.pause();
            assertTrue(logged(page, "\"action\":\"leave\"", "duration"));
            assertTrue(logged(page, "\"action\":\"leave\"", "pageId"));
            controller.stop().destroy();
            assertTrue(logged(page, "stay_time", "use_time"));
        }
    }

    @Test
    public void bannerIsOneAtATimeAtTheBottomAndGoesOnErrorOrDislike() {
        WebViewActivity page = open(WebViewActivity.class).get();
        ViewGroup content = page.findViewById(R.id.content_view);
        pageCalls(page, "{\"type\":1,\"codeId\":\"945000001\"}");
        // Before any ad, content_view holds only the web view, so a count of 2 means exactly one
        // banner at index 1.
        assertEquals(2, content.getChildCount());
        View first = content.getChildAt(1);
        // getRules() holds a nonzero value for each rule that is set, so this checks that the
        // banner is pinned to the bottom.
        assertTrue(((RelativeLayout.LayoutParams) first.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

        pageCalls(page, "{\"type\":1,\"codeId\":\"945000002\"}");
        // A second banner replaces the first: the count stays 2, but the child is a different
        // view.
        assertEquals(2, content.getChildCount());
        assertNotSame(first, content.getChildAt(1));

        // A request with an empty codeId is expected to remove the banner without adding one.
        pageCalls(page, "{\"type\":1,\"codeId\":\"\"}");
        assertEquals(1, content.getChildCount());

        pageCalls(page, "{\"type\":1,\"codeId\":\"945000003\"}");
        ViewGroup banner = (ViewGroup) content.getChildAt(1);
        // Clicking the banner's second child is expected to remove the banner.
        banner.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void rewardVideoCompletionTellsThePage() {
        X5WebViewActivity page = open(X5WebViewActivity.class).get();
        pageCalls(page, "{\"type\":2,\"codeId\":\"945000009\"}");
        assertTrue(lastScript(page).contains("[\"onLoadPanolinAd\"]"));
        // A call of type 7 is expected to add no view to the content.
        pageCalls(page, "{\"type\":7,\"codeId\":\"945000009\"}");
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.content_view)).getChildCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        WebViewActivity page = open(WebViewActivity.class).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and shows the prompt toast. The second press follows with no
        // clock advanced, so it falls inside the two-second window and finishes the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再次点击关闭游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void newIntentReloadsOnlyANewUrl() {
        for (Class<? extends QRuntimeWebActivity> type : Arrays.asList(WebViewActivity.class, X5WebViewActivity.class)) {
            ActivityController<? extends QRuntimeWebActivity> controller = open(type);
            // Loading about:blank marks the last loaded URL, so any reload from the next intent
            // would replace it.
            controller.get().getWebView().loadUrl("about:blank");
            controller.newIntent(new Intent().putExtra(Const.WEBVIEW_URL, URL));
            // The same URL as before leaves about:blank in place, meaning no reload; only the
            // changed URL is loaded.
            assertEquals("about:blank", shadowOf(controller.get().getWebView()).getLastLoadedUrl());
            controller.newIntent(new Intent().putExtra(Const.WEBVIEW_URL, URL + "&level=2"));
            assertEquals(URL + "&level=2", shadowOf(controller.get().getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    public void adsAreNotSetUpWithoutAnAppId() throws Exception {
        // The private static flag is cleared through reflection so that init runs its setup again
        // instead of returning early.
        Field initialized = PangolinAdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        android.os.Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // With the app id gone from the manifest metadata, init is expected to leave ads
        // uninitialized, add no banner, and log no PAGE_VIEW.
        metaData.remove("openadsdk_app_id");
        try {
            PangolinAdManager.init(app);
            assertFalse(PangolinAdManager.isInitialized());
            WebViewActivity page = open(WebViewActivity.class).get();
            pageCalls(page, "{\"type\":1,\"codeId\":\"945000001\"}");
            assertEquals(1, ((ViewGroup) page.findViewById(R.id.content_view)).getChildCount());
            assertFalse(logged("\"action\":\"PAGE_VIEW\""));
        } finally {
            // Restores the metadata and initializes again, so later tests in the same process find
            // ads set up.
            metaData.putInt("openadsdk_app_id", 5001234);
            PangolinAdManager.init(app);
        }
    }

    @Test
    public void dislikeDialogListsFlattenedWordsAndReportsTheClickedOne() {
        WebViewActivity page = open(WebViewActivity.class).get();
        // A word with options is flattened: its options are listed in its place and the word
        // itself is not, so three words give four rows.
        FilterWord split = new FilterWord("屏蔽").addOption(new FilterWord("内容重复")).addOption(new FilterWord("内容低俗"));
        FilterWordDialog dialog = new FilterWordDialog(page, Arrays.asList(new FilterWord("不感兴趣"), split, new FilterWord("看过了")));
        List<String> clicked = new ArrayList<>();
        dialog.setListener(word -> clicked.add(word.getName()));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Arrays.asList("不感兴趣", "内容重复", "内容低俗", "看过了"), shown);
        // Row 2 is the second option of the split word. Clicking it is expected to close the
        // dialog and pass only that word to the listener.
        list.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("内容低俗"), clicked);
    }
}
