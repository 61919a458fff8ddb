/*
 * Plain mutable holder for an executor, executor service and looper; each field starts null.
 */
package com.bytedance.bdinstall;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ThreadConfig {
    public Executor executor;
    public ExecutorService executorService;
    public Looper looper;
}
