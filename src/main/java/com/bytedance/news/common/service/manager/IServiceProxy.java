/*
 * newInstance returns the implementation as an Object, which the caller casts to the service type.
 */
package com.bytedance.news.common.service.manager;

/**
 * A generated proxy (named Service__ServiceProxy) that makes a service's implementation.
 */
public interface IServiceProxy {
    Object newInstance();
}
