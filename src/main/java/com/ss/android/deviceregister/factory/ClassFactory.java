/*
 * Declares one generic method that returns an instance of the requested class.
 */
package com.ss.android.deviceregister.factory;

public interface ClassFactory {

    <T> T create(Class<T> target);
}
