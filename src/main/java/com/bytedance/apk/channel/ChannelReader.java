/*
 * Extracts a channel string appended to the tail of a file by reading backwards from the end:
 * first an eight-byte marker, then a two-byte length just before it, then the channel bytes before
 * that. readChannel drives every read through one RandomAccessFile, using matchesMarker to confirm
 * the trailer and readLittleEndianShort to decode the length. The result is the channel text, an
 * empty string when the trailer is absent or its length is not positive, or null when reading
 * fails.
 */
package com.bytedance.apk.channel;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelReader {
    /**
     * Fixed trailer compared against the last bytes of the file; its length also fixes where the
     * length field sits.
     */
    static final byte[] MARKER = new byte[]{108, 116, 108, 111, 118, 101, 122, 104};

    /**
     * Reads the channel stored at the end of the file: the UTF-8 channel bytes,
     * followed by their length as a little-endian short, followed by the marker.
     */
    public static String readChannel(File sourceApk) {
        // Stays null unless decoding completes, so any caught exception makes the method return
        // null rather than an empty string.
        String channel = null;
        RandomAccessFile apkFile = null;

        try {
            try {
                apkFile = new RandomAccessFile(sourceApk, "r");
                long fileSize = apkFile.length();
                byte[] temp = new byte[MARKER.length];
                // For a 100-byte file the marker is read from offsets 92 to 99; a file shorter
                // than the marker gives a negative offset, seek throws IOException, and null is
                // returned.
                long markSeek = fileSize - (long) MARKER.length;
                apkFile.seek(markSeek);
                apkFile.readFully(temp);
                if (matchesMarker(temp)) {
                    long chanLenSeek = markSeek - 2L;
                    apkFile.seek(chanLenSeek);
                    // The length is signed, so a stored value above 32767 reads as negative and,
                    // like zero, yields an empty string.
                    int chanLen = readLittleEndianShort(apkFile);
                    if (chanLen <= 0) {
                        String noChannel = "";
                        return noChannel;
                    }

                    // Continuing the 100-byte example with length 5, the length field occupies
                    // offsets 90 and 91 and the channel is read from 85 to 89.
                    long chanSeek = chanLenSeek - (long) chanLen;
                    apkFile.seek(chanSeek);
                    byte[] chanCode = new byte[chanLen];
                    apkFile.readFully(chanCode);
                    channel = new String(chanCode, "UTF-8");
                } else {
                    String noMarker = "";
                    return noMarker;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs on every path, including the early empty-string returns, because finally
            // executes after them.
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return channel;
    }

    private static short readLittleEndianShort(DataInput input) throws IOException {
        // Bytes are read through the object returned by ZeusTransformUtils.wrapperContextForParams
        // rather than from the argument itself.
        DataInput wrappedInput = (DataInput) ZeusTransformUtils.wrapperContextForParams(input, DataInput.class,
                "com.bytedance.minigame.transfer.plugin");
        byte[] buffer = new byte[2];
        wrappedInput.readFully(buffer);
        // The first byte is the low one, so bytes 0x05, 0x00 give 5, while 0x00, 0x80 give -32768.
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    private static boolean matchesMarker(byte[] temp) {
        // Arrays of another size are rejected before the byte-by-byte comparison.
        if (temp.length != MARKER.length) {
            return false;
        } else {
            for(int i = 0; i < MARKER.length; ++i) {
                if (temp[i] != MARKER[i]) {
                    return false;
                }
            }

            return true;
        }
    }
}
