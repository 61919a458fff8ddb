/*
 * A test on a string name, passed to filtered service lookups.
 */
package com.ss.android.ugc.aweme.framework.services;

public interface ServiceFilter {
   boolean matches(String name);
}
