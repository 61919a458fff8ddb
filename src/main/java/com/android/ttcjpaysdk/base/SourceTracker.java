/*
 * Keeps a process-wide stack of source strings in one static Stack. setSource pushes an unseen
 * source or unwinds back to one already present. getCurrentSource reads the top entry and
 * getSource the entry just below it. release clears all of this state.
 */
package com.android.ttcjpaysdk.base;

import android.text.TextUtils;

import java.util.Stack;

public class SourceTracker {

    private static Stack<String> sources = new Stack<>();

    public static void setSource(final String source) {
        if (TextUtils.isEmpty(source)) return;

        // Stack.search gives the 1-based distance from the top, or -1 when the source is absent,
        // so a depth of 1 means the source is already on top and nothing changes.
        int depth = findDepth(source);
        if (depth == -1) {
            pushSource(source);
        } else if (depth > 1) {
            // Unwind the stack back to the already known source
            while (!source.equals(peekSource())) {
                // With A, B, C on the stack (C on top), setSource("A") gets depth 3 and pops C,
                // then B.
                if (isEmpty()) break;
                popSource();
            }
        }
    }

    public static String getSource() {
        String source = null;
        // Both getters return null when the stack is too short.
        if (sources.size() > 1) {
            source = sources.get(sources.size() - 2);
        }
        return source;
    }

    public static String getCurrentSource() {
        String source = null;
        if (sources.size() > 0) {
            source = sources.get(sources.size() - 1);
        }
        return source;
    }

    private static int findDepth(final String source) {
        return sources.search(source);
    }

    private static String popSource() {
        return sources.isEmpty() ? null : sources.pop();
    }

    private static String peekSource() {
        return sources.isEmpty() ? null : sources.peek();
    }

    private static void pushSource(final String source) {
        sources.push(source);
    }

    public static boolean isEmpty() {
        return sources.isEmpty();
    }

    public static void release() {
        sources.clear();
    }
}
