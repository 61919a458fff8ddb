/*
 * Checks the request hook the account service installs, which adds the user's client access token
 * as a header. setUp registers a reflective proxy NetworkBridge whose only effect is to capture
 * the RequestCallback passed to addRequestCallback; every other call returns null. Starting the
 * account service registers that callback. send then calls it with a URL and a mutable header
 * list, and token reads back what was added.
 */
package com.bytedance.minigame.transfer.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.minigame.transfer.sdk.account.impl.AccountServiceImpl;
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager;
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge;
import com.bytedance.retrofit2.b.Header;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The access token goes on requests to the game hosts, marked URLs and login_settings prefixes. */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenHeaderTest {
    /**
     * A one-element array lets the proxy lambda store the callback; it stays null until
     * onStartFinish registers one, so send must not run before setUp.
     */
    private final NetworkBridge.RequestCallback[] callback = new NetworkBridge.RequestCallback[1];
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.INSTANCE.init(app, new InitConfig("app_1", "key_1"));
        NetworkBridge bridge = (NetworkBridge) Proxy.newProxyInstance(NetworkBridge.class.getClassLoader(),
                new Class<?>[]{NetworkBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addRequestCallback")) {
                        callback[0] = (NetworkBridge.RequestCallback) args[0];
                    }
                    return null;
                });
        // Registered before onStartFinish so the account service finds this bridge when it adds
        // its callback.
        ServiceLocator.register(NetworkBridge.class, bridge);
        new AccountServiceImpl().onStartFinish(app);
    }

    private List<Header> send(String url, Header... given) {
        // Copied into an ArrayList because List.of is immutable and the callback adds headers to
        // the list.
        List<Header> headers = new ArrayList<>(List.of(given));
        callback[0].onRequest(url, headers, null);
        return headers;
    }

    private static String token(List<Header> headers) {
        StringBuilder found = new StringBuilder();
        for (Header header : headers) {
            // The match ignores case, as HTTP header names do. Each match appends the value and
            // ';', so a single token reads 'act_9;' and a duplicate would read 'act_9;act_9;'.
            if (header.getName().equalsIgnoreCase("X-Client-Access-Token")) {
                found.append(header.getValue()).append(';');
            }
        }
        return found.toString();
    }

    @Test
    public void theTokenGoesOnlyWhereItIsWantedAndNeverTwice() {
        // Only the access token is set; the user becomes logged in through the login manager's
        // success path.
        AccountInfo user = new Gson().fromJson("{\"client_access_token\":\"act_9\"}", AccountInfo.class);
        LoginManager.INSTANCE.updateCurrentUserInfo(Result.success(user));

        // The game host path, the platform host, the query marker and the settings URL each get
        // the token once.
        assertEquals("act_9;", token(send("https://games-api.example/game/api/x")));
        assertEquals("act_9;", token(send("https://platform-api.example/y")));
        assertEquals("act_9;", token(send("https://other.example/z?minigame_need_access_token=1")));
        assertEquals("act_9;", token(send("https://play.example/settings")));
        // A URL with none of these marks gets no header.
        assertEquals("", token(send("https://other.example/z")));
        // A request that already carries the header, in any letter case, keeps its own value and
        // gets no second one.
        assertEquals("own;", token(send("https://games-api.example/a", new Header("x-client-access-token", "own"))));
    }

    @Test
    public void loggedOutRequestsGetNoToken() {
        // Logs out first, since login state lives in the shared LoginManager singleton and a user
        // may remain from another test.
        LoginManager.INSTANCE.logout(app, "test", false, false);
        assertTrue(token(send("https://games-api.example/game/api/x")).isEmpty());
    }
}
