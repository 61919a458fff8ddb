/*
 * Reads the file from disk each time it is opened, written or hashed, so it sees the file as it is
 * at that moment.
 */
package com.bytedance.retrofit2.mime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file with its mime type, streamed when written.
 */
public class TypedFile implements TypedInput, TypedOutput {
    private final String mimeType;
    private final File file;

    public TypedFile(String mimeType, File file) {
        if (file == null) {
            throw new NullPointerException("file");
        }
        // The mime type is not checked and may be null.
        this.mimeType = mimeType;
        this.file = file;
    }

    public File file() {
        return file;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        // File.length gives 0 for a missing file, so a multipart body counts it as empty, not
        // unknown.
        return file.length();
    }

    @Override
    public String fileName() {
        return file.getName();
    }

    @Override
    public InputStream openStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            // A missing file surfaces as an unchecked exception; the caller closes the returned
            // stream.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // A fresh stream per call, closed when done.
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public String computeMd5() {
        try (InputStream in = new FileInputStream(file)) {
            return Md5Utils.md5Hex(in);
        } catch (IOException e) {
            // Null when the file can't be read.
            return null;
        }
    }

    @Override
    public String toString() {
        return file.getAbsolutePath() + " (" + mimeType + ")";
    }
}
