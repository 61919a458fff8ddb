/*
 * Contract for transforming a byte array under an integer mode, with a default implementation that
 * delegates to BytesCodec.transform.
 */
package com.bytedance.bdinstall;

import com.bytedance.frameworks.codec.core.BytesCodec;

public interface BytesTransformer {
    byte[] transformBytes(byte[] bytes, int mode);

    public static class DefaultBytesTransformer implements BytesTransformer {
        public DefaultBytesTransformer() {
        }

        @Override
        public byte[] transformBytes(byte[] bytes, int mode) {
            byte[] result = null;

            try {
                result = BytesCodec.transform(bytes, mode);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}
