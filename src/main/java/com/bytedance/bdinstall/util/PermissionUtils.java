package com.bytedance.bdinstall.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Android 权限检测工具类
 *
 * <p>用于检测权限授予状态
 */
public class PermissionUtils {

  /**
   * 检查是否已授予 READ_PHONE_STATE 权限
   *
   * @param context Android Context
   * @return true 表示已授权，false 表示未授权
   */
  public static boolean hasPhoneStatePermission(Context context) {
    context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
    return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
  }

  /**
   * 检查指定权限是否已授予
   *
   * @param context Android Context
   * @param permission 权限名称（如 {@link Manifest.permission#READ_PHONE_STATE}）
   * @return true 表示已授权，false 表示未授权
   */
  private static boolean checkPermission(Context context, String permission) {
    context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");

    // Android 6.0 以下版本，权限默认授予
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    // Any exception from the check is reported as not granted.
    try {
      int result = context.checkSelfPermission(permission);
      return result == PackageManager.PERMISSION_GRANTED;
    } catch (Exception e) {
      // checkSelfPermission 可能抛出异常
      return false;
    }
  }
}
