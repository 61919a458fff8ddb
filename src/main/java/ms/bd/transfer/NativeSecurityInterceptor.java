/*
 * Installs a NetworkHub.SecurityFactorProvider that computes extra request fields through native
 * dispatcher calls keyed by a stored handle. handleTimestamp stores its argument as nativeHandle
 * and registers a new provider; the provider reads that field on each request, so a later call
 * replaces both the handle and the provider. For each request, the provider checks the URL,
 * flattens the headers into key/value pairs, chooses one of two dispatcher calls by URL prefix,
 * and turns the returned alternating array into a map. finalize passes the handle to two
 * dispatcher calls and then sets it to -1.
 */
package ms.bd.transfer;

import com.bytedance.frameworks.baselib.network.http.NetworkHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides native factor signatures for network requests.
 */
public final class NativeSecurityInterceptor extends TimestampHandler {

    /**
     * Written by handleTimestamp and read by the provider at request time and by finalize; it
     * holds -1 once finalize has run.
     */
    private long nativeHandle;

    @Override
    public final void finalize() throws Throwable {
        long handle = this.nativeHandle;
        int defaultId = HandlerRegistry.DEFAULT_ID;
        // Both dispatcher calls receive the current handle; the field is reset to -1 only after
        // them, so neither call sees the reset value.
        com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(50331650, 0, handle, null, null);
        com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(100663298, 0, this.nativeHandle, null, null);
        this.nativeHandle = -1L;
        super.finalize();
    }

    @Override
    public final Object handleTimestamp(long timestamp) {
        // The argument is kept only as the native handle that the provider and finalize pass on;
        // it is not used as a time value here.
        this.nativeHandle = timestamp;

        // Create and register the provider
        NetworkHub.SecurityFactorProvider factorProvider = new NetworkHub.SecurityFactorProvider() {
            @Override
            public final Map<String, String> onCallToAddSecurityFactor(String url, Map<String, List<String>> headers) {
                Map wrappedHeaders = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                        "com.bytedance.minigame.transfer.plugin");
                HashMap<String, String> resultMap = new HashMap<>();

                // A null URL or null header map returns an empty map straight away, without the
                // URL check or the failure record.
                if (url != null && wrappedHeaders != null) {
                    String lowerCaseUrl = url.toLowerCase();
                    // The lowercased copy of the URL must contain at least one of three
                    // dispatcher-supplied strings; otherwise a RuntimeException with a
                    // dispatcher-supplied message is thrown out of the provider. The original url,
                    // not the lowercased one, is what gets passed on later.
                    if (!lowerCaseUrl.contains((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"))
                            && !lowerCaseUrl.contains((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"))
                            && !lowerCaseUrl.contains((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"))) {
                        throw new RuntimeException((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                                0, 0L, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                    // Every request that passes the URL check is recorded here, before any fields
                    // are computed.
                    ErrorTracker.getInstance().recordFailure();

                    List<String> factorFields = new ArrayList<>();
                    // Each header adds its key and then the first value from its list, in map
                    // iteration order; for example, {"A": ["1","2"], "B": []} yields ["A","1"],
                    // because headers with a null key, an empty or null list, or a null first
                    // value are skipped.
                    for (Object item : wrappedHeaders.entrySet()) {
                        Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class,
                                "com.bytedance.minigame.transfer.plugin");
                        String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
                                "com.bytedance.minigame.transfer.plugin");
                        String value = null;
                        if (entry.getValue() != null && ((List) ZeusTransformUtils.preCheckCast(entry.getValue(),
                                List.class, "com.bytedance.minigame.transfer.plugin")).size() > 0) {
                            value = (String) ZeusTransformUtils.preCheckCast(((List) ZeusTransformUtils.preCheckCast(entry.getValue(),
                                    List.class, "com.bytedance.minigame.transfer.plugin")).get(0), String.class,
                                    "com.bytedance.minigame.transfer.plugin");
                        }

                        if (key != null && value != null) {
                            factorFields.add(key);
                            factorFields.add(value);
                        }
                    }

                    String[] extraFields = null;
                    // The prefixes are tested in order and the first match wins; a URL matching
                    // neither prefix makes no native call and gets an empty map.
                    if (lowerCaseUrl.startsWith((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"))) {
                        String[] fieldArray = factorFields.toArray(new String[0]);
                        long handle = NativeSecurityInterceptor.this.nativeHandle;
                        int defaultId = HandlerRegistry.DEFAULT_ID;
                        // The first branch passes the handle, the original url and the flattened
                        // pairs to the dispatcher.
                        extraFields = (String[]) com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(50331649, 0, handle, url, fieldArray);
                    } else if (lowerCaseUrl.startsWith((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217,
                            0, 0L, "", new byte[]{}), String.class,
                            "com.bytedance.minigame.transfer.plugin"))) {
                        // The second branch appends one more pair, a dispatcher-supplied key with
                        // the url as its value, so the URL reaches the native side inside the
                        // array, and null is passed in place of the url argument.
                        factorFields.add((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0,
                                0L, "", new byte[]{}), String.class,
                                "com.bytedance.minigame.transfer.plugin"));
                        factorFields.add(url);
                        String[] fieldArray = factorFields.toArray(new String[0]);
                        long handle = NativeSecurityInterceptor.this.nativeHandle;
                        int defaultId = HandlerRegistry.DEFAULT_ID;
                        extraFields = (String[]) com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(100663297, 0, handle, null, fieldArray);
                    }

                    if (extraFields != null) {
                        HashMap<String, String> signedFactors = new HashMap<>();
                        // The returned array is read as alternating keys and values, so
                        // ["k1","v1","k2","v2"] becomes {k1=v1, k2=v2}; it must have an even
                        // length, because each step reads index i + 1.
                        for (int i = 0; i < extraFields.length; i += 2) {
                            signedFactors.put(extraFields[i], extraFields[i + 1]);
                        }
                        return signedFactors;
                    }
                    // A null result from the native call yields the empty map.
                    return resultMap;
                }
                return resultMap;
            }
        };

        synchronized (this) {
            // Registration happens under this object's monitor; each call installs a new provider
            // instance.
            NetworkHub.setSecurityFactorProvider(factorProvider);
        }

        // TRUE is returned whenever registration completes.
        return Boolean.TRUE;
    }
}
