/*
 * Reads and writes values in the app's default SharedPreferences through the context held in
 * PayHostInfo.appContext. Every method checks that context first: when it is null, writes are
 * silently dropped and reads return the caller's default or null. Besides strings and ints, it
 * stores a string map as Java-serialized bytes, Base64-encoded into one string entry, and getMap
 * reverses that. Writes use apply, so the in-memory value changes at once and is saved to disk
 * later.
 */
package com.android.ttcjpaysdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class PreferenceUtils {
  public static void putString2(String key, String value){
    Context context = PayHostInfo.appContext;
    if (context == null) return;
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putString(key, value)
        .apply();
  }

  public static String getString2(String key){
    // Null comes back both when the context is missing and when the key is absent.
    return PayHostInfo.appContext == null ? null : getString3(key, null);
  }

  public static String getString3(String key, String de){
    Context context = PayHostInfo.appContext;
    if (context == null) return de;
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, de);
  }

  public static void putInt2(String key, int value){
    Context context = PayHostInfo.appContext;
    if (context == null) return;
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit().putInt(key, value).apply();
  }

  public static int getInt(String key, int defaultValue){
    Context context = PayHostInfo.appContext;
    if (context == null) return defaultValue;
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
  }

  @SuppressWarnings("all")
  public static void putMap(String key, Map<String, String> map2){
    Map<String, String> map = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(map2,
        Map.class,
        "com.bytedance.minigame.transfer.plugin");
    Context context = PayHostInfo.appContext;
    if (context == null) return;
    // A null or empty map writes nothing, so any earlier value under the key stays in place rather
    // than being cleared.
    if(map != null && map.size() > 0){
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      ByteArrayOutputStream byteArrayOutputStream = null;
      ObjectOutputStream objectOutputStream = null;
      try {
        byteArrayOutputStream = new ByteArrayOutputStream();; //将对象序列化为一个byte[]数组
        objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(map);
        // NO_WRAP keeps the encoded text on one line, and getMap decodes with the same flag.
        String productBase = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
        editor.putString(key, productBase);
        editor.apply();
      } catch(Exception e) {
        e.printStackTrace();
      } finally{
        try {
          if(objectOutputStream != null){
            objectOutputStream.close();
          }
          if(byteArrayOutputStream != null){
            byteArrayOutputStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static Map<String, String> getMap(String key){
    Context context = PayHostInfo.appContext;
    if (context == null) return null;
    ByteArrayInputStream byteArrayInputStream = null;
    ObjectInputStream objectInputStream = null;
    Map<String, String> map = null;
    try {
      // "NO" marks a missing key, so a stored string that is exactly "NO" also reads as absent.
      String base64 = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "NO");
      if( "NO".equals(base64) ){
        return null;
      }
      byte[] base64Bytes = Base64.decode(base64, Base64.NO_WRAP);
      byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
      objectInputStream = new ObjectInputStream(byteArrayInputStream);
      map = (Map<String, String>) ZeusTransformUtils.preCheckCast(objectInputStream.readObject(), Map.class,
          "com.bytedance.minigame.transfer.plugin");
    } catch(Exception e){
      e.printStackTrace();
    } finally{
      try {
        if(byteArrayInputStream != null){
          byteArrayInputStream.close();
        }
        if(objectInputStream != null){
          objectInputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return map;
  }

  /**
   * Deletes the key whatever its type, including entries written by putMap.
   */
  public static void remove(String key){
    Context context = PayHostInfo.appContext;
    if (context == null) return;
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.remove(key);
    editor.apply();
  }
}
