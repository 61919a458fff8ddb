/*
 * Supplies a value of type T each time get is called.
 */
package com.ss.android.ugc.aweme.framework.services;

public interface Provider<T> {
   T get();
}
