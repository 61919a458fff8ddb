/*
 * Each test runs WebJobs.prepare and registers EchoMethod and HeldMethod with ClassNameResolver
 * under the default finder's bridge name, so that finders build them from their class names.
 * container() gives a fresh BridgeProtocol on a new activity and web view. Permission rules go
 * into the local endpoints' XBRIDGE_PERMISSIONS under the app id and KEY.
 * PermissionManager.INSTANCE is initialised with a HostProvider whose saved map serves as storage.
 * In the asserts, code 0 is a passed call, -1 a call refused by the checks, and -2 an unknown
 * method.
 */
package com.bytedance.sdk.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.minigame.transfer.example.XBridgeJobs;
import com.bytedance.sdk.xbridge.cn.auth.PermissionManager;
import com.bytedance.sdk.xbridge.cn.auth.TasmVerifier;
import com.bytedance.sdk.xbridge.cn.auth.WebAuthChecker;
import com.bytedance.sdk.xbridge.cn.auth.bean.TASMEncryptInfo;
import com.bytedance.sdk.xbridge.cn.protocol.BridgeProtocol;
import com.bytedance.sdk.xbridge.cn.protocol.ClassNameResolver;
import com.bytedance.sdk.xbridge.cn.protocol.DefaultMethodFinder;
import com.bytedance.sdk.xbridge.cn.protocol.Releasable;
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthPriority;
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthResult;
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext;
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The new XBridge runtime: a container page's call through the protocol, the web checker's
 * rules from the permission config, the method finder's caches, and the Lynx template trailer.
 */
@RunWith(RobolectricTestRunner.class)
public class XBridgeProtocolTest {

    /** A method of the access given, answering its params back; the finder makes it by class name. */
    public static class EchoMethod implements IDLXBridgeMethod {
        /**
         * name and access are plain fields, so check() and HeldMethod can reuse this class with
         * other values. The default is PROTECT.
         */
        String name = "test.echo";
        Access access = Access.PROTECT;

        @Override public String getName() { return name; }
        @Override public Access getAccess() { return access; }
        @Override public boolean isSupported() { return true; }

        @Override
        public void invoke(BridgeContext bridgeContext, Map<String, ?> params, ResultCallback callback) {
            // Answers code 0 with the params as data, so a caller reads back exactly what it sent,
            // for example n = 7.
            callback.onResult(Map.of("code", 0, "msg", "", "data", params));
        }
    }

    /** A method kept by the finder that made it, until the finder is released. */
    public static class HeldMethod extends EchoMethod implements Releasable {
        boolean released;

        public HeldMethod() {
            name = "test.held";
        }

        @Override
        public void release() {
            released = true;
        }
    }

    @Before
    public void start() throws Exception {
        WebJobs.prepare();
        XBridgeJobs.letMonitorThrough();
        ClassNameResolver.register(DefaultMethodFinder.BRIDGE_NAME, "test.echo", EchoMethod.class.getName());
        ClassNameResolver.register(DefaultMethodFinder.BRIDGE_NAME, "test.held", HeldMethod.class.getName());
    }

