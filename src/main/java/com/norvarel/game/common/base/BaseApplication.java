/*
 * Starts the application: it keeps itself as the shared instance, sets up the ad SDK, exposes the
 * ad API to web pages through the JS bridge, and sends upgrade download success, failure and
 * install statistics to the event tracker.
 */
package com.norvarel.game.common.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.norvarel.game.common.upgrade.AppUpgrader;
import com.norvarel.game.common.util.EventTracker;
import com.norvarel.game.words.ad.PangolinAdApi;
import com.norvarel.game.words.ad.PangolinAdManager;
import com.norvarel.qu.open.web.bridge.JsBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：广告 SDK、网页 JS 接口与升级统计
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; until then isDebug returns false, so any value read from it earlier, such
     * as GameApi's login URL, is the release one.
     */
    private static BaseApplication instance;

    /**
     * True only for a debuggable build of a started application.
     */
    public static boolean isDebug() {
        return instance != null
                && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The ad SDK is set up before the bridge is registered, so web calls to the ad API find it
        // ready.
        PangolinAdManager.init(this);
        JsBridge.register(PangolinAdApi.class);
        AppUpgrader.setStatsListener(new AppUpgrader.UpgradeStatsListener() {
            @Override
            public void onDownloadSuccess(Map<String, Object> params) {
                // Each listener copies params into a new HashMap; the three differ only in the
                // action name sent under page "/Upgrade" and event "upgrade".
                EventTracker.trackEvent("/Upgrade", "upgrade", "download_success", new HashMap<>(params));
            }

            @Override
            public void onDownloadFailed(Map<String, Object> params) {
                EventTracker.trackEvent("/Upgrade", "upgrade", "download_failed", new HashMap<>(params));
            }

            @Override
            public void onInstall(Map<String, Object> params) {
                EventTracker.trackEvent("/Upgrade", "upgrade", "install", new HashMap<>(params));
            }
        });
    }
}
