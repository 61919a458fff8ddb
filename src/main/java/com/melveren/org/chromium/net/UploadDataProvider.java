package com.melveren.org.chromium.net;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A {@link UploadDataProvider} is responsible for providing upload data to a request.
 */
public abstract class UploadDataProvider implements Closeable {
    /**
     * Returns the length of the upload data.
     * @return The length of the upload data.
     * @throws IOException if can't determine the length of the upload data.
     */
    public abstract long getLength() throws IOException;

    /**
     * Called when reading upload data into {@code uploadDataSink}'s buffer.
     * @param uploadDataSink An {@code UploadDataSink} to call when the read is
     *            completed.
     * @param byteBuffer A {@link ByteBuffer} to write data into.
     * @throws IOException if this object fails to read the original source of the data.
     */
    public abstract void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer)
            throws IOException;

    /**
     * Rewinds upload data.
     * @param uploadDataSink An {@code UploadDataSink} to call when rewinding is
     *            completed.
     * @throws IOException if this object fails to seek back to the beginning of the data.
     */
    public abstract void rewind(UploadDataSink uploadDataSink) throws IOException;

    /**
     * The default close does nothing. A provider that holds a stream or file must override it to
     * release that resource. Implementing Closeable lets a provider be used in try-with-resources.
     */
    @Override
    public void close() throws IOException {
    }
}
