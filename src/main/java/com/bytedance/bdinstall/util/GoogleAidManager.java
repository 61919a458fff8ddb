package com.bytedance.bdinstall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.Logger2;

/**
 * Google Advertising ID (GAID) 管理器
 *
 * <p>负责获取和缓存 Google AID 和 Limit Ad Tracking 状态
 *
 * <p>特性：
 *
 * <ul>
 *   <li>线程安全的缓存机制（DCL）
 *   <li>获取失败时自动降级到持久化缓存
 *   <li>仅在成功获取 GAID 时更新持久化缓存
 * </ul>
 */
public class GoogleAidManager {

  /**
   * 内存缓存的 GAID 和 Limit Ad Tracking 状态
   * 使用 Pair 存储，Pair.first 为 GAID 字符串，Pair.second 为 Limit Ad Tracking 标志
   */
  private static volatile Pair<String, Boolean> cachedGaidPair = null;

  /**
   * 获取耗时记录
   */
  private static GaidTimer gaidTimer = null;

  /**
   * 获取 Google AID 和 Limit Ad Tracking 状态
   *
   * <p>核心特性：
   *
   * <ul>
   *   <li>优先返回内存缓存
   *   <li>缓存无效时重新获取
   *   <li>获取失败时降级到持久化缓存
   *   <li>仅在成功时更新持久化缓存
   * </ul>
   *
   * <p>线程安全：使用双重检查锁定（DCL）防止并发问题
   *
   * @param context Android Context
   * @param appInfo App 信息（用于定位持久化存储）
   * @return Google AID 和 Limit Ad Tracking 状态的 Pair（永不为 null，first 为 GAID，second 为 limitAdTracking）
   */
  public static Pair<String, Boolean> getGaid(
          Context context, AppInfo appInfo) {
    context =
            (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(
                    (Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // 第一次检查（无锁，快速路径）
    if (isValidGaid(cachedGaidPair)) {
      // The first check skips the lock. The field is volatile, so a pair written under the lock is
      // seen here fully built.
      return cachedGaidPair;
    }

    // Only one thread fetches at a time. The others wait here and then return the pair it stored.
    synchronized (GoogleAidManager.class) {
      // 第二次检查（加锁，可能已有线程写入）
      if (isValidGaid(cachedGaidPair)) {
        return cachedGaidPair;
      }

      // 获取 GAID
      gaidTimer = new GaidTimer();
      gaidTimer.markFetchStart();
      Pair<String, Boolean> rst = fetchGaid(appInfo);
      gaidTimer.markFetchEnd();
      gaidTimer.setGaid((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(rst.first, String.class, "com.bytedance.minigame.transfer.plugin"));
      gaidTimer.setLimitAdTracking((Boolean) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(rst.second, Boolean.class, "com.bytedance.minigame.transfer.plugin"));
      String gaidValue = (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(rst.first, String.class, "com.bytedance.minigame.transfer.plugin");
      // Unboxing means rst.second must be non-null, or this line throws NullPointerException.
      boolean limitAdTrackingValue = (Boolean) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(rst.second, Boolean.class, "com.bytedance.minigame.transfer.plugin");

      // A null or empty GAID counts as a failed fetch. If nothing is stored either, gaidValue
      // stays null and the flag defaults to false.
      if (TextUtils.isEmpty(gaidValue)) {
        // 失败：降级到持久化缓存
        Logger2.e("Gaid#getGaid failed . rst = " + rst);
        gaidTimer.markFallbackStart();
        SharedPreferences sp = DeviceRegisterUtils.getAppPreferences(context, appInfo);
        gaidValue = sp.getString("google_aid", null);
        limitAdTrackingValue = sp.getBoolean("gaid_limited", false);
        gaidTimer.markFallbackEnd();
      } else {
        // 成功：检查持久化缓存是否需要更新
        gaidTimer.markCachedStart();
        SharedPreferences sp = DeviceRegisterUtils.getAppPreferences(context, appInfo);
        String cachedGaidValue = sp.getString("google_aid", null);
        boolean cachedLimitAdTracking = sp.getBoolean("gaid_limited", false);

        // 如果缓存与当前不一致，则更新缓存
        if (!TextUtils.equals(cachedGaidValue, gaidValue) || cachedLimitAdTracking != limitAdTrackingValue) {
          saveGaid(context, appInfo, gaidValue, limitAdTrackingValue);
        }
        gaidTimer.markCachedEnd();
      }

      // 更新内存缓存（无论成功或降级，至少保持调用方一致性）
      cachedGaidPair = new Pair<>(gaidValue, limitAdTrackingValue);

      return cachedGaidPair;
    }
  }

  /**
   * 验证 GAID Pair 是否有效
   *
   * @param gaidPair GAID Pair
   * @return true 表示有效（first 不为 null 且不为空字符串），false 表示无效
   */
  private static boolean isValidGaid(Pair<String, Boolean> gaidPair) {
    // Only the GAID string decides validity; the limit-ad-tracking flag plays no part.
    return gaidPair != null && !TextUtils.isEmpty((CharSequence) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(gaidPair.first, CharSequence.class, "com.bytedance.minigame.transfer.plugin"));
  }

  /**
   * 获取 Google AID
   *
   * <p>安全策略：
   *
   * <ul>
   *   <li>失败时返回空 Pair（first 为 null）
   *   <li>永不返回 null
   * </ul>
   *
   * @param appInfo App 信息
   * @return Google AID 和 Limit Ad Tracking 状态的 Pair，失败时 first 为 null
   */
  private static Pair<String, Boolean> fetchGaid(AppInfo appInfo) {
    try {
      // Any Throwable, including Errors, becomes (null, false), so getGaid never sees an exception
      // from fetching.
      return PhoneIdentityUtils.createEmptyResult(appInfo);
    } catch (Throwable throwable) {
      return new Pair<>(null, false);
    }
  }

  /**
   * 保存 Google AID 到持久化存储
   *
   * <p>存储位置：AppInfo 对应的 SharedPreferences
   *
   * @param context Android Context
   * @param appInfo App 信息（用于定位存储）
   * @param gaid Google AID
   * @param limitAdTracking Limit Ad Tracking 状态
   */
  private static void saveGaid(
          Context context, AppInfo appInfo, String gaid, boolean limitAdTracking) {
    context =
            (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(
                    (Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
    // An empty GAID is never persisted, so a failed fetch cannot overwrite a stored value.
    if (TextUtils.isEmpty(gaid) || context == null) {
      return;
    }

    SharedPreferences sp = DeviceRegisterUtils.getAppPreferences(context, appInfo);
    // Both keys go in one editor, so they are applied together; apply() does not wait for the disk
    // write.
    sp.edit()
            .putString("google_aid", gaid)
            .putBoolean("gaid_limited", limitAdTracking)
            .apply();
  }

  /**
   * 清除持久化缓存的 GAID 和 Limit Ad Tracking 状态
   *
   * @param context Android Context
   * @param appInfo App 信息
   */
  public static void clearGaid(Context context, AppInfo appInfo) {
    context =
            (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(
                    (Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
    SharedPreferences sp = DeviceRegisterUtils.getAppPreferences(context, appInfo);
    // Only the stored keys are removed. cachedGaidPair is untouched, so getGaid keeps returning
    // the in-memory pair in this process.
    sp.edit().remove("google_aid").remove("gaid_limited").apply();
  }

  /**
   * 获取耗时记录器，供外部读取耗时和 GAID
   */
  public static GaidTimer getGaidTimer() {
    // This is null until the first real fetch. Calls served from the memory cache do not replace
    // it.
    return gaidTimer;
  }

  /**
   * GAID 获取耗时记录器
   */
  public static class GaidTimer {
    private long gaidFetchStart = 0L;
    private long gaidFetchEnd = 0L;
    private long fallbackReadStart = 0L;
    private long fallbackReadEnd = 0L;
    private long cachedReadStart = 0L;
    private long cachedReadEnd = 0L;
    private String gaid = null;
    private boolean limitAdTracking = false;
    private boolean reported = false;

    private void markFetchStart() {
      gaidFetchStart = System.currentTimeMillis();
    }

    private void markFetchEnd() {
      gaidFetchEnd = System.currentTimeMillis();
    }

    private void markFallbackStart() {
      fallbackReadStart = System.currentTimeMillis();
    }

    private void markFallbackEnd() {
      fallbackReadEnd = System.currentTimeMillis();
    }

    private void markCachedStart() {
      cachedReadStart = System.currentTimeMillis();
    }

    private void markCachedEnd() {
      cachedReadEnd = System.currentTimeMillis();
    }

    private void setGaid(String gaid) {
    }

    private void setLimitAdTracking(boolean limitAdTracking) {
      this.limitAdTracking = limitAdTracking;
    }

    /**
     * A duration is 0 when its start and end were never marked. Example: start 1000, end 1250
     * gives 250 ms. currentTimeMillis follows the wall clock, so a clock change can skew the
     * result.
     */
    public long getFetchDuration() {
      return gaidFetchEnd - gaidFetchStart;
    }

    /**
     * Each fetch takes only one of the fallback or cached branches, so the other duration stays 0.
     */
    public long getFallbackDuration() {
      return fallbackReadEnd - fallbackReadStart;
    }

    public long getCachedDuration() {
      return cachedReadEnd - cachedReadStart;
    }

    public String getGaid() {
      return gaid;
    }

    public boolean isLimitAdTracking() {
      return limitAdTracking;
    }

    public void markReported() {
      reported = true;
    }

    public boolean isReported() {
      return reported;
    }
  }
}
