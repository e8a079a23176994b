// Stand-in for the platform's log helper: writes to the Android log under the tag "LogUtils".
package com.norvarel.platform.log;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("LogUtils", message);
    }
}
