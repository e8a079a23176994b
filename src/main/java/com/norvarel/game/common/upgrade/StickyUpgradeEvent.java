package com.norvarel.game.common.upgrade;

/**
 * Sticky EventBus state: whether an automatic check found an update to show as a badge.
 */
public class StickyUpgradeEvent {

    public final boolean enabled;

    public StickyUpgradeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
