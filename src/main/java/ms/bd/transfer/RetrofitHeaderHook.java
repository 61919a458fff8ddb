/*
 * Watches network responses for a header with a particular name and forwards its value to
 * MatrixDispatcher.dispatch. handleTimestamp stores the given request ID and registers an
 * interceptor through RetrofitUtils. The interceptor passes each request on unchanged and inspects
 * only the returned headers. finalize removes the interceptor held in the field.
 */
package ms.bd.transfer;

import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

public final class RetrofitHeaderHook extends TimestampHandler {
    private Interceptor interceptor;
    /**
     * The interceptor reads requestId when a response arrives, not when it is created.
     */
    private long requestId;

    @Override
    public final Object handleTimestamp(long requestId) {
        this.requestId = requestId;
        this.interceptor = new Interceptor() {
            @Override
            public final Response2 proceed(Interceptor.InterceptorChain interceptorChain) {
                Interceptor.InterceptorChain chain = (Interceptor.InterceptorChain) ZeusTransformUtils.wrapperContextForParams(interceptorChain, Interceptor.InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
                // The request is forwarded without changes, and the response is returned whether
                // or not a header matched.
                Response2 response = chain.proceed(chain.request());
                for (Object item : response.getHeaders()) {
                    Header header = (Header) ZeusTransformUtils.preCheckCast(item, Header.class, "com.bytedance.minigame.transfer.plugin");
                    // Only the first header whose name equals the dispatched string and whose
                    // value is non-null is forwarded, and the method returns right after it.
                    if (((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(header.getName()) && header.getValue() != null) {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
                        arrayList.add(header.getValue());
                        // The forwarded array holds a dispatched string followed by the header's
                        // value.
                        String[] values = (String[]) arrayList.toArray(new String[0]);
                        long id = RetrofitHeaderHook.this.requestId;
                        String name = (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
                        int mode = HandlerRegistry.mode;
                        // Passes the stored request ID and a dispatched name along with the
                        // values; the call's result is ignored.
                        com.bytedance.mobsec.matrix.MatrixDispatcher.dispatch(117440513, 0, id, name, values);
                        return response;
                    }
                }
                return response;
            }
        };
        RetrofitUtils.addInterceptor(this.interceptor);
        // Returns TRUE every time, once the interceptor is registered.
        return Boolean.TRUE;
    }

    @Override
    public final void finalize() throws Throwable {
        RetrofitUtils.removeInterceptor(this.interceptor);
        super.finalize();
    }
}
