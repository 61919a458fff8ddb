/*
 * Keeps one process-wide registry of running countdown timers keyed by string, so a screen can
 * start a countdown and later reattach to the same timer. start creates and registers a
 * CountDownHelper and forwards its ticks to a callback, attachCallback swaps the listener on a
 * registered timer, and cancel2 stops one and drops it. A timer leaves the map when it finishes or
 * when it is cancelled.
 */
package com.android.ttcjpaysdk.base.utils;

import com.android.ttcjpaysdk.base.timer.CountDownHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class CountDownManager {
  /**
   * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
   */
  private static CountDownManager instance = new CountDownManager();
  /**
   * Keys must be unique: calling start with a key that is already present replaces the entry, so
   * the earlier helper can no longer be reached through cancel2 or attachCallback.
   */
  Map<String, CountDownHelper> timers = new HashMap<>();

  public static CountDownManager getInstance() {
    return instance;
  }

  private CountDownManager() {

  }

  /**
   * 開啟一個新的計時器
   *
   * @param key           計時器的key
   * @param millisInFuture    定時器總計時時間
   * @param countDownInterval 倒計時間隔時間
   * @return CountDownHelper helper公用類
   */
  public CountDownHelper start(final String key, long millisInFuture, long countDownInterval, final CountDownCallback callback2) {
    final CountDownCallback callback = (CountDownCallback) ZeusTransformUtils.wrapperContextForParams(callback2,
        CountDownCallback.class,
        "com.bytedance.minigame.transfer.plugin");
    CountDownHelper t = new CountDownHelper(millisInFuture, countDownInterval);
    // The helper is registered before it starts, so attachCallback can find it from the first tick
    // on.
    timers.put(key, t);
    t.start();
    t.setListener(new CountDownHelper.TickListener() {
      @Override
      public void onTick2(long ms) {
        callback.onTick(ms);
      }

      @Override
      public void onFinish() {
        // 倒計時結束後，將timer從map中移除
        timers.remove(key);
        callback.onFinish();
      }
    });
    return t;
  }

  /**
   * 檢測是否有在計時中的計時器，若有，給這個計時器掛上新的回調
   *
   * @param key    計時器的key
   * @param callback2 接收onTick和onFinish的回調
   * @return 是否找到了計時器
   */
  public boolean attachCallback(String key, CountDownCallback callback2) {
    final CountDownCallback callback = (CountDownCallback) ZeusTransformUtils.wrapperContextForParams(callback2,
        CountDownCallback.class,
        "com.bytedance.minigame.transfer.plugin");
    // A registered key returns true even when the callback is null, and in that case the timer
    // keeps its current listener.
    if (timers.containsKey(key)) {
      if (callback != null) {
        ((CountDownHelper) ZeusTransformUtils.preCheckCast(timers.get(key),
            CountDownHelper.class,
            "com.bytedance.minigame.transfer.plugin"))
            .setListener(new CountDownHelper.TickListener() {
              @Override
              public void onTick2(long ms) {
                callback.onTick(ms);
              }

              @Override
              public void onFinish() {
                // This removal matches the one in start, so a later attachCallback with this key
                // reports not found.
                timers.remove(key);
                callback.onFinish();
              }
            });
      }
      return true;
    } else {
      // On a miss, onNotFound is the only callback fired, and a null callback simply yields false.
      if (callback != null) {
        callback.onNotFound();
      }
      return false;
    }
  }

  /**
   * 取消指定的timer（各個timer之間的key不能重複）
   */
  public void cancel2(String key) {
    // An unknown key does nothing. For a known key the helper is cancelled first and then removed,
    // so the key is free for a new start.
    if (timers.containsKey(key)) {
      ((CountDownHelper) ZeusTransformUtils.preCheckCast(timers.get(key),
          CountDownHelper.class,
          "com.bytedance.minigame.transfer.plugin")).cancel();
      timers.remove(key);
    }
  }

  public interface CountDownCallback {
    public void onNotFound(); // 沒有找到指定的計時器

    public void onTick(long l); // 剩餘時間變化

    public void onFinish(); // 剩餘時間為0
  }
}
