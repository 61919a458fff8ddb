/*
 * Keeps one subscriber class's bridge methods in a concurrent map keyed by JS name, with lookup, a
 * presence check and a view of all entries.
 */
package com.bytedance.sdk.bridge;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subscriber class info, holding its BridgeMethods by name
 *
 */
public class SubscriberInfo {

  private final Map<String, BridgeMethod> methods = new ConcurrentHashMap();


  /**
   * ConcurrentHashMap rejects null keys and values; that exception is caught and printed, so
   * nothing is stored.
   */
  public void putMethod(String name, BridgeMethod method) {
      try{
          methods.put(name, method);
      } catch(Exception e) {
          e.printStackTrace();
      }
  }

  public BridgeMethod getMethodInfo(String name) {
    return (BridgeMethod)ZeusTransformUtils.preCheckCast(methods.get(name), BridgeMethod.class, "com.bytedance.minigame.transfer.plugin");
  }

  public Collection<BridgeMethod> getMethods() {
    return methods.values();
  }

    public boolean hasMethod(String name) {
        return methods.containsKey(name);
    }
}
