/*
 * Tracks pending Cancelable requests so they can all be cancelled together, and caps the list by
 * cancelling the oldest entry once it grows past the limit. addRequest appends in call order, so
 * index 0 is always the oldest. cancelRequest cancels every non-null entry and then empties the
 * list.
 */
package com.android.ttcjpaysdk.base.network;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestManager {

    protected ArrayList<Cancelable> requests = new ArrayList<Cancelable>();

    private static final int MAX_REQUESTS = 30;

    public void addRequest(Cancelable cancelable) {
        cancelable = (Cancelable) ZeusTransformUtils.wrapperContextForParams(cancelable, Cancelable.class,
                "com.bytedance.minigame.transfer.plugin");
        // Eviction runs only when the size is already above 30, so the list settles at 31: at 31
        // the oldest is cancelled and removed, and the new request brings it back to 31.
        if (requests != null) {
            // 超过上限时取消并移除最早的请求
            if(requests.size() > MAX_REQUESTS){
                ((Cancelable) ZeusTransformUtils.preCheckCast(requests.get(0), Cancelable.class,
                        "com.bytedance.minigame.transfer.plugin")).cancel();
                requests.remove(0);
            }
            requests.add(cancelable);
        }
    }

    public void cancelRequest() {
        if (requests != null) {
            Iterator iterator = requests.iterator();
            while (iterator.hasNext()) {
                Cancelable cancelable = (Cancelable) ZeusTransformUtils.preCheckCast(iterator.next(), Cancelable.class,
                        "com.bytedance.minigame.transfer.plugin");
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
            // The list is cleared after the loop rather than changed inside it, so the iterator
            // never sees the list modified during iteration.
            requests.clear();
        }
    }
}
