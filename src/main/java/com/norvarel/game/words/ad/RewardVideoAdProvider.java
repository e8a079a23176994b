/*
 * Loads one rewarded video from the ad SDK and shows it in the given Activity as soon as it loads.
 * show passes the param to loadRewardVideo with the fixed orientation value 1. The load listener
 * attaches interaction and download listeners, then calls showRewardVideoAd right away without
 * waiting for the cached callback. The caller's callback is notified only when playback completes.
 * Load errors and skips show toasts, and other events are only logged.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.platform.log.LogUtils;
import com.qtt.perfmonitor.trace.core.MethodBeat;

/**
 *
 * 文件描述：穿山甲广告展示-激励视频
 */

public class RewardVideoAdProvider implements AdDisplay{


    @Override
    public void show(Context context, PangolinAdParam adParam, PangolinAdCallback callback) {
        MethodBeat.i(890);
        // With null params or a context that is not an Activity, no request is made and the
        // callback is never invoked.
        if (adParam == null) {
            MethodBeat.o(890);
            return;
        }
        if (context instanceof Activity) {
            loadRewardVideo((Activity) context, adParam, 1, callback);
        }
        MethodBeat.o(890);
    }

    /**
     * 加载激励视频广告
     *
     * @param activity      Activity上下文
     * @param adParam       codeId广告位id
     * @param rewardVideoOri 视频方向
     */
    private void loadRewardVideo(Activity activity, PangolinAdParam adParam, int rewardVideoOri, PangolinAdCallback callback) {
        MethodBeat.i(891);
        // The slot id comes from adParam, the image size is a portrait hint, and the orientation
        // is the value passed in by show.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParam.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(rewardVideoOri)
                .build();
        // This requires PangolinAdManager.init to have created the manager, because getAdManager
        // returns null before that.
        PangolinAdManager.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                MethodBeat.i(837);
                // The SDK's error message is shown to the user as a toast, and the callback is not
                // told about the failure.
                ToastUtils.show(message);
                MethodBeat.o(837);
            }

            @Override
            public void onRewardVideoCached() {
                MethodBeat.i(838);
                LogUtils.log( "rewardVideoAd video cached");
                MethodBeat.o(838);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                MethodBeat.i(839);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        MethodBeat.i(843);
                        LogUtils.log( "rewardVideoAd show");
                        MethodBeat.o(843);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MethodBeat.i(844);
                        LogUtils.log( "rewardVideoAd bar click");
                        MethodBeat.o(844);
                    }

                    @Override
                    public void onAdClose() {
                        // Closing does not notify the callback, so only onVideoComplete can
                        // trigger the caller's onLoadAd.
                        MethodBeat.i(845);
                        LogUtils.log( "rewardVideoAd close");
                        MethodBeat.o(845);
                    }


                    @Override
                    public void onVideoComplete() {
                        MethodBeat.i(846);
                        LogUtils.log("rewardVideoAd complete");
                        // This is the only place the caller's callback fires, so completing
                        // playback is the one event that reports success.
                        if (callback != null) {
                            callback.onLoadAd();
                        }
                        MethodBeat.o(846);
                    }

                    @Override
                    public void onVideoError() {
                        MethodBeat.i(847);
                        LogUtils.log("rewardVideoAd error");
                        MethodBeat.o(847);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        MethodBeat.i(848);
                        LogUtils.log("verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        MethodBeat.o(848);
                    }

                    @Override
                    public void onSkippedVideo() {
                        MethodBeat.i(849);
                        // A skip shows a toast with fixed text and does not notify the callback.
                        ToastUtils.show("rewardVideoAd has onSkippedVideo");
                        MethodBeat.o(849);
                    }
                });
                // Every download method is empty, so download progress for this ad is not reported
                // anywhere.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // The ad is shown directly from the load callback, using the custom-scenes
                // constant and a fixed scene name.
                ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                MethodBeat.o(839);
            }
        });
        MethodBeat.o(891);
    }

}
