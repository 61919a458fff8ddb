/*
 * Abstract base that stores a Type passed through the plugin wrapper, plus a byte body kept by
 * reference without copying.
 */
package com.alipay.android.phone.mrpc.core.a;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Type;

public abstract class a_2 implements c_2 {
    public Type a;
    public byte[] b;

    public a_2(Type type, byte[] body) {
        this.a = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        this.b = body;
    }
}
