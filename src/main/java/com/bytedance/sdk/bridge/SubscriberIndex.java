/*
 * Lets each bridge index copy its JS-name-to-class mappings and per-class bridge methods into
 * caller maps.
 */
package com.bytedance.sdk.bridge;

import java.util.Map;

/**
 * Subscribers Index Interface
 *
 */
public interface SubscriberIndex {
  void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String name);
  void getSubscriberClassMap(Map<String, Class<?>> classNameMap);
}
