/*
 * Builds each part's header once, when the part is added, and keeps it beside the part. length and
 * writeTo then walk both lists in step and end with a closing boundary. Parts go out in the order
 * they were added.
 */
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body; each part is written with its name, file name and mime type.
 */
public final class MultipartTypedOutput implements TypedOutput {
    /**
     * Same index as parts: head i belongs to part i.
     */
    private final List<byte[]> partHeads = new ArrayList<>();
    private final List<TypedOutput> parts = new ArrayList<>();
    private final String boundary;

    /**
     * The boundary is a random UUID, 36 characters, new for each body.
     */
    public MultipartTypedOutput() {
        this(UUID.randomUUID().toString());
    }

    MultipartTypedOutput(String boundary) {
        this.boundary = boundary;
    }

    public void addPart(String name, TypedOutput body) {
        addPart(name, "binary", body);
    }

    public void addPart(String name, String transferEncoding, TypedOutput body) {
        if (name == null || body == null) {
            throw new NullPointerException("Part name and body must not be null.");
        }
        StringBuilder head = new StringBuilder();
        // The first head has no leading CRLF; every later one starts with CRLF, which ends the
        // previous part's data.
        head.append(partHeads.isEmpty() ? "--" : "\r\n--").append(boundary).append("\r\n");
        head.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (body.fileName() != null) {
            head.append("; filename=\"").append(body.fileName()).append('"');
        }
        head.append("\r\nContent-Type: ").append(body.getMimeType());
        // A negative length means unknown, so the header is left out.
        if (body.length() >= 0) {
            head.append("\r\nContent-Length: ").append(body.length());
        }
        head.append("\r\nContent-Transfer-Encoding: ").append(transferEncoding).append("\r\n\r\n");
        // Encoded now, so a later change in a part's length does not alter the header already
        // built.
        partHeads.add(head.toString().getBytes(StandardCharsets.UTF_8));
        parts.add(body);
    }

    public int getPartCount() {
        return parts.size();
    }

    private byte[] footer() {
        // With no parts the body is only this line, with no leading CRLF.
        return ((parts.isEmpty() ? "--" : "\r\n--") + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getMimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        // E.g. one part of 5 bytes gives its head bytes + 5 + a 44-byte footer (4 + 36 + 4).
        long total = footer().length;
        for (int i = 0; i < parts.size(); i++) {
            long partLength = parts.get(i).length();
            // One part of unknown length makes the whole length unknown.
            if (partLength < 0) {
                return -1;
            }
            total += partHeads.get(i).length + partLength;
        }
        return total;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            out.write(partHeads.get(i));
            parts.get(i).writeTo(out);
        }
        out.write(footer());
    }

    @Override
    public String computeMd5() {
        // Writes the whole body into memory to hash it; null if a part fails to write.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            return null;
        }
        return Md5Utils.md5Hex(out.toByteArray());
    }

    @Override
    public String fileName() {
        return null;
    }
}
