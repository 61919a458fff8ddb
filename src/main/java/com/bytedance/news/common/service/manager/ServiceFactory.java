/*
 * Creates a service instance on demand for ServiceManager.getService.
 */
package com.bytedance.news.common.service.manager;

public interface ServiceFactory<T> {
    T create();
}
