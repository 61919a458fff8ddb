/*
 * Second lookup step for ServiceManager; as written it always returns null.
 */
package com.bytedance.news.common.service.manager;

class FallbackServiceCreator {
  static <T> T createFallback(Class<T> serviceClass) {
    return null;
  }
}
