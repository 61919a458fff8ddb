/*
 * Receives the service instance when ServiceManager first stores one for its class.
 */
package com.bytedance.news.common.service.manager;

public interface ServiceListener<T> {

  void onRegistered(T impl);
}
