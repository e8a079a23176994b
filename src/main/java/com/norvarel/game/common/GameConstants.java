package com.norvarel.game.common;

public class GameConstants {

    /**
     * The version the upgrade server compares its release with; the manifest's versionName.
     */
    public static final String baseVersion = "1.0.0";
}
