package ms.bd.transfer;

import com.bytedance.retrofit2.ap;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.retrofit2.d.a_2;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

public final class RetrofitHeaderHook extends TimestampHandler {
    private a_2 interceptor;
    private long requestId;

    @Override
    public final Object handleTimestamp(long requestId) {
        this.requestId = requestId;
        this.interceptor = new a_2() {
            @Override
            public final ap a(a_2.a_3 interceptorChain) {
                a_2.a_3 chain = (a_2.a_3) ZeusTransformUtils.wrapperContextForParams(interceptorChain, a_2.a_3.class, "com.bytedance.minigame.transfer.plugin");
                ap response = chain.O(chain.baA());
                for (Object item : response.Wx()) {
                    b_2 header = (b_2) ZeusTransformUtils.preCheckCast(item, b_2.class, "com.bytedance.minigame.transfer.plugin");
                    if (((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.a_2.a(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")).equals(header.getName()) && header.getValue() != null) {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add((String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.a_2.a(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
                        arrayList.add(header.getValue());
                        String[] values = (String[]) arrayList.toArray(new String[0]);
                        long id = RetrofitHeaderHook.this.requestId;
                        String name = (String) ZeusTransformUtils.preCheckCast(com.bytedance.mobsec.matrix.a_2.a(16777217, 0, 0, "", new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin");
                        int mode = HandlerRegistry.mode;
                        com.bytedance.mobsec.matrix.a_2.a(117440513, 0, id, name, values);
                        return response;
                    }
                }
                return response;
            }
        };
        RetrofitUtils.g(this.interceptor);
        return Boolean.TRUE;
    }

    @Override
    public final void finalize() throws Throwable {
        RetrofitUtils.h(this.interceptor);
        super.finalize();
    }
}
