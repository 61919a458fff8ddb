/*
 * A static-only helper: decode runs the blur decoder, saves a file only when both the bitmap and
 * the path exist, and returns the bitmap either way.
 */
package com.facebook.imagepipeline.preview;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.blur.KeepDialogConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes a preview's BlurHash at the target size; when given a path it also writes the preview
 * there as PNG and reports the path.
 */
final class PreviewBlurDecoder {

    private PreviewBlurDecoder() {
    }

    static Bitmap decode(boolean linear, String blurHash, String path, int targetWidth, int targetHeight,
                         PreviewBlurHashDecodeTask.PathCallback pathCallback) {
        // A punch of 1.0 keeps the AC weights exactly as encoded.
        Bitmap bitmap = new KeepDialogConfig().decode(blurHash, targetWidth, targetHeight, 1.0f, linear);
        if (bitmap != null && path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The callback fires only when the write got through without IOException; a failed
                // write is swallowed and the bitmap is still returned.
                if (pathCallback != null) {
                    pathCallback.onPathReady(path);
                }
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }
}
