/*
 * Turns a value into a JSON request body. The adapter given at construction writes the value
 * through a writer set up by Gson into an in-memory UTF-8 buffer, and the resulting bytes are
 * wrapped with a JSON media type.
 */
package com.bytedance.frameworks.baselib.network.http.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, TypedOutput> {
    /**
     * The charset named here must match the UTF_8 charset used by the writer in toRequestBody.
     */
    private static final String MEDIA_TYPE_JSON = "application/json; charset=UTF-8";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public TypedOutput convert(T value) throws IOException {
        return toRequestBody(value);
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
    
    public TypedOutput toRequestBody(T value) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        OutputStreamWriter writer = new OutputStreamWriter(baos, UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter, so its buffered bytes reach baos before
        // toByteArray runs; without it the body could come out short.
        jsonWriter.close();
        return new TypedByteArray(MEDIA_TYPE_JSON, baos.toByteArray());
    }
}
