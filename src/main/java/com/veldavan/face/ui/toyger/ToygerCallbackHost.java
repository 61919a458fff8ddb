/*
 * Lets the activity hand a presenter one callback through which it reads the wish, voice and OSS
 * configs, the wish URL and whether frame info is cached, and through which it resets the session
 * or sets a flag.
 */
package com.veldavan.face.ui.toyger;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.VoiceConfig;
import com.veldavan.face.config.WishConfig;

/**
 * A presenter that reads the run's state through the activity's callback.
 */
public interface ToygerCallbackHost {

    interface ToygerCallback {
        WishConfig getWishConfig();

        VoiceConfig getVoiceConfig();

        String getWishUrl();

        void resetSession();

        boolean hasCachedFrameInfo();

        OSSConfig getOSSConfig();

        void setFlag(boolean flag);
    }

    void setCallback(ToygerCallback callback);
}
