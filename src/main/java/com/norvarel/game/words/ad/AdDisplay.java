package com.norvarel.game.words.ad;

import android.content.Context;

/**
 * One kind of ad that PangolinAdManager.show hands a request to.
 */
public interface AdDisplay {

    void show(Context context, PangolinAdParam adParam, PangolinAdCallback callback);
}
