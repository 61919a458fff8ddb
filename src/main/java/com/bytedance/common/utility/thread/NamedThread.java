/*
 * Sets the daemon flag inside the constructor, before any start(), which is the only point where
 * Thread accepts it.
 */
package com.bytedance.common.utility.thread;

/**
 * A thread with a name, optionally a daemon, as {@code NamedThreadFactory} makes them.
 */
public class NamedThread extends Thread {
    public NamedThread(Runnable runnable, String name, boolean daemon) {
        super(runnable, name);
        setDaemon(daemon);
    }
}
