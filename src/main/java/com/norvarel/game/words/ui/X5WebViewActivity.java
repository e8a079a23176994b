/*
 * Shows a game web page inside a web view activity and connects it to ads and page tracking.
 * `onCreate` reads the page URL from the launching intent. It also registers a local broadcast
 * receiver for banner and rewarded-video ad actions, whose callback tells the page through a
 * bridge handler. `url` is replaced in `onNewIntent` and passed to the show and leave tracking in
 * `onResume` and `onPause`. `startTimeMillis`, set in `onCreate`, is read in `onDestroy` to report
 * the stay time before the receiver is unregistered. The back key needs two presses within two
 * seconds to close the game.
 */
package com.norvarel.game.words.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.ui.toast.ToastUtil;
import com.norvarel.game.common.base.BaseApplication;
import com.norvarel.game.common.util.EventTracker;
import com.norvarel.game.words.R;
import com.norvarel.game.words.ad.PangolinAdBroadcastReceiver;
import com.norvarel.game.words.ad.PangolinAdCallback;
import com.norvarel.game.words.ad.PangolinAdConstants;
import com.norvarel.game.words.ad.PangolinAdManager;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QX5WebView;
import com.norvarel.qu.open.single.activity.QRuntimeX5WebActivity;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.ss.android.common.applog.b;

import java.util.HashMap;

@Route("/Game/X5WebViewActivity")
public class X5WebViewActivity extends QRuntimeX5WebActivity {

    /**
     * Wall-clock time of the last back press that showed the hint; starting at 0 makes the first
     * press always show the hint, since the gap is far above 2000 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * Taken from `elapsedRealtime`, which is monotonic, so clock changes do not distort the stay
     * time; `onDestroy` reports only when this is above 0.
     */
    private long startTimeMillis;
    /**
     * Current page URL; it stays null if the intent had no URL extra, and the tracking calls pass
     * it as it is.
     */
    private String url;

    private PangolinAdBroadcastReceiver adReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodBeat.i(749);
        super.onCreate(savedInstanceState);
        // `setWebContentsDebuggingEnabled` exists only from KitKat on, so older devices skip it;
        // debugging is on only in a debug build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BaseApplication.isDebug());
        }
        startTimeMillis = SystemClock.elapsedRealtime();
        url = getIntent().getStringExtra(Const.WEBVIEW_URL);

        // When the receiver asks for an ad load, the page is told through the `onLoadPanolinAd`
        // handler with no return listener; nothing is sent if the web view is not available yet.
        adReceiver = new PangolinAdBroadcastReceiver(X5WebViewActivity.this, findViewById(R.id.content_view), new PangolinAdCallback() {
            @Override
            public void onLoadAd() {
                MethodBeat.i(735);

                if (getWebView() != null) {
                    getWebView().callHandler("onLoadPanolinAd", (OnReturnValue) null);
                }
                MethodBeat.o(735);
            }
        });

        // Only the banner and rewarded-video actions reach the receiver, and only as in-process
        // local broadcasts; it must stay registered until `onDestroy` removes it.
        IntentFilter pangolinAdFilter = new IntentFilter();
        pangolinAdFilter.addAction(PangolinAdConstants.PangolinAdType.AD_BANNER.getAction());
        pangolinAdFilter.addAction(PangolinAdConstants.PangolinAdType.AD_ENCOURAGE_VIDEO.getAction());
        LocalBroadcastManager.getInstance(X5WebViewActivity.this).registerReceiver(adReceiver, pangolinAdFilter);

        MethodBeat.o(749);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodBeat.i(750);
        super.onNewIntent(intent);
        if (intent != null) {
            String newUrl = intent.getStringExtra(Const.WEBVIEW_URL);
            // Reload only for a new, non-empty URL, e.g. current "a" with new "a" keeps the page
            // and its state, while new "b" replaces `url` and loads it.
            if (!TextUtils.isEmpty(newUrl) && !TextUtils.equals(newUrl, url)) {
                url = newUrl;
                //如果加载当前页面，要重新获取下
                QX5WebView webView = findViewById(R.id.q_web_view);
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }
        MethodBeat.o(750);
    }

    @Override
    protected void onResume() {
        MethodBeat.i(751);
        super.onResume();
        b.a(this);
        EventTracker.reportPageShow("/Game/X5WebViewActivity", url);

        // The permission-aware PAGE_VIEW event is sent only once the ad manager is initialized.
        if (PangolinAdManager.isInitialized()) {
            EventTracker.trackWithPermission(this, "PAGE_VIEW", "/Game/X5WebViewActivity", url);
        }
        if (getWebView() != null) {
            // Runs on every resume, the first start included, so the page learns each time it
            // becomes visible.
            getWebView().callHandler("webviewShow", (Object[]) null);
        }
        MethodBeat.o(751);
    }

    @Override
    protected void onPause() {
        MethodBeat.i(752);
        super.onPause();
        b.b(this);
        EventTracker.reportPageLeave("/Game/X5WebViewActivity", url);

        // Mirrors the `onResume` check, so the "leave" event is paired with PAGE_VIEW only when
        // the ad manager is initialized.
        if (PangolinAdManager.isInitialized()) {
            EventTracker.trackWithPermission(this, "leave", "/Game/X5WebViewActivity", url);
        }

        MethodBeat.o(752);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MethodBeat.i(753);
        boolean handled;
        // A repeat count of 0 keeps a held-down key from counting as a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 连按两次退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show("再次点击关闭游戏");
                lastBackPressTime = System.currentTimeMillis();
                handled = true;
                MethodBeat.o(753);
                return handled;
            } else {
                // After `finish` the event still goes to the superclass, and its result is
                // returned.
                finish();
                handled = super.onKeyDown(keyCode, event);
                MethodBeat.o(753);
                return handled;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
            MethodBeat.o(753);
            return handled;
        }
    }

    /**
     * 统计停留时长
     */
    @Override
    protected void onDestroy() {
        MethodBeat.i(754);
        super.onDestroy();
        if (startTimeMillis > 0) {
            // The `1.0f` forces float division so the seconds are rounded, not cut off: 65400 ms
            // gives 65.4, so 65; 1500 ms gives 1.5, so 2.
            int useTime = Math.round((SystemClock.elapsedRealtime() - startTimeMillis) * 1.0f / 1000);

            HashMap<String, Object> params = new HashMap<>();
            params.put("use_time", useTime);

            EventTracker.trackEvent("/Game/X5WebViewActivity", "stay_time", "show", params);
        }

        // Removes the registration made in `onCreate`, so ad broadcasts stop reaching this
        // destroyed activity.
        if (adReceiver != null) {
            LocalBroadcastManager.getInstance(X5WebViewActivity.this).unregisterReceiver(adReceiver);
        }
        MethodBeat.o(754);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
