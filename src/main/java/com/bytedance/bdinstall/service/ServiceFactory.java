/*
 * Contract for creating a service instance of a requested class.
 */
package com.bytedance.bdinstall.service;

public interface ServiceFactory {
    <T> T create(Class<T> clazz);
}
