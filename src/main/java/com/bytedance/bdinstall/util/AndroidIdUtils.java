package com.bytedance.bdinstall.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Android ID 获取工具类
 */
public class AndroidIdUtils {

  /**
   * 获取 Android ID (ANDROID_ID)
   *
   * @param context Android Context
   * @return Android ID 字符串，失败时返回 null
   */
  public static String getAndroidId(Context context) {
    context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // A null result can come from the lookup itself or from the catch below. Callers must handle
    // both.
    try {
      String androidId =
              Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      return androidId;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
