/*
 * Two static checks run on the init answer before a run: a wish config needs a face step in the
 * protocol, and the OSS config falls back to the protocol's.
 */
package com.veldavan.face.config;

import com.veldavan.face.FaceVerifyManager;

/**
 * Checks the init answer's protocol against the wish config before the run starts.
 */
public class ToygerExtConfig {

    /** A wish run needs a face step to speak in: else "Z1025". Null when the protocol fits. */
    public static String checkWishProtocol(WishConfig wishConfig, Protocol protocol, String protocolString) {
        // Without a wish config the answer is always null; with one, protocol itself must not be
        // null.
        if (wishConfig != null && (protocol.protocolContent == null || protocol.protocolContent.androidClientConfig == null)) {
            return "Z1025";
        }
        return null;
    }

    /** The OSS settings that the protocol carries stand unless the init answer gave its own. */
    public static void checkProtocol() {
        if (FaceVerifyManager.getInstance().getOssConfigField() == null) {
            FaceVerifyManager.getInstance().setOssConfig(FaceVerifyManager.getInstance().getDtOssConfig());
        }
    }
}
