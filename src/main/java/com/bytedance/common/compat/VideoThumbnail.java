/*
 * Produces a Bitmap from a video file, either at the size read or scaled to a target size. On API
 * 10 and later both methods read a frame through MediaMetadataRetriever and release the retriever
 * in a finally block. Below that they call ThumbnailUtils.createVideoThumbnail. The impl is chosen
 * once at class load, and both static entry points delegate to it.
 */
package com.bytedance.common.compat;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;

public class VideoThumbnail {

    static VideoThumbnailBaseImpl impl = null;

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            impl = new VideoThumbnailApiImpl();
        } else {
            impl = new VideoThumbnailBaseImpl();
        }
    }

    public static Bitmap getThumbnail(String filePath, int width, int height) throws IOException {
        return impl.getThumbnail(filePath, width, height);
    }

    public static Bitmap getScaledThumbnail(String filePath,int kind,int targetWidth,int targetHeight) throws IOException {
        return impl.getScaledThumbnail(filePath,kind,targetWidth,targetHeight);
    }

    static class VideoThumbnailBaseImpl {
        public Bitmap getThumbnail(String filePath, int width, int height) throws IOException {
            // Height is not read; width goes to createVideoThumbnail as its second argument.
            return ThumbnailUtils.createVideoThumbnail(filePath, width);
        }
        public Bitmap getScaledThumbnail(String filePath, int kind,int targetWidth,int targetHeight) throws IOException {
            // The target sizes are not read on this path; the bitmap size follows from kind.
            return ThumbnailUtils.createVideoThumbnail(filePath, kind);
        }
    }

    static class VideoThumbnailApiImpl extends VideoThumbnailBaseImpl {
        /**
         * Width and height are not read here; the frame comes back at the size the retriever
         * produces.
         */
        public Bitmap getThumbnail(String filePath, int width, int height) throws IOException {
            Bitmap bitmap;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // A negative time lets the retriever return any frame it considers representative
                // rather than one at a set position.
                bitmap = retriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                bitmap = null;
            } finally {
                // release can also throw; that is swallowed so it does not replace the frame
                // already read.
                try {
                    retriever.release();
                } catch (RuntimeException ex) {
                }
            }
            if (bitmap == null) return null;
            return bitmap;
        }


        @Override
        public Bitmap getScaledThumbnail(String filePath, int kind, int targetWidth, int targetHeight) throws IOException {
            Bitmap bitmap;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                bitmap = retriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException ex) {
                }
            }
            if (bitmap == null) return null;
            // Scales with filtering to exactly targetWidth by targetHeight without keeping the
            // aspect ratio; for example, a 1920x1080 frame with targets 100 and 100 becomes a
            // square 100x100 bitmap.
            return Bitmap.createScaledBitmap(bitmap,targetWidth,targetHeight,true);
        }
    }
}
