package com.melveren.org.chromium.net;

/**
 * A provider receives this sink as an argument to read or rewind. It reports completion by calling
 * one of these methods instead of returning a result.
 */
public abstract class UploadDataSink {
    /**
     * Called by the {@code UploadDataProvider} to acknowledge
     * that it has finished the read.
     * @param finalChunk if this was the final chunk
     */
    public abstract void onReadSucceeded(boolean finalChunk);

    /**
     * Called by the {@code UploadDataProvider} to acknowledge
     * that it could not read more data.
     * @param exception the read failure
     */
    public abstract void onReadError(Exception exception);

    /**
     * Called by the {@code UploadDataProvider} to acknowledge
     * that it has successfully rewound the stream.
     */
    public abstract void onRewindSucceeded();

    /**
     * Called by the {@code UploadDataProvider} to acknowledge
     * that it could not rewind the stream.
     * @param exception the rewind failure
     */
    public abstract void onRewindError(Exception exception);
}
