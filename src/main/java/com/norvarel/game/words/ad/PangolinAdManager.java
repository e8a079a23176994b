/*
 * Holds one process-wide ad SDK manager and routes display requests to the matching provider. init
 * reads the app id and name from the application manifest meta-data and creates the manager only
 * when the id is non-zero. getAdManager returns null until that happens, and both providers call
 * it, so init must come before show. show maps the param type to a provider, and it reuses one
 * banner provider per container through the container's view tag.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qtt.perfmonitor.trace.core.MethodBeat;

/**
 *
 * 文件描述：穿山甲集成辅助工具
 */

public class PangolinAdManager {

    /**
     * Becomes true only after the SDK has been initialised, so a missing app id leaves it false
     * and a later init call tries again.
     */
    private static boolean initialized = false;

    private static TTAdManager adManager;

    public static boolean isInitialized() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    public static void init(Context context){
        MethodBeat.i(860);
        if (!initialized) {
            try {
                // getInt with a default of 0 makes a missing openadsdk_app_id read as 0, and then
                // no manager is created.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                int appId = appInfo.metaData.getInt("openadsdk_app_id", 0);
                String appName = appInfo.metaData.getString("openadsdk_app_name");

                System.out.println("--openadsdk_app_id--" + appId +
                        "\n--openadsdk_app_name--" + appName);
                if (appId != 0) {
                    // The integer id is turned into a string for the SDK config.
                    adManager = createAdManager(context, "" + appId, appName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        MethodBeat.o(860);
    }

    private static TTAdManager createAdManager(Context context, String appId, String appName) {
        MethodBeat.i(861);
        // The config selects SurfaceView playback, allows notifications and lock-screen landing
        // pages, turns debug logging on and disables multi-process support.
        TTAdManager adManager = TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .titleBarTheme(1)   //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true)  //可以通过日志排查问题
                        .directDownloadNetworkType(4, 3)   //允许直接下载的网络状态集合
                        .supportMultiProcess(false)   //是否支持多进程，true支持
                        .build());
        // The flag is set here, not in init, so it only becomes true once TTAdSdk.init has
        // returned.
        initialized = true;
        MethodBeat.o(861);
        return adManager;
    }

    public static void show(Context context, PangolinAdParam adParam,
                            ViewGroup container, PangolinAdCallback callback) {
        MethodBeat.i(862);
        AdDisplay adDisplay = null;
        // adParam must not be null here; a type with no matching enum value returns without
        // showing anything.
        PangolinAdConstants.PangolinAdType adType = PangolinAdConstants.PangolinAdType.getPangolinAdType(adParam.getType());
        if (adType == null) {
            MethodBeat.o(862);
            return;
        }
        switch (adType) {
            case AD_BANNER:
                // One provider per container, kept in its tag, so a new banner replaces the last.
                if (!(container.getTag() instanceof BannerAdProvider)) {
                    container.setTag(new BannerAdProvider(container));
                }
                adDisplay = (AdDisplay) container.getTag();
                break;
            case AD_ENCOURAGE_VIDEO:
                // A fresh reward provider is created on each call because it keeps no state
                // between ads.
                adDisplay = new RewardVideoAdProvider();
                break;
            default:
                break;
        }
        adDisplay.show(context, adParam, callback);
        MethodBeat.o(862);
    }
}
