/*
 * Holds the latest camera frame as NV21 bytes, with its size and rotation, in a shared singleton.
 * On demand it decodes that frame into a rotated, horizontally mirrored Bitmap, which stays cached
 * until recycleBitmap. It also keeps the best frame seen, chosen by face quality, and a bounded
 * list of recent face attributes. reset clears the best frame and the attribute list, but leaves
 * the raw frame and the cached bitmap, which only recycleBitmap clears.
 */
package com.veldavan.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.veldavan.face.log.RecordService;
import com.veldavan.face.utils.BitmapSampler;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.JsonUtils;
import com.veldavan.toyger.base.face.ToygerFaceAttr;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FrameCache {
    public static FrameCache INSTANCE = new FrameCache();

    /**
     * Stored by reference from setFrame, not copied.
     */
    public byte[] yuvData;

    public int width;
    public int height;
    public int rotation;

    public byte[] bestFrameData;
    public ToygerFaceAttr bestFaceAttr;
    public Bitmap cachedBitmap = null;
    /**
     * Null until clearFaceAttrs runs, and addFaceAttr ignores input while it is null.
     */
    public ArrayList<ToygerFaceAttr> faceAttrs;

    public static FrameCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null buffer is ignored and the previous frame and dimensions stay; a new frame does not
     * clear cachedBitmap.
     */
    public void setFrame(byte[] yuvData, int width, int height, int rotation) {
        if (yuvData == null) return;

        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public byte[] toJpegBytes() {
        Bitmap b = decodeBitmap(yuvData, width, height, rotation,true);
        return b != null ? JsonUtils.bitmapToBytes(b) : null;
    }

    public Bitmap getBitmap() {
        return decodeBitmap(yuvData, width, height, rotation,true);
    }

    /**
     * Synchronized, so a second caller waits and then receives the first caller's cached result.
     * Steps: NV21 to JPEG at quality 100, a bounds-only decode, a subsampled ARGB_8888 decode, a
     * rotation, then an optional mirror.
     */
    public final synchronized Bitmap decodeBitmap(byte[] src, int width, int height, int rotation,boolean mirror) {
        // Once cached, the bitmap is returned for every call whatever the arguments, so a newer
        // frame is not decoded until recycleBitmap clears the cache.
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        if (src == null || width == 0 || height == 0) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            YuvImage image = new YuvImage(src, ImageFormat.NV21, width, height, null);
            image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
            byte[] imageBytes = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            // The target is half of each side, e.g. a 1280x720 frame asks for 640x360;
            // BitmapSampler turns that into the sample size.
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, options.outWidth / 2, options.outHeight / 2);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            //位图可清除
            options.inPurgeable = true;
            //位图可以共享一个参考输入数据(inputstream、阵列等)
            options.inInputShareable = true;

            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                Bitmap temp = bitmap;
                // With rotation 0 the matrix is identity and createBitmap can return temp itself,
                // which is why temp is recycled below only when it differs from the result.
                bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, false);

                if (mirror) {
                    // 水平镜像
                    float mirrorMatrix[] = { -1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f };
                    Matrix m = new Matrix();
                    m.setValues(mirrorMatrix);
                    Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                    // If rotation was 0, bitmap may still be temp here, so this also recycles the
                    // decoded original; the isRecycled check below stops a second recycle.
                    if (bitmap != bm) {
                        bitmap.recycle();
                    }
                    bitmap = bm;
                }
                if (temp != bitmap && !temp.isRecycled()) {
                    temp.recycle();
                }
                cachedBitmap = bitmap;
            }
        } catch (Exception e) {
        }
        // Any failure is swallowed and arrives here with cachedBitmap still null.
        return cachedBitmap;
    }

    /**
     * Also drops the raw frame, so later decodes return null until setFrame supplies data; the
     * best frame is kept.
     */
    public void recycleBitmap() {
        yuvData = null;
        try {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        } catch (Throwable e) {
        }
    }

    /**
     * The first call takes the frame whatever its attributes; after that a frame wins only with
     * hasFace and a strictly higher quality, e.g. a best of 5 is replaced by 7 but not by another
     * 5.
     */
    public void updateBestFrame(ToygerFaceAttr currentFaceAttr) {
        if (bestFrameData == null) {
            bestFrameData = yuvData;
            bestFaceAttr = currentFaceAttr;
            return;
        }
        // currentFaceAttr must be non-null once bestFaceAttr is set, since its fields are read
        // here.
        if (bestFaceAttr != null && currentFaceAttr.hasFace && currentFaceAttr.quality > bestFaceAttr.quality) {
            bestFaceAttr = currentFaceAttr;
            bestFrameData = yuvData;
        } else {
            // Covers a first call made with a null attribute: the next call is taken without
            // comparison.
            if (bestFaceAttr == null) {
                bestFaceAttr = currentFaceAttr;
                bestFrameData = yuvData;
            }
        }
    }

    public void reset() {
        clearFaceAttrs();
        bestFrameData = null;
        bestFaceAttr = null;
    }

    public String describeFaceAttrs() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (faceAttrs != null) {
            for (int i=0; i<faceAttrs.size(); i++) {
                ToygerFaceAttr faceAttr = ((ToygerFaceAttr) ZeusTransformUtils.preCheckCast(faceAttrs.get(i), ToygerFaceAttr.class,
                        "com.bytedance.minigame.transfer.plugin"));
                if (i!=0) sb.append(",");
                sb.append(faceAttr.toString());
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * The old list is emptied before being replaced, so anyone still holding it sees it empty.
     */
    public void clearFaceAttrs() {
        if (faceAttrs != null) {
            faceAttrs.clear();
        }
        faceAttrs = new ArrayList<>();
    }

    public void release() {
        reset();
    }

    /**
     * At most one element is removed per call, and only when the size exceeds the limit, so with a
     * limit of 3 the list grows to 4 and then stays at 4.
     */
    public void addFaceAttr(ToygerFaceAttr faceAttrs) {
        if (this.faceAttrs == null || ClientConfigUtil.getFaceAttrCacheSize() <= 0) return;

        try {
            if (this.faceAttrs.size() > ClientConfigUtil.getFaceAttrCacheSize()) {
                //Remove the leftmost element to maintain only the newest parts
                this.faceAttrs.remove(0);
            }
            this.faceAttrs.add(faceAttrs);
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }

    }
}
