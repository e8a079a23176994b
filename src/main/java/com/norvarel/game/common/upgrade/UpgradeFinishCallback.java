package com.norvarel.game.common.upgrade;

/**
 * Told once the upgrade check is over and its dialog, if any, is closed.
 */
public interface UpgradeFinishCallback {

    void onFinished();
}
