/*
 * Builds a form-encoded request body by adding key=value pairs, joined by '&', to a byte buffer
 * held in memory. addParam and addParams encode both sides as UTF-8 and pass them to
 * appendEncoded. length reports the buffer size and writeTo copies the whole buffer to the stream.
 * The buffer only grows, so the body should be complete before length or writeTo is called, since
 * any later append changes what both return.
 */
package com.bytedance.sdk.open.aweme.network.body;

import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class FormRequestBody extends OpenRequestBody {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void appendEncoded(String key, Boolean encodeKey, String value, Boolean encodeValue) {
        // A pair with a null or empty key, or a null value, is dropped without error. An empty
        // value still writes "key=".
        if (!TextUtils.isEmpty(key) && value != null) {
            // The separator goes before every pair except the first, so adding a=1 and then b=2
            // gives a=1&b=2.
            if (buffer.size() > 0) {
                buffer.write('&');
            }
            try {
                // URLEncoder uses form encoding, so the key "a b&c" becomes "a+b%26c". With the
                // flag false, the text is written raw.
                key = encodeKey ? URLEncoder.encode(key, "UTF-8") : key;
                value = encodeValue ? URLEncoder.encode(value, "UTF-8") : value;
                buffer.write(key.getBytes("UTF-8"));
                buffer.write('=');
                buffer.write(value.getBytes("UTF-8"));
            } catch (IOException ioException) {
                // ByteArrayOutputStream does not fail in practice, so this mostly wraps the
                // checked exceptions that the API declares.
                throw new RuntimeException(ioException);
            }
        }
    }

    public void addParams(Map<String, String> map) {
        Map<String, String> map2 = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        Iterator<Map.Entry<String, String>> iterator = map2.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            addParam((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void addParam(String key, String value) {
        appendEncoded(key, Boolean.TRUE, value, Boolean.TRUE);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public long length() {
        return buffer.size();
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        try {
            outputStream.write(buffer.toByteArray());
        } catch (Throwable throwable) {
            // rethrow never returns. The throw is there only for the compiler, and the original
            // throwable, even a checked IOException, reaches the caller without a wrapper.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
