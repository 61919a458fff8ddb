/*
 * Builds one OkHttpClient per builder instance on first request and caches it, with a connection
 * pool, timeouts taken from NetworkHub, custom DNS and proxy selection, several interceptors, and
 * one network interceptor that tags failures and responses with the remote IP. A static protocol
 * mode, set once, chooses the protocol list. Applying that list marks the mode as used, so only
 * the first client built or fetched afterwards receives it. On API 16–21 devices the builder is
 * steered toward TLS 1.2. A static customizer, if one is set, gets the last word before build.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import android.os.Build;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.common.wschannel.channel.connection.TlsSocketFactory;
import com.bytedance.frameworks.baselib.network.http.NetworkHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;

/**
 * Builder of okhttp3.OkHttpClient.
 */
public class OkHttp3ClientBuilder {
    public static final String TAG = "OkHttp3Builder";
    /**
     * Values 1–3 select a protocol list in applyProtocols, 4 marks that a list has already been
     * applied, and 0 means none was requested.
     */
    private static final int PROTOCOL_HTTP2 = 1;
    private static final int PROTOCOL_SPDY = 2;
    private static final int PROTOCOL_HTTP1 = 3;
    private static final int PROTOCOL_NEGOTIATED = 4;

    // protocolMode will be changed to PROTOCOL_NEGOTIATED when builder create okhttp3 client.
    private static int protocolMode = 0;
    private OkHttpCallback callback;

    /**
     * Created lazily under the NetworkHub class lock and then reused, or rebuilt once if a
     * protocol mode is pending.
     */
    private OkHttpClient client;

    public void setCallback(OkHttpCallback callback) {
        this.callback = (OkHttpCallback) ZeusTransformUtils.wrapperContextForParams(callback, OkHttpCallback.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Set protocols by customized mode.
     * Use default protocols when not setting protocol mode.
     * @param mode customized mode
     */
    public static void setProtocolMode(int mode) {
        // Only the first positive mode is kept. Zero or negative values are ignored, as is any
        // later call, including one made after the mode has become 4.
        if (mode > 0 && protocolMode == 0) {
            protocolMode = mode;
        }
    }

    private static OkHttpClient applyProtocolMode(OkHttpClient client) {
        // newBuilder carries over every other setting, so the rebuilt client differs only in its
        // protocol list.
        if (protocolMode > 0 && protocolMode < PROTOCOL_NEGOTIATED && client != null) {
            OkHttpClient.Builder builder = client.newBuilder();
            applyProtocols(builder);
            client = builder.build();
        }
        return client;
    }

    private static void applyProtocols(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }
        List<Protocol> protocols = new ArrayList<Protocol>();
        // Example: mode 1 gives [HTTP_2, HTTP_1_1], mode 2 gives [SPDY_3, HTTP_1_1], and mode 3
        // gives [HTTP_1_1] alone.
        switch (protocolMode) {
            case PROTOCOL_HTTP2:
                protocols.add(Protocol.HTTP_2);
                break;
            case PROTOCOL_SPDY:
                protocols.add(Protocol.SPDY_3);
                break;
            case PROTOCOL_HTTP1:
                break;
            default:
                protocols.add(Protocol.HTTP_2);
                protocols.add(Protocol.SPDY_3);
                break;
        }
        // Marks the mode as consumed, so both callers skip it from now on and setProtocolMode can
        // no longer change it.
        protocolMode = PROTOCOL_NEGOTIATED;
        // http/1.1 must be added.
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(Collections.unmodifiableList(protocols));
    }

    public OkHttpClient getClient() {
        return getOrCreateClient(true);
    }

    /**
     * When useCookie is true, NetworkHub.getCookieManager() is called first, outside the lock. The
     * client itself is always built with CookieJar.NO_COOKIES.
     */
    public OkHttpClient getOrCreateClient(boolean useCookie) {
        if(useCookie){
            NetworkHub.getCookieManager();
        }
        // Locking on NetworkHub.class rather than this serializes creation and the update of the
        // static protocolMode across all builder instances.
        synchronized (NetworkHub.class) {
            if (this.client != null) {
                // A mode set after the client was built is applied here, and the rebuilt client
                // replaces the cached one.
                this.client = applyProtocolMode(this.client);
                return this.client;
            }

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (protocolMode > 0 && protocolMode < PROTOCOL_NEGOTIATED) {
                applyProtocols(builder);
            }
            // Keeps up to 15 idle connections, each for at most 3 × 60 × 1000 = 180000 ms, which
            // is three minutes.
            builder.connectionPool(new ConnectionPool(15, 3L * 60 * 1000, TimeUnit.MILLISECONDS));
            builder.readTimeout(NetworkHub.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.connectTimeout(NetworkHub.getConnectTimeoutMs(), TimeUnit.MILLISECONDS);
            // The write timeout reuses the connect timeout value.
            builder.writeTimeout(NetworkHub.getConnectTimeoutMs(), TimeUnit.MILLISECONDS);
            // Attach the remote address of the connection to error messages and response headers.
            builder.addNetworkInterceptor((Interceptor)(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    chain = (Interceptor.Chain) ZeusTransformUtils.wrapperContextForParams(chain, Interceptor.Chain.class,
                            "com.bytedance.minigame.transfer.plugin");
                    Request request= chain.request();
                    Response response=null;
                    InetSocketAddress addr = null;

                    // Route lookup is best effort. Any failure leaves addr null, which turns off
                    // both kinds of tagging below.
                    try {
                        Connection connection =chain.connection();
                        Route route = connection != null ? connection.route() : null;
                        addr = route != null ? route.socketAddress() : null;
                        if (Logger.debug()) {
                            Logger.d(TAG, "-call- get res -  req: " + request.hashCode() + " conn: " + connection + " route: " + route + " addr: " + addr );
                        }
                    } catch (Throwable throwable) {
                        // Do nothing.
                    }
                    try {
                        response = chain.proceed(request);
                    } catch (IOException e) {
                        if (addr != null) {
                            try {
                                String msg = e.getMessage();
                                if (msg == null) {
                                    msg = "null";
                                }
                                // Example: a failure "timeout" becomes "<ip>|timeout". IOException
                                // has no setter, so reflection writes Throwable's detailMessage
                                // field. The same exception object is then rethrown.
                                msg = addr.getAddress().getHostAddress() + "|" + msg;
                                Reflect.on(e).set("detailMessage", msg);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        throw e;
                    }
                    if (addr != null) {
                        try {
                            Response.Builder response2 = response.newBuilder();
                            // If rebuilding the response throws, the untagged original response is
                            // returned instead.
                            response2.header("x-net-info.remoteaddr", addr.getAddress().getHostAddress());
                            return response2.build();
                        } catch (Throwable throwable) {
                            // Do nothing.
                        }
                    }
                    return response;
                }
            }));
            builder.dns(DefaultClientOption.getInstance());
            builder.cookieJar(okhttp3.CookieJar.NO_COOKIES);
            // Network interceptors run in the order they are added: the remote-address one, then
            // NetworkInterceptor, then TailInterceptor. ServiceFilter is an application
            // interceptor, so it runs before all of them.
            builder.addNetworkInterceptor(new NetworkInterceptor());
            builder.addInterceptor(new ServiceFilter());
            builder.proxySelector(new ProxyProvider());
            builder.addNetworkInterceptor(new TailInterceptor());

            // Enable Tlsv1.2 for android on (API >= 16 && API < 22)
            builder = enableTls12(builder);
            builder.retryOnConnectionFailure(true);

            // Customize build if customizer config.
            if (globalCustomizer != null) {
                // Runs after every default is set, so the customizer can override any of them,
                // including protocols and connection specs.
                globalCustomizer.customize(builder);
            }
            return this.client = builder.build();
        }
    }

    /**
     * It's used to enable TLS V1.2 on android from API 16 up to API 21.
     * @param builder OkHttpClient.Builder
     * @return OkHttpClient.Builder
     */
    private static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        // Covers API 16 through 21 inclusive, because LOLLIPOP_MR1 is API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);
                try {
                    // The one-argument sslSocketFactory makes OkHttp find the trust manager
                    // itself. If it throws, addCustomTrustManager passes the default X509 trust
                    // manager explicitly.
                    builder.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));
                } catch (Exception exc) {
                    Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
                    builder = addCustomTrustManager(builder, sc);
                }
                // Preference order: a spec limited to TLS 1.2 first, then COMPATIBLE_TLS, then
                // CLEARTEXT so plain http still connects.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();
                
