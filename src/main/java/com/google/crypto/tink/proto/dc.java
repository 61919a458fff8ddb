/*
 * Holds a protobuf-lite message with three fields: an int version (field 1), a nested dg params
 * message (field 2) and a byte string keyValue (field 3). It also supplies parsing, building and
 * the runtime dispatch for the message. The field setters are private, so outside code changes a
 * message only through the nested Builder, which calls cjR() before every change and then edits
 * its held message gEA. The static block creates DEFAULT_INSTANCE first, and the parsers,
 * newBuilder and the dispatch method a all start from it. Reading an unset params returns dg's
 * default rather than null.
 */
package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.au;
import com.google.crypto.tink.shaded.protobuf.bp;
import com.google.crypto.tink.shaded.protobuf.ch;
import com.google.crypto.tink.shaded.protobuf.cy;
import com.google.crypto.tink.shaded.protobuf.u;
import com.google.crypto.tink.shaded.protobuf.z;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class dc extends GeneratedMessageLite<dc, dc.Builder> implements df {
    /**
     * Shared empty message. It is the prototype for every parse and builder and is what
     * getDefaultInstance returns, so nothing may modify it.
     */
    private static final dc DEFAULT_INSTANCE;
    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    public static final int PARAMS_FIELD_NUMBER = 2;
    /**
     * Created lazily in GET_PARSER under a lock on dc.class. It is volatile so that a thread
     * seeing a non-null value also sees a fully built parser.
     */
    private static volatile cy<dc> PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Starts as u.gCF, which is also the value clearKeyValue restores, because the default
     * instance is built with this initializer.
     */
    private u keyValue_ = u.gCF;
    /**
     * Null means unset. bQg reports presence from this field, and bWu substitutes dg's default
     * when it is null.
     */
    private dg params_;
    /**
     * Defaults to 0, which is the value clearVersion restores.
     */
    private int version_;

    /**
     * These three overrides only forward to the runtime's base implementations under the names the
     * interface expects.
     */
    @Override
    public ch.a_2 bQm() {
        return super.cjI();
    }

    @Override
    public ch.a_2 bQn() {
        return super.cjD();
    }

    @Override
    public ch bQo() {
        return super.cjC();
    }

    /**
     * Private, so new instances come only from the static block and from NEW_MUTABLE_INSTANCE.
     */
    private dc() {
    }

    @Override
    public int getVersion() {
        return this.version_;
    }

    /**
     * Outside code changes version only through Builder.setVersion, which runs cjR() first.
     */
    private void setVersion(int version) {
        this.version_ = version;
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    /**
     * True once setParams or mergeParams has stored a value, and false again after clearParams.
     */
    @Override
    public boolean bQg() {
        return this.params_ != null;
    }

    /**
     * Never returns null, because an unset field reads as dg.bWI(). Use bQg to tell an unset field
     * from an empty message.
     */
    @Override
    public dg bWu() {
        dg params = this.params_;
        return params == null ? dg.bWI() : params;
    }

    private void setParams(dg params) {
        // getClass() is called only to throw NullPointerException on a null argument before the
        // field is touched.
        params.getClass();
        this.params_ = params;
    }

    private void mergeParams(dg params) {
        params.getClass();
        dg current = this.params_;
        // When nothing or only dg.bWI() is stored, the argument is stored as is. For example, with
        // params_ unset, mergeParams(p) leaves params_ pointing at p. The reference comparison
        // treats a stored default as empty, so no merged copy is built.
        if (current == null || current == dg.bWI()) {
            this.params_ = params;
            return;
        }
        // Seeds a dg builder with the current value through dg.m, layers the argument on top with
        // d(params), and builds with cjV. For example, with q stored, mergeParams(p) stores a new
        // message made from q, then p.
        this.params_ = (dg) ZeusTransformUtils.preCheckCast(((dg.a_2) ZeusTransformUtils.preCheckCast(dg.m(this.params_).d(params), dg.a_2.class, "com.bytedance.minigame.transfer.plugin")).cjV(), dg.class, "com.bytedance.minigame.transfer.plugin");
    }

    private void clearParams() {
        // Resets to null rather than to the default, so bQg turns false and bWu falls back to
        // dg.bWI().
        this.params_ = null;
    }

    @Override
    public u bQe() {
        return this.keyValue_;
    }

    private void setKeyValue(u keyValue) {
        // Rejects null with NullPointerException. To empty the field, call clearKeyValue instead.
        keyValue.getClass();
        this.keyValue_ = keyValue;
    }

    private void clearKeyValue() {
        // Reads the value back from DEFAULT_INSTANCE, which still holds its initial u.gCF.
        this.keyValue_ = getDefaultInstance().bQe();
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to a runtime parse method as the prototype
     * and casts the result back. Overloads taking an au registry pass it through unchanged, and
     * malformed input surfaces as bp.
     */
    public static dc parseFrom(ByteBuffer byteBuffer) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, byteBuffer), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(ByteBuffer byteBuffer, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, byteBuffer, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(u bytes) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, bytes), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(u bytes, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, bytes, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(byte[] bytes) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, bytes), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(byte[] bytes, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, bytes, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(InputStream inputStream) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, inputStream), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(InputStream inputStream, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.a(DEFAULT_INSTANCE, inputStream, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * bL and aM go through the runtime's b(...) entry point, not the a(...) used by
     * parseFrom(InputStream), so they are not interchangeable with those overloads by signature
     * alone.
     */
    public static dc bL(InputStream inputStream) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(b(DEFAULT_INSTANCE, inputStream), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc aM(InputStream inputStream, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(b(DEFAULT_INSTANCE, inputStream, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * The z overloads also call b(...), the same entry point as bL and aM, but with a z input.
     */
    public static dc parseFrom(z input) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.b(DEFAULT_INSTANCE, input), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static dc parseFrom(z input, au registry) throws bp {
        return (dc) ZeusTransformUtils.preCheckCast(GeneratedMessageLite.b(DEFAULT_INSTANCE, input, registry), dc.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Starts from DEFAULT_INSTANCE via cjH, so a new builder holds an empty message.
     */
    public static Builder newBuilder() {
        return (Builder) ZeusTransformUtils.preCheckCast(DEFAULT_INSTANCE.cjH(), Builder.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Seeds the builder from prototype through DEFAULT_INSTANCE.a, so the builder begins with
     * prototype's field values.
     */
    public static Builder newBuilder(dc prototype) {
        return (Builder) ZeusTransformUtils.preCheckCast(DEFAULT_INSTANCE.a(prototype), Builder.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Mutable front for dc. Each setter and clearer calls cjR() before reaching into the held
     * message gEA, then returns this so that calls can chain.
     */
    public static final class Builder extends GeneratedMessageLite.a_2<dc, Builder> implements df {
        /**
         * The overrides from here down to the private constructor only forward to superclass
         * methods under the names the interfaces expect. None of them holds logic of its own.
         */
        @Override
        public com.google.crypto.tink.shaded.protobuf.a_2.a_3 a(com.google.crypto.tink.shaded.protobuf.a_2 message) {
            return super.c((GeneratedMessageLite) ZeusTransformUtils.preCheckCast(message, GeneratedMessageLite.class, "com.bytedance.minigame.transfer.plugin"));
        }

        @Override
        public com.google.crypto.tink.shaded.protobuf.a_2.a_3 a(byte[] bytes, int offset, int length, au registry) {
            return super.g(bytes, offset, length, registry);
        }

        @Override
        public ch.a_2 ab(InputStream inputStream) {
            return super.dA(inputStream);
        }

        @Override
        public ch.a_2 af(u bytes) {
            return super.dU(bytes);
        }

        @Override
        public com.google.crypto.tink.shaded.protobuf.a_2.a_3 b(z input, au registry) {
            return super.bd(input, registry);
        }

        @Override
        public ch.a_2 b(u bytes, au registry) {
            return super.aO(bytes, registry);
        }

        @Override
        public ch.a_2 b(z input) {
            return super.aO(input);
        }

        @Override
        public ch.a_2 b(byte[] bytes, int offset, int length, au registry) {
            return super.g(bytes, offset, length, registry);
        }

        @Override
        public ch.a_2 b(byte[] bytes, au registry) {
            return super.aO(bytes, registry);
        }

        @Override
        public ch bQv() {
            return super.cjV();
        }

        @Override
        public ch bQw() {
            return super.cjW();
        }

        @Override
        public ch.a_2 bQx() {
            return super.cjT();
        }

        @Override
        public ch.a_2 bc(byte[] bytes) {
            return super.cP(bytes);
        }

        @Override
        public ch.a_2 c(z input, au registry) {
            return super.bd(input, registry);
        }

        @Override
        public ch.a_2 c(InputStream inputStream, au registry) {
            return super.cB(inputStream, registry);
        }

        @Override
        public Object clone() {
            // Returns cjU, the same call behind bQt and bQu.
            return super.cjU();
        }

        @Override
        public com.google.crypto.tink.shaded.protobuf.a_2.a_3 w(byte[] bytes, int offset, int length) {
            return super.N(bytes, offset, length);
        }

        @Override
        public ch.a_2 x(byte[] bytes, int offset, int length) {
            return super.N(bytes, offset, length);
        }

        @Override
        public ch.a_2 j(ch message) {
            return super.k((ch) ZeusTransformUtils.wrapperContextForParams(message, ch.class, "com.bytedance.minigame.transfer.plugin"));
        }

        @Override
        public ch bQo() {
            return super.cjC();
        }

        @Override
        public com.google.crypto.tink.shaded.protobuf.a_2.a_3 bQt() {
            return super.cjU();
        }

        @Override
        public ch.a_2 bQu() {
            return super.cjU();
        }

        private Builder() {
            // Passing DEFAULT_INSTANCE makes the builder begin from the empty message.
            super(dc.DEFAULT_INSTANCE);
        }

        @Override
        public int getVersion() {
            // Reads straight from gEA, so the result reflects every setter call made so far.
            return ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).getVersion();
        }

        public Builder setVersion(int version) {
            // cjR() must run before the write. Every mutating method in this builder keeps that
            // order.
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).setVersion(version);
            return this;
        }

        public Builder clearVersion() {
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).clearVersion();
            return this;
        }

        @Override
        public boolean bQg() {
            return ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).bQg();
        }

        @Override
        public dg bWu() {
            return ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).bWu();
        }

        public Builder setParams(dg params) {
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).setParams(params);
            return this;
        }

        public Builder setParams(dg.a_2 builder) {
            // Builds the given dg builder with cjW and stores the resulting message.
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).setParams((dg) ZeusTransformUtils.preCheckCast(builder.cjW(), dg.class, "com.bytedance.minigame.transfer.plugin"));
            return this;
        }

        public Builder mergeParams(dg params) {
            // Merges into the held message as dc.mergeParams does: an unset or default params is
            // replaced, and any other value is combined with the argument.
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).mergeParams(params);
            return this;
        }

        public Builder clearParams() {
            // Leaves params unset, so bQg returns false afterwards.
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).clearParams();
            return this;
        }

        @Override
        public u bQe() {
            return ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).bQe();
        }

        public Builder setKeyValue(u keyValue) {
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).setKeyValue(keyValue);
            return this;
        }

        public Builder clearKeyValue() {
            cjR();
            ((dc) ZeusTransformUtils.preCheckCast(this.gEA, dc.class, "com.bytedance.minigame.transfer.plugin")).clearKeyValue();
            return this;
        }
    }

    // Dispatches the protobuf runtime's per-message operations.
    @Override
    public final Object a(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // The runtime calls this with an operation code. Any code not listed throws
        // UnsupportedOperationException.
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new dc();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // The runtime resolves these strings to the private fields, so renaming a field
                // requires changing its string here too.
                return a(DEFAULT_INSTANCE, "", new Object[]{"version_", "params_", "keyValue_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking. The unlocked read skips the lock after the first call,
                // and the second read inside the lock stops two threads from each creating a
                // parser.
                cy<dc> parser = PARSER;
                if (parser == null) {
                    synchronized (dc.class) {
                        parser = PARSER;
                        if (parser == null) {
                            // The parser is built around DEFAULT_INSTANCE as its prototype.
                            parser = new GeneratedMessageLite.b_2<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports 1, so the runtime treats every dc as initialized without checking
                // its fields.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                // Nothing is stored, because the answer above is constant.
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Runs once at class load, before any static method can use DEFAULT_INSTANCE. It then
        // hands the class and the instance to the runtime through GeneratedMessageLite.a.
        dc defaultInstance = new dc();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.a(dc.class, defaultInstance);
    }

    public static dc getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static cy<dc> parser() {
        // Returns whatever cjB yields on the default instance, rather than reading PARSER
        // directly.
        return DEFAULT_INSTANCE.cjB();
    }
}
