/*
 * Sink written by NetworkClient.downloadTo. Each write names its absolute offset, so the order of
 * writes does not decide where the bytes land.
 */
package com.bytedance.geckox.buffer.impl;

import java.io.IOException;

/**
 * Where a download writes: bytes at a given position, so a resumed download continues where the
 * last one stopped.
 */
public interface PositionedBuffer {
    void write(long position, byte[] buffer, int offset, int length) throws IOException;

    /**
     * DefaultNetworkClient calls this once, after the last write.
     */
    void flush() throws IOException;
}
