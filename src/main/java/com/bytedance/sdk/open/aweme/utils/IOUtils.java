/*
 * Stream and file helpers. copyStream does the byte copying, copyAsInt and toByteArray build on
 * it, readToString decodes a whole stream as UTF-8, and writeStringToFile replaces a file's
 * contents with a string. None of the stream methods close the streams passed in.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils
{
    /**
     * Returns the copied byte count, or -1 when it exceeds Integer.MAX_VALUE (2147483647) and
     * cannot fit in an int.
     */
    public static int copyAsInt(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final long copyStream = copyStream(inputStream, outputStream);
        int n;
        if (copyStream > 2147483647L) {
            n = -1;
        }
        else {
            n = (int)copyStream;
        }
        return n;
    }
    
    /**
     * Copies in 4096-byte chunks until read returns end of stream, and returns the total number of
     * bytes written.
     */
    public static long copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] array = new byte[4096];
        long n = 0L;
        int read;
        while ((read = inputStream.read(array)) > 0) {
            outputStream.write(array, 0, read);
            n += read;
        }
        return n;
    }
    
    /**
     * Any exception, including an I/O failure partway through, gives "" instead of the bytes read
     * so far.
     */
    public static String readToString(final InputStream inputStream) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] array = new byte[1024];
            while (true) {
                final int read = inputStream.read(array);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(array, 0, read);
            }
            return byteArrayOutputStream.toString("UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * The count from copyAsInt is ignored, and the whole stream is buffered in memory.
     */
    public static byte[] toByteArray(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyAsInt(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    
    /**
     * Returns false for an empty path. FileWriter without append replaces any existing content. An
     * IOException while writing is logged and gives false, but failures from createNewFile or
     * close are thrown to the caller.
     */
    public static boolean writeStringToFile(final String s, final String s2, final String s3) throws IOException {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return false;
        }
        final File file = new File(s);
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedWriter bufferedWriter = null;
        boolean written = false;
        try {
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(s2);
                bufferedWriter.flush();
                written = true;
            }
            catch (IOException ex) {
                LogUtils2.error("IOUtils", "writeStringToFile", ex);
            }
        }
        finally {
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
        }
        return written;
    }
}
