/*
 * Creating a registrar makes the given target the delegate of the shared HeartBeatListenerProxy
 * instance.
 */
package com.bytedance.common.wschannel.heartbeat2;

import com.bytedance.common.wschannel.heartbeat.listener.HeartBeatListenerProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class HeartbeatRegistrar {

    public HeartbeatRegistrar(HeartbeatTarget target) {
        target = ((HeartbeatTarget) ZeusTransformUtils.wrapperContextForParams(target, HeartbeatTarget.class, "com.bytedance.minigame.transfer.plugin"));
        HeartBeatListenerProxy.getInstance().setDelegate(target);
    }

}
