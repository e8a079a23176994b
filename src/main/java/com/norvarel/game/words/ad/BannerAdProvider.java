/*
 * Loads and shows a single template banner ad from the ad SDK inside a caller-supplied container,
 * pinned to the bottom centre. show() passes the slot id to loadBannerAd, which detaches any
 * banner already attached, requests one ad with an expected width of 350 dp, and hands the first
 * ad returned to bindAdListeners before starting render. Only onRenderSuccess attaches a view, and
 * it removes the previous one first, so each successful render replaces the last banner. The
 * load-error and dislike callbacks detach it again. The container, adView and loadTime fields are
 * shared by every callback of every load made through this provider.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norvarel.platform.log.LogUtils;
import com.qtt.perfmonitor.trace.core.MethodBeat;

import java.util.List;

/**
 *
 * 文件描述：穿山甲广告展示-横幅广告
 */

public class BannerAdProvider implements AdDisplay{

    /**
     * Parent the banner is added to and removed from; it is fixed at construction and used by all
     * callbacks.
     */
    private ViewGroup container;
    /**
     * Banner view from the latest successful render, or null before any render; it stays set after
     * removal, which is why every remove first checks getParent.
     */
    private View adView;
    /**
     * Built once in the constructor and reused for every addView; its bottom and centre rules take
     * effect only when container is a RelativeLayout.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set on the first onDownloadActive and never reset, so that progress message is logged once
     * for the provider's lifetime, not once per download.
     */
    private boolean downloadStarted = false;
    /**
     * Time in ms at which the last ad list arrived; both render callbacks subtract it to log how
     * long rendering took.
     */
    private long loadTime = 0L;

    public BannerAdProvider(ViewGroup container) {
        MethodBeat.i(884);
        this.container = container;
        // Wrap-content keeps the size the SDK rendered, anchored to the bottom edge and centred
        // horizontally.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        MethodBeat.o(884);
    }

    @Override
    public void show(Context context, PangolinAdParam adParam, PangolinAdCallback callback) {
        MethodBeat.i(885);
        // Without params there is no slot id, so no request is made; this provider never invokes
        // the callback in any case.
        if (adParam == null) {
            MethodBeat.o(885);
            return;
        }
        // Contexts that are not an Activity are ignored, because the SDK loader and the dislike
        // dialog are created from an Activity. Width 350 and height 0 are passed as the expected
        // template size.
        if (context instanceof Activity) {
            loadBannerAd((Activity) context, container, adParam.getCodeId(), 350, 0);
        }
        MethodBeat.o(885);
    }

