/*
 * Supplies the fallback converters for body types that need no parsing library: raw TypedInput,
 * String, Void and Kotlin Unit responses, TypedOutput request bodies, and Object, String and
 * Header values. Each factory method compares the requested type with a fixed class and returns a
 * shared singleton converter, or null so the caller can try another factory. Response converters
 * receive the TypedInput body: some buffer or decode it, while Void and Unit only open and close
 * its stream. The converters hold no fields, so each INSTANCE is reused; the factory's only state
 * is the Kotlin availability flag.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.mime.CharsetUtils;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

final class BuiltInConverters extends Converter.ConverterFactory {
    /**
     * Starts true and is set to false the first time Unit cannot be loaded; after that, this
     * factory skips the Unit check.
     */
    private boolean kotlinAvailable = true;

    @Override
    @javax.annotation.Nullable
    public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        // The checks below use ==, so only these exact Class objects match; a parameterized type
        // such as List<String> falls through to null.
        Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        // A raw TypedInput result passes through unchanged for @Streaming methods. All other
        // methods get the body read fully into memory first.
        if (type2 == TypedInput.class) {
            if (RetrofitUtils2.isAnnotationPresent(annotations, Streaming.class)) {
                return IdentityBodyConverter.INSTANCE;
            }
            return BufferingConverter.INSTANCE;
        } else if (type2 == String.class) {
            return StringResponseConverter.INSTANCE;
        } else {
            // Void is checked before the Kotlin branch, so it still works when Kotlin is absent.
            if (type2 == Void.class) {
                return VoidConverter.INSTANCE;
            }
            // Referencing Unit.class throws NoClassDefFoundError when the Kotlin runtime is
            // missing. Catching it lets the lookup end with null instead of failing, and the flag
            // stops the load from being tried again.
            if (this.kotlinAvailable) {
                try {
                    if (type2 == Unit.class) {
                        return UnitConverter.INSTANCE;
                    }
                } catch (NoClassDefFoundError unused) {
                    this.kotlinAvailable = false;
                }
            }
            // Null tells the caller that this factory has no converter for the type.
            return null;
        }
    }

    @Override
    @javax.annotation.Nullable
    public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit2 retrofit) {
        // Unlike the response side, this tests the raw class with isAssignableFrom, so any
        // TypedOutput implementation is accepted and passed through as it is.
        if (TypedOutput.class.isAssignableFrom(RetrofitUtils2.getRawType((Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin")))) {
            return TypedOutputConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, Object> objectBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        // Only a declared type of exactly Object matches.
        if (((Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin")) == Object.class) {
            return ObjectIdentityConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, String> stringBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        if (((Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin")) == String.class) {
            return StringIdentityConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, Header> headerBodyConverter(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        if (((Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin")) == Header.class) {
            return HeaderIdentityConverter.INSTANCE;
        }
        return null;
    }

    /**
     * Returns its argument unchanged, null included; the String and Header converters below do the
     * same for their types.
     */
    static final class ObjectIdentityConverter implements Converter<Object, Object> {
        static final ObjectIdentityConverter INSTANCE = new ObjectIdentityConverter();

        ObjectIdentityConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public Object convert(Object value) {
            return value;
        }
    }

    static final class StringIdentityConverter implements Converter<String, String> {
        static final StringIdentityConverter INSTANCE = new StringIdentityConverter();

        StringIdentityConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public String convert(String value) {
            return value;
        }
    }

    static final class HeaderIdentityConverter implements Converter<Header, Header> {
        static final HeaderIdentityConverter INSTANCE = new HeaderIdentityConverter();

        HeaderIdentityConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public Header convert(Header value) {
            return value;
        }
    }

    static final class StringResponseConverter implements Converter<TypedInput, String> {
        static final StringResponseConverter INSTANCE = new StringResponseConverter();

        StringResponseConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public String convert(TypedInput value) throws UnsupportedEncodingException {
            return decodeString(value);
        }

        /**
         * Decodes only bodies already held in memory as TypedByteArray; any other TypedInput gives
         * null and is not read. The charset is parsed from the MIME type, with UTF-8 passed as the
         * fallback, and a null MIME type skips parsing and keeps UTF-8. A charset name the
         * platform does not know makes the String constructor throw UnsupportedEncodingException.
         */
        public String decodeString(TypedInput typedInput) throws UnsupportedEncodingException {
            TypedInput typedInput2 = (TypedInput) ZeusTransformUtils.wrapperContextForParams(typedInput, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
            if (ZeusTransformUtils.instanceOf(typedInput2, TypedByteArray.class)) {
                String str = "UTF-8";
                if (typedInput2.getMimeType() != null) {
                    str = CharsetUtils.parseCharset(typedInput2.getMimeType(), str);
                }
                return new String(((TypedByteArray) ZeusTransformUtils.preCheckCast(typedInput2, TypedByteArray.class, "com.bytedance.minigame.transfer.plugin")).getBytes(), str);
            }
            return null;
        }
    }

    /**
     * Hands the request body back as the TypedOutput it already is.
     */
    static final class TypedOutputConverter implements Converter<TypedOutput, TypedOutput> {
        static final TypedOutputConverter INSTANCE = new TypedOutputConverter();

        TypedOutputConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public TypedOutput convert(TypedOutput value) {
            return identity(value);
        }

        public TypedOutput identity(TypedOutput typedOutput) {
            return (TypedOutput) ZeusTransformUtils.wrapperContextForParams(typedOutput, TypedOutput.class, "com.bytedance.minigame.transfer.plugin");
        }
    }

    static final class IdentityBodyConverter implements Converter<TypedInput, TypedInput> {
        static final IdentityBodyConverter INSTANCE = new IdentityBodyConverter();

        IdentityBodyConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public TypedInput convert(TypedInput value) {
            return identity(value);
        }

        /**
         * Returns the body without reading it, so reading the data is left to the caller.
         */
        public TypedInput identity(TypedInput typedInput) {
            return (TypedInput) ZeusTransformUtils.wrapperContextForParams(typedInput, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
        }
    }

    static final class BufferingConverter implements Converter<TypedInput, TypedInput> {
        static final BufferingConverter INSTANCE = new BufferingConverter();

        BufferingConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public TypedInput convert(@javax.annotation.Nullable TypedInput value) throws IOException {
            return buffer(value);
        }

        /**
         * Null bodies and bodies already in a TypedByteArray are returned as they are. Any other
         * body is read to the end with RetrofitUtils2.toByteArray and rewrapped with the same MIME
         * type, so the result no longer depends on the original stream.
         */
        public TypedInput buffer(@javax.annotation.Nullable TypedInput typedInput) throws IOException {
            TypedInput typedInput2 = (TypedInput) ZeusTransformUtils.wrapperContextForParams(typedInput, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
            if (typedInput2 == null || ZeusTransformUtils.instanceOf(typedInput2, TypedByteArray.class)) {
                return typedInput2;
            }
            String mimeType = typedInput2.getMimeType();
            InputStream openStream = typedInput2.openStream();
            try {
                return new TypedByteArray(mimeType, RetrofitUtils2.toByteArray(openStream));
            } finally {
                if (openStream != null) {
                    try {
                        openStream.close();
                    } catch (IOException unused) {
                    }
                }
            }
        }
    }

    static final class VoidConverter implements Converter<TypedInput, Void> {
        static final VoidConverter INSTANCE = new VoidConverter();

        VoidConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public Void convert(TypedInput value) throws IOException {
            return consume(value);
        }

        /**
         * Opens the body stream only to close it, so no bytes are read; the result is always null.
         */
        public Void consume(TypedInput typedInput) throws IOException {
            InputStream openStream = ((TypedInput) ZeusTransformUtils.wrapperContextForParams(typedInput, TypedInput.class, "com.bytedance.minigame.transfer.plugin")).openStream();
            if (openStream != null) {
                openStream.close();
            }
            return null;
        }
    }

    static final class ToStringConverter implements Converter<Object, String> {
        static final ToStringConverter INSTANCE = new ToStringConverter();

        ToStringConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public String convert(Object value) {
            return stringify(value);
        }

        /**
         * Converts a value to text through its toString().
         */
        public String stringify(Object obj) {
            return obj.toString();
        }
    }

    static final class UnitConverter implements Converter<TypedInput, Unit> {
        static final UnitConverter INSTANCE = new UnitConverter();

        UnitConverter() {
        }

        @Override // com.bytedance.retrofit2.Converter
        public Unit convert(TypedInput value) {
            return closeBody(value);
        }

        /**
         * Like VoidConverter, this closes the body unread, but it returns the Unit singleton. An
         * IOException from opening or closing is printed and not thrown, so a Unit call still
         * succeeds.
         */
        public Unit closeBody(TypedInput typedInput) {
            TypedInput typedInput2 = (TypedInput) ZeusTransformUtils.wrapperContextForParams(typedInput, TypedInput.class, "com.bytedance.minigame.transfer.plugin");
            try {
                typedInput2.openStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Unit.INSTANCE;
        }
    }
}
