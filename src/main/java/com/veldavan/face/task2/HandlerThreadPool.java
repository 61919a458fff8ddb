/*
 * Keeps idle handler threads in a static list guarded by the class lock, so concurrent borrow and
 * return calls are serialized.
 */
package com.veldavan.face.task2;

import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Lends started handler threads and takes them back for the next borrower.
 */
public class HandlerThreadPool {
    private static final List<HandlerThread> idle = new ArrayList<>();

    public static synchronized HandlerThread borrowHandlerThread(String name) {
        // Takes the most recently returned thread first and drops dead ones; a new thread is
        // started only when no live one remains.
        while (!idle.isEmpty()) {
            HandlerThread thread = idle.remove(idle.size() - 1);
            if (thread.isAlive()) {
                thread.setName(name);
                return thread;
            }
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public static synchronized void returnHandlerThread(HandlerThread thread) {
        // Null, dead or already pooled threads are not added, so the list holds no duplicates.
        if (thread != null && thread.isAlive() && !idle.contains(thread)) {
            idle.add(thread);
        }
    }
}
