/*
 * Sends the same settings request twice, the second time with the signature flag in its query, and
 * compares what the local server received. With no security client created, the marked request
 * must carry the flag yet have the same header names as the plain one, showing that nothing was
 * added for signing.
 */
package com.bytedance.minigame.transfer.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.base.api.network.INetworkApi;
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager;
import com.bytedance.mobsec.metasec.ml.MetaSecUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;

/** With the native security library absent, a request marked for signing goes out as it is. */
@RunWith(RobolectricTestRunner.class)
public class SigningStartTest {
    @Test
    public void markedRequestGoesOutUnsigned() throws Exception {
        LocalServer.start();
        StartJobs.start();
        INetworkApi api = ServiceLocator.INSTANCE.getService(NetworkManager.class).getNetworkApi("https://games.example/");
        String url = "https://games.example/service/settings/v3/?caller_name=signing_test";
        api.get(url, false, new HashMap<>(), new HashMap<>()).execute();
        api.get(url + "&minigame_need_signature=1", false, new HashMap<>(), new HashMap<>()).execute();

        assertNull(MetaSecUtils.createClient("YOUR_METASEC_AID"));
        List<LocalServer.Request> sent = new ArrayList<>();
        // Filters by the caller_name this test uses; the last two matches are the plain and the
        // marked request, in send order.
        for (LocalServer.Request request : LocalServer.requests("/service/settings/v3/")) {
            if ("signing_test".equals(request.query.get("caller_name"))) {
                sent.add(request);
            }
        }
        LocalServer.Request plain = sent.get(sent.size() - 2);
        LocalServer.Request marked = sent.get(sent.size() - 1);
        assertEquals("1", marked.query.get("minigame_need_signature"));
        // Equal sets of header names mean no signing header was added to the marked request.
        assertEquals(plain.headers.keySet(), marked.headers.keySet());
    }
}