                List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                
                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                // If the fallback trust manager also fails, the spec list is never set and the
                // builder keeps whatever it had before.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return builder;
    }

    /**
     * A TrustManagerFactory initialized with a null KeyStore uses the platform's default trusted
     * CAs. The method requires exactly one X509TrustManager and otherwise throws
     * IllegalStateException, which enableTls12 catches.
     */
    private static OkHttpClient.Builder addCustomTrustManager(OkHttpClient.Builder builder, SSLContext sc) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) ZeusTransformUtils.preCheckCast(null, KeyStore.class,
                "com.bytedance.minigame.transfer.plugin"));
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length != 1 || !ZeusTransformUtils.instanceOf(trustManagers[0], X509TrustManager.class)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        X509TrustManager trustManager = (X509TrustManager) ZeusTransformUtils.preCheckCast(trustManagers[0],
                X509TrustManager.class, "com.bytedance.minigame.transfer.plugin");
        builder.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), trustManager);
        return builder;
    }

    /**
     * Called with the fully configured builder just before build.
     */
    public interface BuilderCustomizer {
        void customize(OkHttpClient.Builder okHttpClientBuild);
    }

    /**
     * Static, so it applies to clients built by every instance, but only to those built after it
     * is set. A client already cached is left unchanged.
     */
    private static BuilderCustomizer globalCustomizer;

    /**
     * Set the callback which is used to build okHttpClient.
     * The okHttpClient can be customized by this customizer.
     * @param builderCustomizer the customizer
     */
    public static void setBuilderCustomizer(BuilderCustomizer builderCustomizer) {
        builderCustomizer = (BuilderCustomizer) ZeusTransformUtils.wrapperContextForParams(builderCustomizer,
                BuilderCustomizer.class, "com.bytedance.minigame.transfer.plugin");
        globalCustomizer = builderCustomizer;
    }
}
