/*
 * Carries the result of a capture: front and back images as raw ARGB_8888 pixel bytes with their
 * sizes, plus ticket, video path, SDK data, a result pair and the local verification outcome. The
 * Base64 getters turn pixel data into JPEG at jpegQuality through toBase64Jpeg, and the bitmap
 * getters wrap it in Bitmap objects. Both kinds of getter depend on the stored widths and heights
 * matching the byte arrays.
 */
package com.ss.android.bytedcert.manager;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;

import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.util.AnalyticsHub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class FrameData {
    public byte[] frontImageData = null;
    public byte[] backImageData = null;
    public int frontHeight = 0;
    public int frontWidth = 0;
    public int backHeight = 0;
    public int backWidth = 0;
    public int jpegQuality = 100;
    public boolean success;
    public String ticket;
    public String videoPath;
    public String sdkData;
    public Pair<Integer, String> result;
    public String logData;
    public boolean localVerifyPassed;
    public Pair<Integer, String> localVerifyError;

    /**
     * The argument order is back width, back height, then face width and height, which differs
     * from the field order; the face values fill the front fields.
     */
    public void setImageSizes(int backW, int backH, int faceW, int faceH) {
        frontHeight = faceH;
        frontWidth = faceW;
        backHeight = backH;
        backWidth = backW;
    }

    /**
     * Returns null when there is no front data, but an empty string when conversion fails.
     */
    public String getFrontImageBase64() {
        if (frontImageData != null) {
            String imageData = toBase64Jpeg(frontImageData, frontWidth, frontHeight, jpegQuality);
            return imageData;
        }
        return null;

    }

    public String getBackImageBase64() {
        if (backImageData != null) {
            String imageData = toBase64Jpeg(backImageData, backWidth, backHeight, jpegQuality);
            return imageData;
        }
        return null;
    }

    public Bitmap getBackBitmap() {
        if (backImageData != null && backImageData.length > 0) {
            // ARGB_8888 needs width times height times 4 bytes, so 640x480 needs 1,228,800 bytes;
            // copyPixelsFromBuffer throws if the array is shorter.
            Bitmap ret = Bitmap.createBitmap(backWidth, backHeight, Bitmap.Config.ARGB_8888);
            ret.copyPixelsFromBuffer(ByteBuffer.wrap(backImageData));
            return ret;
        }
        return null;
    }

    /**
     * Unlike getBackBitmap, there is no null or empty check here, so frontImageData must be set
     * before calling.
     */
    public Bitmap getFrontBitmap() {
        Bitmap ret = Bitmap.createBitmap(frontWidth, frontHeight, Bitmap.Config.ARGB_8888);
        ret.copyPixelsFromBuffer(ByteBuffer.wrap(frontImageData));
        return ret;
    }


    /**
     * Any exception, such as a buffer too small for w by h pixels, is reported through
     * AnalyticsHub and yields an empty string.
     */
    public String toBase64Jpeg(byte[] data, int w, int h, int quality) {
        String ret = "";
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Base64.DEFAULT inserts line breaks into the output.
            ret = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            bitmap.recycle();
        } catch (Exception e) {
            AnalyticsHub.reportException(e, CertConstants2.resolveErrorCode(e));
            e.printStackTrace();
        }
        return ret;
    }
}
