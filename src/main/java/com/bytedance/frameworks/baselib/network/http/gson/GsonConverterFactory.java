package com.bytedance.frameworks.baselib.network.http.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit2;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * A {@linkplain com.bytedance.retrofit2.Converter.ConverterFactory converter factory} which uses GSON
 * to convert objects to and from JSON.
 */
public final class GsonConverterFactory extends Converter.ConverterFactory {
    /**
     * Create an instance using the default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        // Each call builds a fresh Gson, so factories made this way share no Gson instance or
        // adapter cache.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // A null Gson fails here, at construction, rather than on the first conversion.
        this.gson = Objects.requireNonNull(gson, "gson == null");
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        // The adapter is looked up for the type returned by ZeusTransformUtils for the named
        // plugin context, not for the raw type passed in.
        Type realType = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(realType));
        // The adapter is resolved once here; the returned converter reuses it for every body it
        // converts.
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit2 retrofit) {
        Type realType = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(realType));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
