package com.norvarel.game.words.config;

public class CommonPrefs {

    /**
     * Set once the first-run guest login has succeeded.
     */
    public static final String KEY_HAS_RUN = "key_has_run";
}
