package com.norvarel.game.words.ad;

/**
 * Told when a reward video has been watched to the end.
 */
public interface PangolinAdCallback {

    void onLoadAd();
}
