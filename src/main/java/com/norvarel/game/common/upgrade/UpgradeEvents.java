/*
 * Publishes whether an upgrade is enabled as a sticky EventBus event, reusing two shared
 * instances.
 */
package com.norvarel.game.common.upgrade;

import org.greenrobot.eventbus.EventBus;

public class UpgradeEvents {

    private static final StickyUpgradeEvent ENABLED_EVENT = new StickyUpgradeEvent(true);

    private static final StickyUpgradeEvent DISABLED_EVENT = new StickyUpgradeEvent(false);

    /**
     * The old sticky event is removed before posting, so late subscribers get only the newest
     * state.
     */
    public static void postUpgradeState(boolean enabled) {
        if (enabled) {
            EventBus.getDefault().removeStickyEvent(StickyUpgradeEvent.class);
            EventBus.getDefault().postSticky(ENABLED_EVENT);
        } else {
            EventBus.getDefault().removeStickyEvent(StickyUpgradeEvent.class);
            EventBus.getDefault().postSticky(DISABLED_EVENT);
        }
    }
}
