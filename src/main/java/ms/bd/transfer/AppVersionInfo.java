/*
 * Caches the app's own version name and version code in static volatile fields and finds a live
 * Activity by reflection. Both getters wrap the incoming Context with ZeusTransformUtils, query
 * PackageManager only while the cache still holds its initial marker, and fall back to the cached
 * value on any Throwable. Until a lookup succeeds, callers get "" or -1. findActivity loads a
 * class and reads fields whose names come from MatrixDispatcher.dispatch strings, walks a map of
 * records, and returns the Activity held by the first record whose boolean flag is false.
 */
package ms.bd.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.ArrayMap;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class AppVersionInfo {
  /**
   * Empty string means not loaded yet; getVersionName fills it after the first successful
   * PackageManager query.
   */
  private static volatile String versionName = "";

  /**
   * -1 means not loaded; getVersionCode looks the code up again whenever the cached value is zero
   * or below.
   */
  private static volatile int versionCode = -1;

  /**
   * Reads versionName from the package info of the context's own package, with flags 0, and stores
   * it. On failure it returns whatever is cached, which is "" if no lookup has succeeded. There is
   * no lock, so two threads may both query; volatile makes the stored value visible to all
   * threads.
   */
  public static String getVersionName(Context context) {
    context =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin");
    try {
      if (versionName == "") {
        PackageManager packageManager =
            context.getPackageManager();
        String packageName = context.getPackageName();
        String name =
            packageManager.getPackageInfo(packageName, 0).versionName;
        versionName = name;
        return name;
      }
      return versionName;
    } catch (Throwable throwable) {
      return versionName;
    }
  }

  /**
   * Returns null when the map is empty, when no record has its flag false, or when any reflective
   * step throws an Exception. The static no-arg method on the loaded class supplies the holder
   * object whose declared field holds the map.
   */
  public static Activity findActivity() {
    try {
      Class clazz =
          ZeusTransformUtils.forName((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
      Object holder =
          clazz.getMethod((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin")).invoke(null);
      if (holder == null) {
        int sdkInt = Build.VERSION.SDK_INT;
      }
      Field field =
          clazz.getDeclaredField((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin"));
      field.setAccessible(true);
      Map map;
      // The field is read as a HashMap below API 19 and as an android.util.ArrayMap from API 19
      // on.
      if (Build.VERSION.SDK_INT < 19) {
        map = (HashMap) ZeusTransformUtils.preCheckCast(field.get(holder), HashMap.class, "com.bytedance.minigame.transfer.plugin");
      } else {
        map = (ArrayMap) ZeusTransformUtils.preCheckCast(field.get(holder), ArrayMap.class, "com.bytedance.minigame.transfer.plugin");
      }
      if (map.size() < 1)
        return null;
      // When several records have the flag false, the map's value order decides which Activity is
      // returned.
      for (Object record : map.values()) {
        Class recordClass = record.getClass();
        Field flagField =
            recordClass.getDeclaredField((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin"));
        flagField.setAccessible(true);
        if (!flagField.getBoolean(record)) {
          Field activityField =
              recordClass.getDeclaredField((String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin"));
          activityField.setAccessible(true);
          return (Activity) ZeusTransformUtils.preCheckCast(activityField.get(record), Activity.class, "com.bytedance.minigame.transfer.plugin");
        }
      }
    } catch (Exception exception) {
      String message = (String)ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[] {}), String.class, "com.bytedance.minigame.transfer.plugin");
    }
    return null;
  }

  /**
   * Uses the same flow as getVersionName, reading PackageInfo.versionCode. Because the cache test
   * is <= 0, a stored code of 0 triggers a new lookup on every call.
   */
  public static int getVersionCode(Context context) {
    context =
        (Context)
            ZeusTransformUtils.wrapperContextForParams(
                context, Context.class, "com.bytedance.minigame.transfer.plugin");
    if (versionCode <= 0)
      try {
        PackageManager packageManager =
            context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo =
            packageManager.getPackageInfo(packageName, 0);
        int code = packageInfo.versionCode;
        versionCode = code;
        return code;
      } catch (Throwable throwable) {
        return versionCode;
      }
    return versionCode;
  }
}
