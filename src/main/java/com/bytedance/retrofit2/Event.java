/*
 * Carries only a name, which is fixed when the event is created.
 */
package com.bytedance.retrofit2;

/**
 * Something that happened to a call before its result, passed to {@link ExtendedCallback#onEvent}.
 */
public final class Event {
    public final String name;

    public Event(String name) {
        this.name = name;
    }
}
