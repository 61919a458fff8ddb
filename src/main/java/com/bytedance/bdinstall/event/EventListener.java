/*
 * Declares the single callback EventBus invokes with each event of type EVENT.
 */
package com.bytedance.bdinstall.event;

public interface EventListener<EVENT> {
    void onEvent(EVENT event);
}
