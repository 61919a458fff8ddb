/*
 * Keeps a process-wide list of live relays so one listener can be attached to or detached from all
 * of them at once. Relays add and remove themselves, and the bulk methods walk a copy-on-write
 * snapshot, so registration during a loop does not disturb it.
 */
package com.bytedance.applog.monitor.transfer;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class RelayRegistry {

    private static final CopyOnWriteArrayList<StageEventRelay> relays = new CopyOnWriteArrayList<>();

    public static void register(StageEventRelay relay) {
        relays.add(relay);
    }

    public static void unregister(StageEventRelay relay) {
        // Removes only the first equal occurrence, so a relay registered twice needs two calls.
        relays.remove(relay);
    }

    /**
     * Only relays registered at call time receive the listener; relays created later start without
     * it.
     */
    public static void addListenerToAll(StageEventListener listener) {
        StageEventListener wrapped = (StageEventListener) ZeusTransformUtils.wrapperContextForParams(listener,
                StageEventListener.class, "com.bytedance.minigame.transfer.plugin");
        for (Object item : relays) {
            ((StageEventRelay) ZeusTransformUtils.preCheckCast(item, StageEventRelay.class,
                    "com.bytedance.minigame.transfer.plugin")).addListener(wrapped);
        }
    }

    public static void removeListenerFromAll(StageEventListener listener) {
        StageEventListener wrapped = (StageEventListener) ZeusTransformUtils.wrapperContextForParams(listener,
                StageEventListener.class, "com.bytedance.minigame.transfer.plugin");
        for (Object item : relays) {
            ((StageEventRelay) ZeusTransformUtils.preCheckCast(item, StageEventRelay.class,
                    "com.bytedance.minigame.transfer.plugin")).removeListener(wrapped);
        }
    }
}
