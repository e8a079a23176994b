// Stand-in for the maker's framework (com.norvarel.framework): the app's shared preferences.
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("framework_prefs", Context.MODE_PRIVATE);
    }
}
