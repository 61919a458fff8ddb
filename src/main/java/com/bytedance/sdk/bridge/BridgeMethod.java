/*
 * Describes one bridge-callable Java method: its reflected Method, the JS name it answers to, a
 * visibility string, a thread-mode string and its parameter descriptors, as built by the bridge
 * indexes.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.bridge.a.Mode;
import com.bytedance.sdk.bridge.a.Visibility;

import java.lang.reflect.Method;

public class BridgeMethod {

    private final Method method;
    private final String name;
    private final BridgeParam[] params;

    @Visibility
    private String access;

    @Mode
    private final String threadMode;


    public BridgeMethod(
            Method method, String name, String access,
            String threadMode, BridgeParam[] params
    ) {
        this.method = method;
        this.name = name;
        this.access = access;
        this.threadMode = threadMode;
        this.params = params;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * JS FuncName
     */
    public String getName() {
        return name;
    }

    /**
     * visibility
     * <p>Such as: public</p>
     */
    public String getAccess() {
        return access;
    }

    /**
     * Thread mode the method runs in
     * <p>Such as: ASYNC</p>
     */
    public String getThreadMode() {
        return threadMode;
    }

    /**
     * param list
     */
    public BridgeParam[] getParams() {
        return params;
    }

    /**
     * Only the visibility can change after construction; the other fields are final. The params
     * array is returned as stored, not copied.
     */
    public void setAccess(String access) {
        this.access = access;
    }

}
