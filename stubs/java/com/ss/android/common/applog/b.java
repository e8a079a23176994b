// Stand-in for the app-log SDK's entry points (user id, page resume and pause): records each in
// the Android log under the tag "AppLog".
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class b {

    private static String userUniqueId;

    /**
     * Sets the signed-in user, or null when signed out.
     */
    public static void a(String userId) {
        userUniqueId = userId;
        Log.i("AppLog", "user " + userId);
    }

    public static void a(Context context) {
        Log.i("AppLog", "resume " + context.getClass().getName() + " user " + userUniqueId);
    }

    public static void b(Context context) {
        Log.i("AppLog", "pause " + context.getClass().getName() + " user " + userUniqueId);
    }
}
