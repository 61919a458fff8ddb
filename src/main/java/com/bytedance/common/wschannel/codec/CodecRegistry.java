/*
 * Keeps one MessageCodec in static state shared by all callers, starting as a DefaultMessageCodec;
 * setCodec replaces it.
 */
package com.bytedance.common.wschannel.codec;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CodecRegistry {
    private static MessageCodec defaultCodec = new DefaultMessageCodec();
    private static MessageCodec codec = defaultCodec;

    public static MessageCodec getCodec() {
        return codec;
    }

    public static void setCodec(MessageCodec codec) {
        MessageCodec wrappedCodec = (MessageCodec) ZeusTransformUtils.wrapperContextForParams(codec, MessageCodec.class, "com.bytedance.minigame.transfer.plugin");
        // A null wrapped result leaves the current codec in place rather than clearing it.
        if (wrappedCodec == null) {
            return;
        }
        CodecRegistry.codec = wrappedCodec;
    }
}
