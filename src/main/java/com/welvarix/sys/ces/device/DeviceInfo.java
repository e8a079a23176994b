package com.welvarix.sys.ces.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.qtt.perfmonitor.trace.core.MethodBeat;

public class DeviceInfo
{
  /**
   * Looks up the current Application through ActivityThread.currentApplication() by reflection, so
   * no Context is needed; returns null if the lookup or call throws.
   */
  @SuppressLint({"PrivateApi"})
  public static Application getApplication()
  {
    // Each exit path calls MethodBeat.o with the id given to MethodBeat.i, so any new return must
    // keep the pair.
    MethodBeat.i(26);
    try
    {
      Application application = (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
      MethodBeat.o(26);
      return application;
    }
    catch (Throwable ignored)
    {
      MethodBeat.o(26);
    }
    return null;
  }
  
  public static String getDataDirectoryPath()
  {
    String path = null;
    MethodBeat.i(28);
    try
    {
      path = Environment.getDataDirectory().getPath();
    }
    catch (Throwable ignored) {}
    // A failure and a null path both give an empty string, never null; whitespace is trimmed.
    String result = path == null ? "" : path.trim();
    MethodBeat.o(28);
    return result;
  }
  
  public static String getExternalStoragePath()
  {
    String path = null;
    MethodBeat.i(27);
    try
    {
      path = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    catch (Throwable ignored) {}
    String result = path == null ? "" : path.trim();
    MethodBeat.o(27);
    return result;
  }
  
  public static String getFilesDirPath(Context context)
  {
    String path = "";
    MethodBeat.i(31);
    try
    {
      path = context.getFilesDir().getAbsolutePath();
    }
    catch (Throwable ignored) {}
    String result = path == null ? "" : path.trim();
    MethodBeat.o(31);
    return result;
  }
  
  public static String getPackageName(Context context)
  {
    String packageName = "";
    MethodBeat.i(29);
    try
    {
      packageName = context.getPackageName();
    }
    catch (Throwable ignored) {}
    String result = packageName == null ? "" : packageName.trim();
    MethodBeat.o(29);
    return result;
  }
  
  public static String getSourceDir(Context context)
  {
    String sourceDir = "";
    MethodBeat.i(32);
    try
    {
      sourceDir = context.getApplicationInfo().sourceDir;
    }
    catch (Throwable ignored) {}
    String result = sourceDir == null ? "" : sourceDir.trim();
    MethodBeat.o(32);
    return result;
  }
  
  public static int getVersionCode(Context context)
  {
    int versionCode = 0;
    MethodBeat.i(30);
    try
    {
      // A failed lookup leaves 0, so callers cannot tell it from a real version code of 0.
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (Throwable ignored) {}
    MethodBeat.o(30);
    return versionCode;
  }
}
