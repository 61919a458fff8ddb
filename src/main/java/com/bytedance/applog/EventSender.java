package com.bytedance.applog;

/**
 * Replaces how an app log sends its packs; held as given.
 */
public interface EventSender {
}
