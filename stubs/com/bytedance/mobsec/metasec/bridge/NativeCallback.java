/*
 * Stands in for the security SDK's Java handlers that its native library calls back for device
 * and app facts (one class per message id). The native library is absent, so nothing calls them;
 * what each would answer is hidden in the library's strings: each answers nothing (null).
 */
package com.bytedance.mobsec.metasec.bridge;

import ms.bd.transfer.HandlerRegistry;

abstract class NativeCallback extends HandlerRegistry.MessageHandler {
    @Override
    public final Object handleFallback(int what, long when, String kind, Object payload) {
        return null;
    }
}

final class Handler16777217 extends NativeCallback {
}

final class Handler16777219 extends NativeCallback {
}

final class Handler16777221 extends NativeCallback {
}

final class Handler16777222 extends NativeCallback {
}

final class Handler16777223 extends NativeCallback {
}

final class Handler16777224 extends NativeCallback {
}

final class Handler16777225 extends NativeCallback {
}

final class Handler16777226 extends NativeCallback {
}

final class Handler16777228 extends NativeCallback {
}

final class Handler16777232 extends NativeCallback {
}

final class Handler16777233 extends NativeCallback {
}

final class Handler16777235 extends NativeCallback {
}

final class Handler16777238 extends NativeCallback {
}

final class Handler16777239 extends NativeCallback {
}

final class Handler16777240 extends NativeCallback {
}

final class Handler16777241 extends NativeCallback {
}

final class Handler16777242 extends NativeCallback {
}

final class Handler16777245 extends NativeCallback {
}

final class Handler16777246 extends NativeCallback {
}

final class Handler16777247 extends NativeCallback {
}

final class Handler16777248 extends NativeCallback {
}

final class Handler16777249 extends NativeCallback {
}

final class Handler16777250 extends NativeCallback {
}

final class Handler16777251 extends NativeCallback {
}

final class Handler16777252 extends NativeCallback {
}

final class Handler16777253 extends NativeCallback {
}

final class Handler16777254 extends NativeCallback {
}

final class Handler16777255 extends NativeCallback {
}

final class Handler16777256 extends NativeCallback {
}

final class Handler16777257 extends NativeCallback {
}
