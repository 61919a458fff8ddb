package com.facebook.imagepipeline.blur;

/**
 * @desc Estimate the size of blurhash image
 */
public interface BlurHashSizeFunction {

    /**
     * @param blurHash blurhash string
     * @param options the decoding size of blurhash
     * @return the estimated size
     */
    long estimateSize(String blurHash, BlurDecodeOptions options);
}
