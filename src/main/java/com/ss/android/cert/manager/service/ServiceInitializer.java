/*
 * A single init hook taking no arguments and returning nothing.
 */
package com.ss.android.cert.manager.service;

public interface ServiceInitializer {
    void init();
}
