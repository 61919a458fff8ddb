/*
 * Performs one HTTP or HTTPS request per call and reports the outcome as a two-element array: the
 * status code as a string and, for a 200 answer kept in memory, the response bytes. The three
 * public entry points all route into execute, differing only in whether a body is written, whether
 * the response goes to a file, and which header arguments are passed. HTTPS connections share one
 * socket factory, built lazily on first use and kept in a field for later calls. Exceptions raised
 * by the request are not thrown to the caller; they come back as status "-1" with no body.
 */
package ms.bd.transfer;

import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpClient extends PayloadHandler {
    /**
     * Created once under the class lock, then reused for every later HTTPS connection made through
     * this instance.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * Returns {status, body}; body is non-null only for a 200 answer read into memory, so a caller
     * passing responsePath gets null and finds the data in that file. Setting writeBody with a
     * null body throws inside the try and reports -1.
     */
    private Object[] execute(String url, byte[] body, String headerName, String headerValue, String responsePath, boolean writeBody) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        int statusCode = -1;
        AppEventHandler.TimingProbe probe = new AppEventHandler.TimingProbe();

        try {
            connection = (HttpURLConnection) ZeusTransformUtils.preCheckCast(new URL(url).openConnection(), HttpURLConnection.class, "com.bytedance.minigame.transfer.plugin");
            if (ZeusTransformUtils.instanceOf(connection, HttpsURLConnection.class)) {
                // The second check inside the lock stops a thread that waited on the lock from
                // building another SSL context after the first thread has set the field.
                if (sslSocketFactory == null) {
                    synchronized (HttpClient.class) {
                        if (sslSocketFactory == null) {
                            SSLContext sslContext = SSLContext.getInstance((String) ZeusTransformUtils.preCheckCast(Build.VERSION.SDK_INT >= 20 ? com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]) : com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
                            // Null key managers, trust managers and random source make the context
                            // fall back to the platform defaults for each.
                            sslContext.init(null, null, null);
                            sslSocketFactory = sslContext.getSocketFactory();
                        }
                    }
                }
                ((HttpsURLConnection) ZeusTransformUtils.preCheckCast(connection, HttpsURLConnection.class, "com.bytedance.minigame.transfer.plugin")).setSSLSocketFactory(Build.VERSION.SDK_INT >= 20 ? sslSocketFactory : new TlsProtocolSocketFactory(sslSocketFactory));
            }

            // A connect taking over 10 seconds, or a read stalled over 5 seconds, throws and ends
            // in the catch with status -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            // Blank or whitespace-only values are skipped, so no header is sent for them; a
            // non-blank headerName is inserted into a format template rather than sent as is.
            if (headerName != null && headerName.trim().length() > 0) {
                connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), String.format((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), headerName));
            }
            if (headerValue != null && headerValue.trim().length() > 0) {
                connection.setRequestProperty((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"), headerValue);
            }

            probe.markEvent(url);
            // Without writeBody no method is set, so the connection keeps its default GET and
            // sends no body.
            if (writeBody) {
                connection.setRequestMethod((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
                connection.setDoOutput(true);
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(body);
                outputStream.flush();
            }

            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            statusCode = connection.getResponseCode();
            connection.getHeaderField((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            probe.markEnd();

            byte[] responseBody = null;
            // Any status other than 200 skips reading, so the result carries the code and a null
            // body; for example a 404 gives {"404", null}.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(connection.getInputStream());
                // A given path receives the body on disk; otherwise it is buffered in memory so it
                // can be returned.
                OutputStream responseSink = responsePath != null ? new FileOutputStream(responsePath) : new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int read;
                // Copies in 256-byte chunks until read reports end of stream.
                while ((read = inputStream.read(buffer)) > 0) {
                    responseSink.write(buffer, 0, read);
                }
                responseSink.flush();
                // Only the in-memory sink yields bytes to return; a file sink leaves responseBody
                // null.
                if (ZeusTransformUtils.instanceOf(responseSink, ByteArrayOutputStream.class)) {
                    responseBody = ((ByteArrayOutputStream) ZeusTransformUtils.preCheckCast(responseSink, ByteArrayOutputStream.class, "com.bytedance.minigame.transfer.plugin")).toByteArray();
                }
                responseSink.close();
            }

            // The finally block still runs before this value is returned, closing the streams and
            // disconnecting.
            return new Object[]{String.valueOf(statusCode), responseBody};
        } catch (Exception ignored) {
            // a failed request, or a body that could not be read or stored, answers -1 and no body
            statusCode = -1;
            ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
            if (connection != null) {
                connection.getHeaderField((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
            probe.markStart();
        } finally {
            com.bytedance.geckox.utils.CloseableUtils.closeQuietly(inputStream);
            com.bytedance.geckox.utils.CloseableUtils.closeQuietly(outputStream);
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                    ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
                }
            }
        }
        // Reached only after the catch has run, so statusCode is -1 here.
        return new Object[]{String.valueOf(statusCode), null};
    }

    @Override
    public final Object[] transformPayload(String url, byte[] body, String headerName, String headerValue) {
        // Writes body using the method set in execute and returns any 200 response in memory.
        return execute(url, body, headerName, headerValue, null, true);
    }

    @Override
    public final Object[] buildPayload(String url, String headerName, String headerValue) {
        // Sends no body and keeps any 200 response in memory.
        return execute(url, null, headerName, headerValue, null, false);
    }

    @Override
    public final Object[] parsePayload(String url, String responsePath, String headerName) {
        // The third argument goes into the headerValue slot and is sent unformatted, no formatted
        // header is added, and a 200 body is written to responsePath.
        return execute(url, null, null, headerName, responsePath, false);
    }
}
