package com.norvarel.game.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qtt.perfmonitor.trace.core.MethodBeat;

public class AppMetaDataReader {

    /**
     * Returns the manifest meta-data value for key as text. Non-string values are converted with
     * toString. It returns "" when the key is absent (also when there is no meta-data at all), the
     * value is null, or the package is not found.
     */
    public static String getMetaData(Context context, String key) {
        MethodBeat.i(719);
        String metaData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                Object obj = appInfo.metaData.get(key);
                if (null != obj) {
                    metaData = obj.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        MethodBeat.o(719);
        return metaData;
    }
}
