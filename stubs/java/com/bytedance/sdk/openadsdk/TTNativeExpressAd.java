// Stand-in for the ad SDK, plain: a banner whose render gives a view with the ad's text and a
// close control; close opens the custom dislike dialog when one is set, else answers the dislike
// callback with the first reason.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {

    private final Context context;
    private final String text;
    private final List<FilterWord> filterWords = new ArrayList<>();
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, String text) {
        this.context = context;
        this.text = text;
        filterWords.add(new FilterWord("不感兴趣"));
        filterWords.add(new FilterWord("屏蔽").addOption(new FilterWord("内容重复")).addOption(new FilterWord("内容低俗")));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, so no download progress is ever reported, unlike the real SDK for download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    /**
     * Opens the ad in a browser; no download.
     */
    public int getInteractionType() {
        // Fixed for every ad here, while the real SDK returns each ad's own interaction type.
        return 2;
    }

    public void render() {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.parseColor("#FFFFE082"));
        TextView content = new TextView(context);
        content.setText("广告 " + text);
        content.setTextColor(Color.BLACK);
        content.setPadding(24, 24, 96, 24);
        view.addView(content);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                } else if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, filterWords.get(0).getName());
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        if (listener != null) {
            // Called synchronously inside render with a fixed 350 by 0 size, whereas the real SDK
            // calls back after an asynchronous render with the ad's own size.
            listener.onRenderSuccess(view, 350, 0);
            listener.onAdShow(view, getInteractionType());
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
