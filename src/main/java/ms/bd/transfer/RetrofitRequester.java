/*
 * Runs one HTTP request through a Retrofit client and returns a two-element array holding the
 * status code as a String and the body bytes. The three overrides all call performRequest:
 * transformPayload sends a byte payload through p1, buildPayload uses p2 with no body, and
 * parsePayload also uses p2 but streams the body into a file, which leaves the byte result null.
 * Headers come from dispatcher-supplied names and values, plus one optional extra header. A
 * TimingProbe marks the start, the end or an error. Exceptions inside the request are caught and
 * show up as status "-1" or a null body.
 */
package ms.bd.transfer;

import com.bytedance.mobsec.matrix.utils.m.TN;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Response2;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs HTTP requests through a Retrofit client.
 */
public final class RetrofitRequester extends PayloadHandler {

    /**
     * Returns {status, body}; for example, a 200 response read into memory gives {"200", bytes},
     * and the same response written to filePath gives {"200", null}.
     */
    private static Object[] performRequest(String url, byte[] payload,
            String headerSuffix, String extraHeaderValue, String filePath, boolean withBody) {
        AppEventHandler.TimingProbe probe = new AppEventHandler.TimingProbe();
        InputStream stream = null;
        OutputStream fileStream = null;
        Call<com.bytedance.retrofit2.mime.TypedInput> requestCall = null;
        Response2 response = null;

        // Stays -1 when execute throws before any response exists.
        int statusCode = -1; // Default failure code
        byte[] result = null;

        try {
            // Prepare headers
            List<com.bytedance.retrofit2.b.Header> headers = new ArrayList<>();
            // The first header's value is a dispatcher string followed by headerSuffix; when
            // headerSuffix is null, as on the parsePayload path, Java string concatenation appends
            // the text "null".
            headers.add(new com.bytedance.retrofit2.b.Header((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                    0, 0L, "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin"),
                    (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin") + headerSuffix));
            headers.add(new com.bytedance.retrofit2.b.Header((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                    0, 0L, "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin"),
                    (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")));
            headers.add(new com.bytedance.retrofit2.b.Header((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                    0, 0L, "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin"),
                    (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")));
            headers.add(new com.bytedance.retrofit2.b.Header((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                    0, 0L, "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin"),
                    (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")));
            // The extra header is added only when the value has a non-whitespace character; for
            // example, "  " is skipped.
            if (extraHeaderValue != null && extraHeaderValue.trim().length() > 0) {
                headers.add(new com.bytedance.retrofit2.b.Header((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                        0, 0L, "", new byte[]{}), String.class,
                        "com.bytedance.minigame.transfer.plugin"), extraHeaderValue));
            }
            // The client is obtained from RetrofitUtils.getRetrofit for this url and created as a
            // TN service.
            TN client = (TN) ZeusTransformUtils.preCheckCast(RetrofitUtils.getRetrofit(url).create(TN.class), TN.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (withBody) {
                // With withBody set, p1 also receives the payload wrapped in a TypedByteArray with
                // a dispatcher-supplied type string; otherwise p2 gets only the url and headers.
                requestCall = client.p1(url, headers,
                        new com.bytedance.retrofit2.mime.TypedByteArray((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                        0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), payload));
            } else {
                requestCall = client.p2(url, headers);
            }
            // The probe marks the event just before the blocking execute call and marks the end
            // after the status and headers are read.
            probe.markEvent(url);
            response = requestCall.execute();
            statusCode = response.code();

            findHeaderValue(response.getHeaders());
            probe.markEnd();
            // The body goes to the file when filePath is given and to an in-memory buffer
            // otherwise; only the buffer's bytes are returned.
            if (filePath != null) {
                fileStream = new FileOutputStream(filePath);
            } else {
                fileStream = new ByteArrayOutputStream();
            }

            stream = ((com.bytedance.retrofit2.mime.TypedInput) ZeusTransformUtils.preCheckCast(response.getBody(),
                    com.bytedance.retrofit2.mime.TypedInput.class, "com.bytedance.minigame.transfer.plugin")).openStream();

            // Read response bytes
            byte[] tmp = new byte[1024];
            int bytesRead = 0;
            // Copies the body in chunks of up to 1024 bytes until read returns 0 or -1.
            while ((bytesRead = stream.read(tmp, 0, 1024)) > 0) {
                fileStream.write(tmp, 0, bytesRead);
            }

            fileStream.flush();

            // Only the in-memory sink produces a byte result; a file sink leaves result null.
            if (ZeusTransformUtils.instanceOf(fileStream, ByteArrayOutputStream.class)) {
                result = ((ByteArrayOutputStream) ZeusTransformUtils.preCheckCast(fileStream, ByteArrayOutputStream.class,
                        "com.bytedance.minigame.transfer.plugin")).toByteArray();
            }
        } catch (Throwable e) {
            String failureTag = (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0L,
                    "", new byte[]{}), String.class,
                    "com.bytedance.minigame.transfer.plugin");
            // response is non-null only if execute returned, so an exception from execute keeps
            // the initial -1.
            if (response != null) {
                findHeaderValue(response.getHeaders());
                // A body that was sent but could not be read or stored fails the request; an error
                // status comes without a body and keeps its code.
                if (response.getBody() != null) {
                    statusCode = -1;
                }
            }
            // The probe records the error on every caught failure, whether or not a response
            // arrived.
            probe.markError();
        } finally {
            // Streams are closed and the call is cancelled on every path, including after a
            // successful read.
            com.bytedance.geckox.utils.CloseableUtils.closeQuietly(stream);
            com.bytedance.geckox.utils.CloseableUtils.closeQuietly(fileStream);

            // Cancel request if it exists
            if (requestCall != null) {
                requestCall.cancel();
            }
        }

        // The status is returned as text, so 404 becomes "404" and a failure becomes "-1".
        return new Object[] { String.valueOf(statusCode), result };
    }

    /**
     * Returns the value of the first header whose name matches a dispatcher-supplied name,
     * ignoring case; a null or empty list, or no match, returns null.
     */
    private static String findHeaderValue(List headers) {
        List wrappedHeaders = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class,
                "com.bytedance.minigame.transfer.plugin");
        if (wrappedHeaders != null && wrappedHeaders.size() > 0) {
            for (Object item : wrappedHeaders) {
                com.bytedance.retrofit2.b.Header header = (com.bytedance.retrofit2.b.Header) ZeusTransformUtils.preCheckCast(item,
                        com.bytedance.retrofit2.b.Header.class, "com.bytedance.minigame.transfer.plugin");
                if (header == null || !((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                        0, 0L, "", new byte[]{}), String.class,
                        "com.bytedance.minigame.transfer.plugin")).equalsIgnoreCase(header.getName())) {
                    continue;
                }
                return header.getValue();
            }
        }
        return null;
    }

    @Override
    public final Object[] transformPayload(String url, byte[] payload, String headerSuffix, String extraHeaderValue) {
        return performRequest(url, payload, headerSuffix, extraHeaderValue, null, true);
    }

    @Override
    public final Object[] buildPayload(String url, String headerSuffix, String extraHeaderValue) {
        return performRequest(url, null, headerSuffix, extraHeaderValue, null, false);
    }

    @Override
    public final Object[] parsePayload(String url, String filePath, String extraHeaderValue) {
        // The body is written to filePath, so the second array element is always null on this
        // path.
        return performRequest(url, null, null, extraHeaderValue, filePath, false);
    }
}
