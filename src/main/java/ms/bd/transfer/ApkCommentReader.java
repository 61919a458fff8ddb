/*
 * Extracts the ID-value pairs stored in a ZIP file's APK Signing Block and returns them as strings
 * keyed by ID. readCommentMap opens the file and calls findEocd. findEocd scans backwards from the
 * end of the file for the end of central directory record, follows its central directory offset to
 * the signing block footer, and reads the whole block into a little-endian buffer.
 * parseIdValuePairs then splits that buffer into one value buffer per pair. readCommentMap
 * swallows every failure, so callers get a map that may be empty, or null for an empty path.
 */
package ms.bd.transfer;

import android.text.TextUtils;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApkCommentReader {
    /**
     * Immutable pair holding the signing block buffer and its file offset. Only the buffer is read
     * back through getFirst, while equals and hashCode compare both parts by value.
     */
    static final class BufferOffsetPair<A, B> {
        private final A first;
        private final B second;

        private BufferOffsetPair(A a, B b) {
            this.first = a;
            this.second = b;
        }

        public static BufferOffsetPair of(ByteBuffer byteBuffer, Long l) {
            return new BufferOffsetPair<>(byteBuffer, l);
        }

        public final A getFirst() {
            return this.first;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || BufferOffsetPair.class != obj.getClass()) {
                return false;
            }
            BufferOffsetPair bufferOffsetPair = (BufferOffsetPair) ZeusTransformUtils.preCheckCast(obj, BufferOffsetPair.class, "com.bytedance.minigame.transfer.plugin");
            A a = this.first;
            if (a == null) {
                if (bufferOffsetPair.first != null) {
                    return false;
                }
            } else if (!a.equals(bufferOffsetPair.first)) {
                return false;
            }
            B b = this.second;
            Object otherSecond = bufferOffsetPair.second;
            if (b == null) {
                return otherSecond == null;
            }
            return b.equals(otherSecond);
        }

        @Override
        public final int hashCode() {
            int secondHash = 0;
            A a = this.first;
            // The hash is 31*(31+h1)+h2, where a null part hashes to 0; for example h1=1 and h2=2
            // give 31*32+2=994.
            int firstHash = (a == null ? 0 : a.hashCode()) + 31;
            int scaled = firstHash * 31;
            B b = this.second;
            if (b != null) {
                secondHash = b.hashCode();
            }
            return scaled + secondHash;
        }
    }

    public static final class CommentFormatException extends Exception {
        public CommentFormatException(String message) {
            super(message);
        }
    }

    /**
     * Returns null only for a null or empty path. Otherwise it returns the map, left empty if the
     * file cannot be opened, has no signing block or is malformed, because every Throwable is
     * caught.
     */
    public static HashMap readCommentMap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        HashMap values = new HashMap();
        RandomAccessFile randomAccessFile = null;
        try {
            // The open mode for RandomAccessFile is the string returned by
            // MatrixDispatcher.dispatch.
            String mode = (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
            randomAccessFile = new RandomAccessFile(path, mode);
            // findEocd returns null when no valid signing block precedes the central directory,
            // and the map then stays empty.
            BufferOffsetPair pair = findEocd(randomAccessFile.getChannel());
            if (pair != null) {
                for (Object item : parseIdValuePairs((ByteBuffer) ZeusTransformUtils.preCheckCast(pair.getFirst(), ByteBuffer.class, "com.bytedance.minigame.transfer.plugin")).entrySet()) {
                    Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                    // 1896449818 (0x7109871a) is the APK Signature Scheme v2 block, which is skipped
                    if (entry != null && entry.getKey() != null && ((Integer) ZeusTransformUtils.preCheckCast(entry.getKey(), Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue() != 1896449818) {
                        try {
                            ByteBuffer value = (ByteBuffer) ZeusTransformUtils.preCheckCast(entry.getValue(), ByteBuffer.class, "com.bytedance.minigame.transfer.plugin");
                            // Each value is decoded with the platform default charset from the
                            // bytes between the slice's position and limit. arrayOffset is added
                            // because a slice shares the block's backing array. A failure on one
                            // entry skips only that entry.
                            values.put((Integer) ZeusTransformUtils.preCheckCast(entry.getKey(), Integer.class, "com.bytedance.minigame.transfer.plugin"), new String(Arrays.copyOfRange(value.array(), value.arrayOffset() + value.position(), value.arrayOffset() + value.limit())));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Closing in finally releases the file whether parsing succeeded or threw.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return values;
    }

    /**
     * Returns the whole APK Signing Block, including its leading size field, paired with the
     * block's file offset. It returns null when the central directory is not preceded by a
     * consistent block and throws when no end of central directory record is found.
     */
    public static BufferOffsetPair<ByteBuffer, Long> findEocd(FileChannel fileChannel) throws IOException, CommentFormatException {
        long size = fileChannel.size();
        // 22 bytes is the size of the smallest end of central directory record, the one with an
        // empty comment, so a smaller file cannot be a ZIP archive.
        if (size < 22) {
            throw new IOException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        }
        // The ZIP comment length is a 16-bit field, so the record starts at most 65535 bytes
        // before its minimal position. i is the assumed comment length, tried from 0 upward; for a
        // 1000-byte file, offsets 978 down to 0 are probed.
        long min = Math.min(size - 22, 65535);
        for (int i = 0; ((long) i) <= min; i++) {
            long eocdOffset = (size - 22) - ((long) i);
            ByteBuffer signatureBuffer = ByteBuffer.allocate(4);
            fileChannel.position(eocdOffset);
            fileChannel.read(signatureBuffer);
            signatureBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // End of central directory record signature (0x06054b50)
            if (signatureBuffer.getInt(0) == 101010256) {
                ByteBuffer commentLengthBuffer = ByteBuffer.allocate(2);
                fileChannel.position(20 + eocdOffset);
                fileChannel.read(commentLengthBuffer);
                commentLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // A signature match counts only if the comment length stored at offset 20 equals
                // the distance i. This rejects the signature bytes when they occur inside a
                // comment.
                if (commentLengthBuffer.getShort(0) == i) {
                    ByteBuffer centralDirBuffer = ByteBuffer.allocate(4);
                    centralDirBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    // size - i - 6 is offset 16 of the record, where the central directory offset
                    // is stored; with i = 0 and size 1000 it reads at 994.
                    fileChannel.position((fileChannel.size() - ((long) i)) - 6);
                    fileChannel.read(centralDirBuffer);
                    long centralDirOffset = (long) centralDirBuffer.getInt(0);
                    // At least 32 bytes must precede the central directory to hold the smallest
                    // signing block, an 8-byte size field plus the 24-byte footer. Smaller offsets
                    // throw instead of returning null.
                    if (centralDirOffset >= 32) {
                        // The 24-byte footer just before the central directory holds the block
                        // size followed by the 16-byte magic.
                        fileChannel.position(centralDirOffset - 24);
                        ByteBuffer footerBuffer = ByteBuffer.allocate(24);
                        fileChannel.read(footerBuffer);
                        footerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        // APK Signing Block magic "APK Sig Block 42"
                        if (footerBuffer.getLong(8) == 2334950737559900225L && footerBuffer.getLong(16) == 3617552046287187010L) {
                            long blockSize = footerBuffer.getLong(0);
                            // The stored size counts everything after the leading size field, so
                            // it must at least cover the footer. It is capped so that adding 8
                            // still fits in an int.
                            if (blockSize >= ((long) footerBuffer.capacity()) && blockSize <= 2147483639) {
                                int totalSize = ((int) blockSize) + 8;
                                // Adding 8 for the leading size field gives the whole block; a
                                // stored size of 4088 with a central directory offset of 10000
                                // gives a 4096-byte block starting at 5904.
                                long blockOffset = centralDirOffset - ((long) totalSize);
                                if (blockOffset >= 0) {
                                    fileChannel.position(blockOffset);
                                    ByteBuffer blockBuffer = ByteBuffer.allocate(totalSize);
                                    fileChannel.read(blockBuffer);
                                    blockBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                    // The leading size field must repeat the footer's size, which
                                    // confirms both ends of the block.
                                    if (blockBuffer.getLong(0) == blockSize) {
                                        return BufferOffsetPair.of(blockBuffer, Long.valueOf(blockOffset));
                                    }
                                }
                            }
                        }
                        // A missing or inconsistent signing block yields null rather than an
                        // exception, and the scan stops at the first record whose comment length
                        // matched.
                        return null;
                    } else {
                        throw new CommentFormatException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                }
            }
        }
        // Reached when no end of central directory record is found within the search window.
        throw new IOException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Expects the whole signing block as findEocd returns it, in little-endian order, and returns
     * its pairs in file order. Each value is a slice sharing the block's bytes. A later duplicate
     * ID replaces the earlier value but keeps the first one's place in the map.
     */
    public static LinkedHashMap parseIdValuePairs(ByteBuffer byteBuffer) throws CommentFormatException {
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        }
        // Subtracting 24 drops the trailing size field and magic. The resulting end index must
        // leave room for the 8-byte leading size field, because pairs start at index 8.
        int capacity = byteBuffer.capacity() - 24;
        if (capacity < 8) {
            throw new IllegalArgumentException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        }
        byteBuffer.capacity();
        if (capacity > byteBuffer.capacity()) {
            throw new IllegalArgumentException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        }
        // The caller's position and limit are saved and restored in finally, so the input buffer
        // is left as it was.
        int originalLimit = byteBuffer.limit();
        int originalPosition = byteBuffer.position();
        ByteBuffer slice;
        // Pairs lie between the leading size field and the trailing size and magic
        try {
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(capacity);
            ((Buffer) byteBuffer).position(8);
            slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
        } finally {
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(originalLimit);
            ((Buffer) byteBuffer).position(originalPosition);
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Each pair is an 8-byte length followed by a 4-byte ID and length-4 value bytes. For
        // example, length 12 means an ID plus an 8-byte value, and the next pair starts 12 bytes
        // after the length field.
        while (slice.hasRemaining()) {
            if (slice.remaining() < 8) {
                throw new CommentFormatException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            long pairLength = slice.getLong();
            // A length below 4 cannot hold the ID, and a length above the int range cannot be
            // indexed.
            if (pairLength < 4 || pairLength > 2147483647L) {
                throw new CommentFormatException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            int length = (int) pairLength;
            // nextPosition is computed before the ID is read so the cursor can later be moved past
            // the whole pair.
            int nextPosition = slice.position() + length;
            if (length > slice.remaining()) {
                throw new CommentFormatException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            Integer id = slice.getInt();
            length -= 4;
            if (length < 0) {
                throw new IllegalArgumentException((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            int limit = slice.limit();
            int valueStart = slice.position();
            int valueEnd = length + valueStart;
            if (valueEnd < valueStart || valueEnd > limit) {
                throw new BufferUnderflowException();
            }
            ((Buffer) slice).limit(valueEnd);
            ByteBuffer value;
            try {
                value = slice.slice();
                value.order(slice.order());
                ((Buffer) slice).position(valueEnd);
            } finally {
                ((Buffer) slice).limit(limit);
            }
            linkedHashMap.put(id, value);
            ((Buffer) slice).position(nextPosition);
        }
        return linkedHashMap;
    }
}
