/*
 * Hosts the game page and adds lifecycle tracking, ad broadcasts and a press-twice back exit.
 * onCreate records the URL and the start time and registers a local receiver for the AD_BANNER and
 * AD_ENCOURAGE_VIDEO actions. That receiver's load callback calls the page's onLoadPanolinAd
 * handler. onResume and onPause report show and leave for currentUrl, and onResume also calls the
 * page's webviewShow handler. onNewIntent swaps in a different URL, and onDestroy reports the stay
 * time and unregisters the receiver.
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
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.qtt.perfmonitor.trace.core.MethodBeat;
import com.ss.android.common.applog.b;

import java.util.HashMap;

/**
 * desc   : web页面
 */

@Route("/Game/WebViewActivity")
public class WebViewActivity extends QRuntimeWebActivity {
    private String currentUrl;
    private long lastBackPressTime = 0;
    private long startTime;
    private PangolinAdBroadcastReceiver adReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodBeat.i(739);
        super.onCreate(savedInstanceState);
        // setWebContentsDebuggingEnabled exists from API 19, so older devices skip it; debugging
        // follows BaseApplication.isDebug.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BaseApplication.isDebug());
        }
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the stay time computed
        // in onDestroy.
        startTime = SystemClock.elapsedRealtime();
        currentUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);
        adReceiver = new PangolinAdBroadcastReceiver(this, findViewById(R.id.content_view), new PangolinAdCallback() {
            @Override
            public void onLoadAd() {
                MethodBeat.i(745);
                if (getWebView() != null) {
                    getWebView().callHandler("onLoadPanolinAd", (OnReturnValue) null);
                }
                MethodBeat.o(745);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(PangolinAdConstants.PangolinAdType.AD_BANNER.getAction());
        filter.addAction(PangolinAdConstants.PangolinAdType.AD_ENCOURAGE_VIDEO.getAction());
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, filter);
        MethodBeat.o(739);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodBeat.i(740);
        super.onNewIntent(intent);
        if (intent != null) {
            String url = intent.getStringExtra(Const.WEBVIEW_URL);
            // An empty URL or a repeat of the current one leaves the page alone, so routing again
            // to the open game does not reload it.
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, currentUrl)) {
                currentUrl = url;
                WebView webView = findViewById(R.id.q_web_view);
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }
        MethodBeat.o(740);
    }

    @Override
    protected void onResume() {
        MethodBeat.i(741);
        super.onResume();
        b.a(this);
        EventTracker.reportPageShow("/Game/WebViewActivity", currentUrl);
        // This tracked event is sent only once the ad manager is initialised; the page-show report
        // above is always sent.
        if (PangolinAdManager.isInitialized()) {
            EventTracker.trackWithPermission(this, "PAGE_VIEW", "/Game/WebViewActivity", currentUrl);
        }
        if (getWebView() != null) {
            getWebView().callHandler("webviewShow", (Object[]) null);
        }
        MethodBeat.o(741);
    }

    @Override
    protected void onPause() {
        MethodBeat.i(742);
        super.onPause();
        b.b(this);
        EventTracker.reportPageLeave("/Game/WebViewActivity", currentUrl);
        if (PangolinAdManager.isInitialized()) {
            EventTracker.trackWithPermission(this, "leave", "/Game/WebViewActivity", currentUrl);
        }
        MethodBeat.o(742);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MethodBeat.i(743);
        // Repeat count 0 ignores auto-repeat from a held key. Example: presses at 0 ms and 1500 ms
        // close the game, but at 0 ms and 2500 ms the second press only shows the toast again.
        // Because lastBackPressTime starts at 0, the first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show("再次点击关闭游戏");
                lastBackPressTime = System.currentTimeMillis();
                MethodBeat.o(743);
                return true;
            } else {
                // After finish, the event still reaches super.onKeyDown.
                finish();
            }
        }
        boolean result = super.onKeyDown(keyCode, event);
        MethodBeat.o(743);
        return result;
    }

    @Override
    protected void onDestroy() {
        MethodBeat.i(744);
        super.onDestroy();
        if (startTime > 0) {
            // Seconds are rounded to the nearest whole number: 2600 ms gives 2.6, reported as 3.
            int useTime = Math.round((SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("use_time", useTime);
            EventTracker.trackEvent("/Game/WebViewActivity", "stay_time", "show", hashMap);
        }
        // Pairs with the registration in onCreate.
        if (adReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);
        }
        MethodBeat.o(744);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MethodBeat.at(this, hasFocus);
    }
}