    /**
     * 加载横幅广告
     *
     * @param activity    Activity上下文
     * @param codeId      广告位id
     * @param expressViewWidth  广告宽
     * @param expressViewHeight 广告高
     */
    private void loadBannerAd(Activity activity, ViewGroup container, String codeId, float expressViewWidth, float expressViewHeight) {
        MethodBeat.i(886);
        //请求权限
        PangolinAdManager.getAdManager().requestPermissionIfNecessary(activity);
        //重复调用执行removeView，保证只有一个广告生效
        if (adView != null && adView.getParent() != null) {
            // Detaching here means a repeated show clears the old banner at once, even before the
            // new ad loads; adView itself is only replaced on render success.
            container.removeView(adView);
        }

        // One ad is requested, and the image size is a separate hint from the template size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();
        // getAdManager is null until PangolinAdManager.init has created the manager, so init must
        // run before any banner is requested.
        PangolinAdManager.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                MethodBeat.i(858);
                LogUtils.log("load error : " + code + ", " + message);
                // A failed load also drops any banner still shown from an earlier request, which
                // leaves the container empty.
                if (adView != null && adView.getParent() != null) {
                    container.removeView(adView);
                }
                MethodBeat.o(858);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                MethodBeat.i(859);
                // A null or empty list ends here without rendering, so no banner appears and
                // nothing is logged.
                if (ads == null || ads.size() == 0) {
                    MethodBeat.o(859);
                    return;
                }
                // Only the first ad is used, which matches the ad count of 1 set in the slot.
                TTNativeExpressAd expressAd = ads.get(0);
                // Listeners are bound before render so that the render callbacks can attach the
                // view.
                bindAdListeners(activity, expressAd);
                // Stamped just before render so the render logs show elapsed time; for example, a
                // list arriving at 1000 ms and a render success at 1350 ms logs 350.
                loadTime = System.currentTimeMillis();
                //调用render开始渲染广告,会回调onRenderSuccess或者onRenderFail
                expressAd.render();
                MethodBeat.o(859);
            }
        });
        MethodBeat.o(886);
    }

    /**
     * 绑定广告行为
     *
     * @param activity 广告容器
     * @param ad       广告数据
     */
    private void bindAdListeners(Activity activity, TTNativeExpressAd ad) {
        MethodBeat.i(887);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                MethodBeat.i(869);
                LogUtils.log("\u5e7f\u544a\u88ab\u70b9\u51fb");
                MethodBeat.o(869);
            }

            @Override
            public void onAdShow(View view, int type) {
                MethodBeat.i(870);
                LogUtils.log("\u5e7f\u544a\u5c55\u793a");
                MethodBeat.o(870);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MethodBeat.i(871);
                // A render failure only logs, and the container and adView are left as they were.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));
                LogUtils.log(msg + " code:" + code);
                MethodBeat.o(871);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                MethodBeat.i(872);
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
                LogUtils.log("\u6e32\u67d3\u6210\u529f");
                //返回view的宽高 单位 dp
                if (adView != null && adView.getParent() != null) {
                    container.removeView(adView);
                }
                adView = view;
                container.addView(view, layoutParams);
                MethodBeat.o(872);
            }
        });
        // The SDK default dislike style is always used from here, so the custom FilterWordDialog
        // branch is not taken.
        bindDislikeListener(activity, ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            MethodBeat.o(887);
            return;
        }
        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                MethodBeat.i(863);
                LogUtils.log("\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d");
                MethodBeat.o(863);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                MethodBeat.i(864);
                if (!downloadStarted) {
                    downloadStarted = true;
                    LogUtils.log("\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
                }
                MethodBeat.o(864);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                MethodBeat.i(865);
                LogUtils.log("\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed");
                MethodBeat.o(865);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                MethodBeat.i(866);
                LogUtils.log("\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
                MethodBeat.o(866);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                MethodBeat.i(867);
                LogUtils.log("\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00");
                MethodBeat.o(867);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                MethodBeat.i(868);
                LogUtils.log("\u70b9\u51fb\u5b89\u88c5");
                MethodBeat.o(868);
            }
        });
        MethodBeat.o(887);
    }

    /**
     * 设置广告的不喜欢
     *
     * @param activity      Activity上下文
     * @param ad            广告数据
     * @param customStyle   自定义dislike弹出样式
     */
    private void bindDislikeListener(Activity activity, TTNativeExpressAd ad, boolean customStyle) {
        MethodBeat.i(888);
        // With the custom style, an ad with no filter words gets no dislike handling at all,
        // because the method returns before setting any dialog.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                MethodBeat.o(888);
                return;
            }
            // The dialog flattens nested options, so the listener receives leaf words only.
            FilterWordDialog filterWordDialog = new FilterWordDialog(activity, words);
            filterWordDialog.setListener(new FilterWordDialog.OnFilterWordClickListener() {
                @Override
                public void onFilterWordClick(FilterWord word) {
                    MethodBeat.i(873);
                    LogUtils.log("\u70b9\u51fb " + word.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    if (adView != null && adView.getParent() != null) {
                        container.removeView(adView);
                    }
                    MethodBeat.o(873);
                }
            });
            ad.setDislikeDialog(filterWordDialog);
            MethodBeat.o(888);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    MethodBeat.i(835);
                    LogUtils.log("\u70b9\u51fb " + value);
                    //用户选择不喜欢原因后，移除广告展示
                    if (adView != null && adView.getParent() != null) {
                        container.removeView(adView);
                    }
                    MethodBeat.o(835);
                }

                @Override
                public void onCancel() {
                    MethodBeat.i(836);
                    LogUtils.log("\u70b9\u51fb\u53d6\u6d88 ");
                    MethodBeat.o(836);
                }
            });
            MethodBeat.o(888);
        }
    }
}
