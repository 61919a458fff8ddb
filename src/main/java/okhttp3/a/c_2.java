/*
 * Holds a list of InetAddress values together with a hostname string, and gives both back through
 * two getters.
 */
package okhttp3.a;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.InetAddress;
import java.util.List;

public class c_2 {

    private final List<InetAddress> jJx;

    private final String dEN;

    public c_2(List<InetAddress> addresses, String hostName) {
        // The list kept here is whatever the wrapper call returns for the passed list, so due()
        // returns that result.
        this.jJx = (List<InetAddress>) ZeusTransformUtils.wrapperContextForParams(addresses, List.class, "com.bytedance.minigame.transfer.plugin");
        this.dEN = hostName;
    }

    public List<InetAddress> due() {
        return jJx;
    }

    public String duf() {
        return dEN;
    }
}
