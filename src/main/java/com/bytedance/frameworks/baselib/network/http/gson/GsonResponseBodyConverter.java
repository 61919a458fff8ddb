/*
 * Turns a response body into a value. It takes the charset from the body's MIME type, or UTF-8
 * when there is none, and reads the stream with the adapter through a reader set up by Gson. The
 * reader is closed whether parsing succeeds or fails. convert passes its input through
 * ZeusTransformUtils.preCheckCast before calling fromResponseBody.
 */
package com.bytedance.frameworks.baselib.network.http.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.CharsetUtils;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.InputStreamReader;

final class GsonResponseBodyConverter<T> implements Converter<TypedInput, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public T convert(TypedInput value) throws IOException {
        return fromResponseBody((TypedInput) ZeusTransformUtils.preCheckCast(value, TypedInput.class, "com.bytedance.minigame.transfer.plugin"));
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(TypedInput value) throws IOException {
        TypedInput realValue = (TypedInput) ZeusTransformUtils.wrapperContextForParams(value, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
        String charset = null;
        // A null MIME type goes straight to UTF-8. Otherwise "UTF-8" is passed to parseCharset as
        // the fallback.
        if (realValue.getMimeType() != null) {
            charset = CharsetUtils.parseCharset(realValue.getMimeType(), "UTF-8");
        } else {
            charset = "UTF-8";
        }
        InputStreamReader isr = new InputStreamReader(realValue.openStream(), charset);
        JsonReader jsonReader = gson.newJsonReader(isr);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Closing the InputStreamReader also closes the stream from openStream, even if read
            // threw. A failed close is ignored, so it cannot hide the parsed result or the read's
            // own exception.
            try {
                isr.close();
            } catch (IOException ignored) {
            }
        }
    }
}
