/*
 * Runnable carrying a type tag; ThreadManager.dispatch sends tasks tagged "log" to its
 * low-priority pool and others to the worker pool.
 */
package com.veldavan.face.task2;

public class NamedTask implements Runnable {
    public static String TYPE_LOG = "log";
    public static String TYPE_BUSINESS = "business";
    public String type = "";

    public NamedTask(String str) {
        this.type = str;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public void run() {
    }
}
