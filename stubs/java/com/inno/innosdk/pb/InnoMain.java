// Stand-in for the anti-fraud SDK: its device token and tuid are one random id, made on first use
// and kept in the app's private preferences.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InnoMain {

    public static String loadInfo(Context context) {
        return loadTuid(context);
    }

    public static synchronized String loadTuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("inno", Context.MODE_PRIVATE);
        String tuid = prefs.getString("tuid", null);
        if (tuid == null) {
            tuid = UUID.randomUUID().toString();
            prefs.edit().putString("tuid", tuid).apply();
        }
        return tuid;
    }
}
