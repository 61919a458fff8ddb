/*
 * Registers the framework's navigation, exit and animation-flag events with the shared
 * EventManager instance in one static call.
 */
package com.android.ttcjpaysdk.base;

import com.android.ttcjpaysdk.base.event.EventManager;
import com.android.ttcjpaysdk.base.framework.event.AnimationFlag;
import com.android.ttcjpaysdk.base.framework.event.NavigateEvent;
import com.android.ttcjpaysdk.base.framework.event.ExitEvent;

public class FrameworkInitializer {

    /***
     * 注册框架的事件
     */
    public static void registerPlugins() {
        // Each call of this method creates and registers new event instances.
        EventManager.instance.register(new NavigateEvent());
        EventManager.instance.register(new ExitEvent());
        EventManager.instance.register(new AnimationFlag());
    }
}
