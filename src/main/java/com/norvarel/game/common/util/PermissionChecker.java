/*
 * Reports whether a runtime permission is granted. It gives false for a null context or an empty
 * permission name, the ContextCompat check result on Android 6.0 (API 23) and later, and true on
 * older versions, where permissions are granted at install.
 */
package com.norvarel.game.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.qtt.perfmonitor.trace.core.MethodBeat;

/**
 * 运行时权限检查类
 *
 */

public class PermissionChecker {

    //检测运行时权限
    public static boolean hasPermission(Context context, String permission) {
        MethodBeat.i(722);
        if (context == null || TextUtils.isEmpty(permission)) {
            MethodBeat.o(722);
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean ret = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            MethodBeat.o(722);
            return ret;
        }
        MethodBeat.o(722);
        return true;
    }
}
