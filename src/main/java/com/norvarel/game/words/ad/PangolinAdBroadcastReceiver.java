package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * Shows the ad that PangolinAdApi asked for, in the page that registered this receiver.
 */
public class PangolinAdBroadcastReceiver extends BroadcastReceiver {

    public static final String KEY_AD_PARAM = "key_ad_param";

    private final Activity activity;
    private final ViewGroup container;
    private final PangolinAdCallback callback;

    public PangolinAdBroadcastReceiver(Activity activity, ViewGroup container, PangolinAdCallback callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    /**
     * The broadcast's own context is the application, so the ad is shown with the page's
     * activity. Nothing is shown while the ad SDK is not set up.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        PangolinAdParam adParam = intent.getParcelableExtra(KEY_AD_PARAM);
        if (adParam != null && PangolinAdManager.isInitialized()) {
            PangolinAdManager.show(activity, adParam, container, callback);
        }
    }
}
