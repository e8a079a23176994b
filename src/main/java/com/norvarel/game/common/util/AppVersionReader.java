/*
 * Reads the version code and version name of the context's own package from the package manager.
 * Both methods catch any Throwable, print it, and then return a fallback: 0 for the code and null
 * for the name.
 */
package com.norvarel.game.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qtt.perfmonitor.trace.core.MethodBeat;

public class AppVersionReader {

    public static int getVersionCode(Context context) {
        MethodBeat.i(720);
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            // Flags 0 is enough here because only the version fields are read.
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        MethodBeat.o(720);
        return versionCode;
    }

    public static String getVersionName(Context context) {
        MethodBeat.i(721);
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        MethodBeat.o(721);
        return versionName;
    }
}
