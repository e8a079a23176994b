/*
 * Stores the token and page info of a game login as Gson JSON strings under two keys of one
 * private preferences file. Writes use apply, so they reach disk in the background, though reads
 * in the same process see them at once.
 */
package com.norvarel.game.words.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvarel.game.words.request.model.GameEntityInfo;
import com.norvarel.game.words.request.model.TokenInfo;

/**
 * The game session of the last successful game login, kept as JSON in private preferences.
 */
public class SessionStore {

    private static final String PREFS = "game_session";
    private static final String KEY_TOKEN_INFO = "token_info";
    private static final String KEY_ENTITY_INFO = "entity_info";

    public static void saveTokenInfo(Context context, TokenInfo tokenInfo) {
        prefs(context).edit().putString(KEY_TOKEN_INFO, new Gson().toJson(tokenInfo)).apply();
    }

    public static void saveEntityInfo(Context context, GameEntityInfo entityInfo) {
        prefs(context).edit().putString(KEY_ENTITY_INFO, new Gson().toJson(entityInfo)).apply();
    }

    /**
     * Removes every key in this preferences file, not only the two written here.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
