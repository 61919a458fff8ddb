/*
 * One no-argument hook with no result; because init declares no checked exceptions, an
 * implementation can fail only with an unchecked one.
 */
package com.ss.android.cert.manager.api;

/**
 * A task that sets the cert SDK up (its adapters and provider) when nothing has yet; the bridge
 * finds one by class name and runs it before it tries again.
 */
public interface ICertInitTask {
    void init();
}