    private static BridgeProtocol<JSONObject> container() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        return XBridgeJobs.container(game, new WebView(game), new ArrayList<>());
    }

    @Test
    public void aPageCallsTheCertMethodThroughTheProtocolCheckedByTheConfigFromTheServer() throws Exception {
        // permissions() fetches the config. The saved value containing "resource-cdn" shows that
        // the config from the server was stored.
        XBridgeJobs.HostProvider provider = XBridgeJobs.permissions("^https://game\\.resource-cdn\\.example/", "private");
        assertTrue(provider.saved.values().iterator().next().contains("resource-cdn"));
        BridgeProtocol<JSONObject> container = container();
        JSONObject answer = XBridgeJobs.callFromPage(container, WebJobs.PAGE, "cert.openByteCert", XBridgeJobs.certParams());
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.getJSONObject("data").has("errorCode"));
        // Passing only scene is not enough for the method, so the call answers CODE_INVALID_PARAM.
        JSONObject partial = XBridgeJobs.callFromPage(container, WebJobs.PAGE, "cert.openByteCert", new JSONObject().put("scene", "game"));
        assertEquals(IDLXBridgeMethod.CODE_INVALID_PARAM, partial.getInt("code"));
        // A page url that no rule matches is refused with -1. An unregistered method name gives
        // -2.
        assertEquals(-1, XBridgeJobs.callFromPage(container, "https://other.example/", "cert.openByteCert", XBridgeJobs.certParams()).getInt("code"));
        assertEquals(-2, XBridgeJobs.callFromPage(container, WebJobs.PAGE, "x.unknown", new JSONObject()).getInt("code"));
        assertTrue(XBridgeJobs.reported("cert.openByteCert").toString().contains("\"success\":true"));
    }

    /**
     * Builds a bare web BridgeCall for the url and runs WebAuthChecker on it directly, outside the
     * protocol. The EchoMethod gets the name and access under test.
     */
    private static AuthResult check(String url, String method, IDLXBridgeMethod.Access access) throws Exception {
        EchoMethod echo = new EchoMethod();
        echo.name = method;
        echo.access = access;
        com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall<JSONObject> call =
                new com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall<JSONObject>(method) {
                    @Override public JSONObject getResult() { return null; }
                    @Override public JSONObject getParams() { return new JSONObject(); }
                    @Override public com.bytedance.sdk.xbridge.core.PlatformType getPlatformType() { return com.bytedance.sdk.xbridge.core.PlatformType.WEB; }
                    @Override public String getUrl() { return url; }
                };
        // The call carries KEY, the same key under which the rules are published.
        call.setData(XBridgeJobs.KEY);
        return new WebAuthChecker().authenticate(call, echo);
    }

    @Test
    public void theWebCheckerWeighsInclusionExclusionThenTheGroupLevel() throws Exception {
        // Rule 1 matches /pay/ as group secure, includes app.pay and excludes app.refund. Rule 2
        // matches any game. url as group private. Traced below: on the pay url, app.pay passes as
        // an inclusion, app.other at SECURE fails, and app.refund fails even as PUBLIC. On
        // game.example, PRIVATE passes and SECURE fails. An unmatched url passes only PUBLIC.
        localserver.WebEndpoints.XBRIDGE_PERMISSIONS.put(XBridgeJobs.APP_ID, new JSONObject().put(XBridgeJobs.KEY, new org.json.JSONArray()
                .put(new JSONObject().put("pattern", "/pay/").put("group", "secure")
                        .put("included_methods", new org.json.JSONArray().put("app.pay"))
                        .put("excluded_methods", new org.json.JSONArray().put("app.refund")))
                .put(new JSONObject().put("pattern", "^https://game\\.").put("group", "private"))));
        // Initialised only after the rules are in place, so the manager reads them.
        PermissionManager.INSTANCE.init(new XBridgeJobs.HostProvider());
        String pay = "https://game.example/pay/index.html";
        assertEquals(new AuthResult(true, true), check(pay, "app.pay", IDLXBridgeMethod.Access.SECURE));
        assertFalse(check(pay, "app.other", IDLXBridgeMethod.Access.SECURE).getPassed());
        assertFalse(check(pay, "app.refund", IDLXBridgeMethod.Access.PUBLIC).getPassed());
        assertTrue(check("https://game.example/", "app.info", IDLXBridgeMethod.Access.PRIVATE).getPassed());
        assertFalse(check("https://game.example/", "app.info", IDLXBridgeMethod.Access.SECURE).getPassed());
        assertTrue(check("https://else.example/", "app.info", IDLXBridgeMethod.Access.PUBLIC).getPassed());
        assertFalse(check("https://else.example/", "app.info", IDLXBridgeMethod.Access.PROTECT).getPassed());
        assertFalse(check("about:blank", "app.info", IDLXBridgeMethod.Access.PROTECT).getPassed());
    }

    @Test
    public void theStoredConfigServesWhenTheServerHasNone() throws Exception {
        // The first provider fetches and saves the config. The server's copy is then cleared, and
        // a new provider seeded with the saved map must supply the rules on its own.
        XBridgeJobs.HostProvider provider = XBridgeJobs.permissions("^https://stored\\.example/", "private");
        localserver.WebEndpoints.XBRIDGE_PERMISSIONS.clear();
        XBridgeJobs.HostProvider next = new XBridgeJobs.HostProvider();
        next.saved.putAll(provider.saved);
        PermissionManager.INSTANCE.init(next);
        assertTrue(check("https://stored.example/a", "app.info", IDLXBridgeMethod.Access.PRIVATE).getPassed());
    }

    @Test
    public void aFinderKeepsItsReleasableMethodsUntilReleasedAndTheOthersGoGlobal() throws Exception {
        XBridgeJobs.permissions("^https://game\\.resource-cdn\\.example/", "protected");
        BridgeProtocol<JSONObject> container = container();
        JSONObject answer = XBridgeJobs.callFromPage(container, WebJobs.PAGE, "test.echo", new JSONObject().put("n", 7));
        assertEquals(7, answer.getJSONObject("data").getInt("n"));
        // A Releasable method is kept by the finder that made it, so two lookups on one container
        // return the same object.
        HeldMethod held = (HeldMethod) container.findMethod("test.held");
        assertSame(held, container.findMethod("test.held"));
        // A method that is not Releasable is shared by a fresh container too.
        assertSame(container.findMethod("test.echo"), container().findMethod("test.echo"));
        assertNull(container.findMethod("test.missing"));
        container.release();
        assertTrue(held.released);
        // After release, the kept HeldMethod has been released, and the next lookup builds a new
        // instance.
        assertFalse(held == container.findMethod("test.held"));
    }

    @Test
    public void anInterruptingAuthenticatorDecidesBeforeTheLaterOnes() throws Exception {
        XBridgeJobs.permissions("^https://nowhere\\.example/", "public");
        BridgeProtocol<JSONObject> container = container();
        // The rules cover only nowhere.example. Only this HIGH-priority authenticator's result can
        // let the call from other.example pass with code 0.
        container.addAuthenticator((call, method) -> new AuthResult(true, true), AuthPriority.HIGH);
        assertEquals(0, XBridgeJobs.callFromPage(container, "https://other.example/", "test.echo", new JSONObject()).getInt("code"));
    }

    @Test
    public void aTemplateTrailerVerifiesOnlyWithItsOwnContentAndKey() throws Exception {
        // The signature covers the content from offset 4, so the "HEAD" prefix stays outside it.
        // The trailer follows: the signature, then its length as 4 little-endian bytes, then
        // fields in the layout the parser reads. The 4-byte value 3 is read back as the version.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] content = "HEADtemplate body".getBytes();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(content, 4, content.length - 4);
        byte[] signature = signer.sign();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(content);
        file.write(signature);
        file.write(le(signature.length, 4));
        file.write(0x11);
        file.write(1);
        file.write(le(1700000000L, 8));
        file.write(le(3, 4));
        file.write(le(978000000, 4));
        byte[] bytes = file.toByteArray();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        TASMEncryptInfo info = TasmVerifier.INSTANCE.parse(bytes);
        assertEquals(3, info.getVersion());
        assertTrue(TasmVerifier.INSTANCE.verify(info, bytes, key));
        // Index 5 lies inside the signed range, so flipping one bit there makes verification fail.
        bytes[5] ^= 1;
        assertFalse(TasmVerifier.INSTANCE.verifyFile(bytes, key));
    }

    /**
     * Writes the low size bytes of value in little-endian order, lowest byte first. For example,
     * le(3, 4) gives {3, 0, 0, 0} and le(258, 2) gives {2, 1}.
     */
    private static byte[] le(long value, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }
}
