/*
 * Holds one service's registration state as public mutable fields: an id, a listener, and the
 * enabled, priority, connected and retrying flags. The constructor rejects ids of zero or below,
 * and null listeners, with IllegalArgumentException. A new instance starts enabled, at Low
 * priority, not connected and not retrying.
 */
package com.melveren.org.chromium.net.impl;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TTServiceInfo {
    static public enum ServicePriority {
        Low(0),

        Medium(1),

        High(2);

        ServicePriority(int priority) {
            this.priority = priority;
        }

        public int getValue() {
            return priority;
        }

        final int priority;
    }
    public int serviceId;
    public CronetFrontierClient.ServiceListener listener;
    public boolean enabled;
    public ServicePriority priority;
    public boolean connected;
    public boolean retrying;

    public TTServiceInfo(final int serviceIdValue, /* NonNull */ CronetFrontierClient.ServiceListener listenerValue) {
        // The null check below tests the value returned by this wrapping call, not the argument as
        // passed.
        listenerValue = (CronetFrontierClient.ServiceListener) ZeusTransformUtils.wrapperContextForParams(listenerValue, CronetFrontierClient.ServiceListener.class, "com.bytedance.minigame.transfer.plugin");
enabled = true;
 priority = ServicePriority.Low;

 if (serviceIdValue <= 0) {

throw new IllegalArgumentException("Service identity must be set greater than 0.");

} else if (listenerValue == null) {

throw new IllegalArgumentException("Service listener must not be null.");} else {

serviceId = serviceIdValue;

listener = listenerValue;
    }

    }
}
