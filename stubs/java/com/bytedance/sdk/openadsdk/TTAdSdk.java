// Stand-in for the ad SDK, plain: set-up gives the manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager(config);
    }
}
