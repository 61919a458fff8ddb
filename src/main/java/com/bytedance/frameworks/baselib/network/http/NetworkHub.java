/*
 * Static hub that holds pluggable network hooks and routes request work through them. The hooks
 * cover a request client for URL rewriting, formatting and common parameters, a DNS resolver,
 * cookie bridges, monitor reporters, and several retry and verify handlers. Most entry points read
 * the current hook from a static field and, when it is unset, do nothing or return the input or
 * null; the call is bracketed by start and end hooks on an optional RetrofitMetrics inside
 * try/finally. After a response, requestWithRetry runs either the bdturing verifiers or a
 * key-matched registered verifier, then the account handler, merges their headers, and otherwise
 * falls back to a domain retry that swaps host and path. Per-request state such as retried flags,
 * the retry key and timing lives on the HttpRequestContext passed in, while a lock and latch hold
 * back CookieManager access until it is marked ready or five seconds pass.
 */
package com.bytedance.frameworks.baselib.network.http;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.ConnectionIoException;
import com.bytedance.frameworks.baselib.network.http.impl.HttpCookieManager;
import com.bytedance.retrofit2.ForegroundTracker;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller. Several methods copy a hook field to a local
 * before the null check, so the check and the call see the same instance even if a setter runs in
 * between.
 */
public class NetworkHub {

    /**
     * Header names used in retries. The two retry markers are added to retry results with value
     * "1". The two bypass names skip a step only when a request header carries exactly "1". The
     * verify name is looked for in the response params.
     */
    public static final String RETRY_FOR_ACCOUNT = "x-tt-retry-for-account";
    public static final String BDTURING_RETRY = "x-tt-bdturing-retry";
    public static final String BDTURING_VERIFY_HEADER = "bdturing-verify";
    public static final String BYPASS_BDTURING_HEADER = "x-tt-bypass-bdturing";
    public static final String BYPASS_RETRY_FOR_ACCOUNT = "x-tt-bypass-retry-for-account";
    public static final String REMOTE_ADDR_HEADER = "x-net-info.remoteaddr";
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * These prefixes are joined with a registered verifier key. A request header
     * "x-tt-bypass-retry-by-<key>: 1" skips that verifier, and a successful verify adds
     * "x-tt-retry-by-<key>: 1" to the retry headers.
     */
    private static final String BYPASS_RETRY_BY_PREFIX = "x-tt-bypass-retry-by-";
    private static final String RETRY_BY_PREFIX = "x-tt-retry-by-";
    /**
     * A registered verifier key must contain this word after lower-casing, e.g. "Sec-Verify-Type"
     * qualifies. Response params are also scanned for it before a verifier is looked up.
     */
    private static final String VERIFY_KEYWORD = "verify";
    /**
     * Any response header whose lower-cased name contains this text lets requestWithRetry run the
     * verify steps even when the status is not 200.
     */
    private static final String IGNORE_STATUS_CODE_HEADER = "ignore-status-code";
    /**
     * Both timeouts are 15 * 1000 = 15000 ms and are only exposed through their getters.
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 15 * 1000;
    /**
     * The verifier and retry handlers are set through synchronized setters but read without a lock
     * on request threads; volatile makes a newly set handler visible to those threads.
     */
    private static volatile BooleanVerifier booleanVerifier;//boolean验证
    private static volatile SecureVerifier responseVerifier;
    private static volatile AccountRetryHandler accountRetryHandler;
    private static volatile DomainRetryHandler domainRetryHandler;
    private static boolean retryEnabled;
    private static final int DEFAULT_WAIT_MS = 5 * 1000;
    private static HostInfoProvider infoProvider;
    private static HttpRequestClient requestClient;
    private static ApiMonitorListener apiMonitorListener;
    /**
     * Both flags are read on each call to monitorApiError and monitorApiSample. monitorV2Enabled
     * picks the JSON reporter over the listener, and dedupeMonitorReports lets only the first
     * report per context through.
     */
    private static volatile boolean monitorV2Enabled;
    private static volatile boolean dedupeMonitorReports;
    private static volatile boolean flagEnabled;
    private static MonitorReporter monitorHookV2;
    private static FeatureSwitch featureSwitch;
    private static ApiSampleEnabler apiSampleEnabler;
    private static DnsResolver dnsResolver;
    private static CookieProvider cookieProvider;
    private static CookieJarBridge cookieJar;
    private static CookieSyncListener cookieSyncListener;
    private static UrlBypassMatcher urlBypassMatcher;
    private static UrlMatcher urlMatcher;
    private static StreamInterceptor streamInterceptor;
    /**
     * Ready flag for the WebView cookie manager. ensureCookieManager waits on cookieReadyLatch
     * while it is false, and setCookieManagerReady flips it and releases any waiters.
     */
    private static volatile AtomicBoolean cookieManagerReady = new AtomicBoolean(false);
    /**
     * Serializes the wait in ensureCookieManager, so only one thread at a time waits on the latch
     * and marks the manager ready.
     */
    private static final Object cookieLock = new Object();
    /**
     * Starts with a count of one, and counting it down releases any thread blocked in
     * ensureCookieManager. setCookieManagerReady(false) swaps in a fresh one-count latch.
     */
    private static CountDownLatch cookieReadyLatch = new CountDownLatch(1);
    private static String sUserAgent = null;
    /**
     * Registered verifiers, stored under the key spelling given at registration. Duplicate checks,
     * lookups and removal all compare keys ignoring case, so keys added through registerVerifier
     * never differ only by case.
     */
    private static final Map<String, VerifyHandler> verifierMap = new ConcurrentHashMap<String, VerifyHandler>();
    /**
     * When true, retryWithDomainHandler returns a failed result without calling the domain
     * handler.
     */
    private static AtomicBoolean retryDisabled = new AtomicBoolean(false);
    private static int maxPoolSize = 100;
    private static boolean defaultEnabled = true;
    private static boolean strictMode = false;
    @Deprecated
    private static volatile int monitorLevel = -1;
    private static CallSecurityFactorProvider callSecurityFactorProvider;
    private static SecurityFactorProvider securityFactorProvider;

    /**
     * @param provider Host info provider.
     */
    public static void setInfoProvider(HostInfoProvider provider) {
        // The provider goes through ZeusTransformUtils.wrapperContextForParams with the plugin
        // package name, and the returned object, cast back to the interface, is what gets stored.
        // Most hook setters below follow the same pattern.
        infoProvider = (HostInfoProvider) ZeusTransformUtils.wrapperContextForParams(provider, HostInfoProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static HostInfoProvider getInfoProvider() {
        return infoProvider;
    }

    /**
     * @param client Request client.
     */
    public static void setRequestClient(HttpRequestClient client) {
        requestClient = (HttpRequestClient) ZeusTransformUtils.wrapperContextForParams(client, HttpRequestClient.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Flushes the request client.
     *
     * @param metrics request performance metrics.
     */
    public static void flushRequestClient(RetrofitMetrics metrics) {
        // Reads the client field once into a local. With no client set, the metrics hooks are not
        // touched either.
        HttpRequestClient client = requestClient;
        if (client != null) {
            if (metrics != null) {
                metrics.flushRequestsStart();
            }
            // The end hook sits in finally, so start and end stay paired even when flushRequests
            // throws. The exception still propagates to the caller.
            try {
                client.flushRequests();
            } finally {
                if (metrics != null) {
                    metrics.flushRequestsEnd();
                }
            }
        }
    }

    /**
     * Rewrite domain for url.
     *
     * @param url   The url to rewrite.
     * @param useIp use ip as the domain
     * @return url with domain or ip.
     */
    @Deprecated
    public static String rewriteUrlLegacy(final String url, final boolean useIp) {
        // Same as rewriteUrl, but with no metrics timing.
        return rewriteUrl(url, useIp, null);
    }

    /**
     * Rewrite domain for url.
     *
     * @param url     The url to rewrite.
     * @param useIp   use ip as the domain
     * @param metrics request performance metrics.
     * @return url with domain or ip.
     */
    public static String rewriteUrl(final String url, final boolean useIp, final RetrofitMetrics metrics) {
        HttpRequestClient client;
        // Starts as the input, so the url comes back unchanged when no request client is set. The
        // rewrite is timed under the common-params metrics hooks.
        String rewritedUrl = url;
        if ((client = requestClient) != null) {
            if (metrics != null) {
                metrics.commonParamsStart();
            }
            try {
                rewritedUrl = client.rewriteUrl(url, useIp);
            } finally {
                if (metrics != null) {
                    metrics.commonParamsEnd();
                }
            }
        }
        return rewritedUrl;
    }

    public static Map<String, String> buildParams(final String url, final boolean b, final int time, final RetrofitMetrics metrics) {
        // Returns null when no client is set. Otherwise it returns the client's map, and the
        // interface's default implementation also returns null. The three arguments are passed
        // through unchanged.
        Map<String, String> map = null;
        HttpRequestClient client;
        if ((client = requestClient) != null) {
            if (metrics != null) {
                metrics.commonParamsStart();
            }
            try {
                map = client.buildParams(url, b, time);
            } finally {
                if (metrics != null) {
                    metrics.commonParamsEnd();
                }
            }
        }
        return map;
    }

    /**
     * Format url by params.
     *
     * @param url     The url to format.
     * @param useIp   use ip as the domain
     * @param metrics request performance metrics.
     * @param args    The params to format url.
     * @return The formatted url.
     */
    public static String formatUrl(final String url, final boolean useIp, final RetrofitMetrics metrics, final Object... args) {
        // Unlike rewriteUrl, the result is null rather than the input when no request client is
        // set, so callers must handle null.
        String formatedUrl = null;
        HttpRequestClient client;
        if ((client = requestClient) != null) {
            if (metrics != null) {
                metrics.formatUrlStart();
            }
            try {
                formatedUrl = client.formatUrl(url, useIp, args);
            } finally {
                if (metrics != null) {
                    metrics.formatUrlEnd();
                }
            }
        }
        return formatedUrl;
    }

    public static void putCommonParams(Map<String, String> requestParam, boolean hasTTReqHeader) {
        // With no client set, the call does nothing. Otherwise the client's putCommonParams
        // receives the map as returned by the wrapper call. No metrics timing is recorded here.
        requestParam = (Map) ZeusTransformUtils.wrapperContextForParams(requestParam, Map.class, "com.bytedance.minigame.transfer.plugin");
        final HttpRequestClient requestClientTmp = requestClient;
        if (requestClientTmp != null) {
            requestClientTmp.putCommonParams(requestParam, hasTTReqHeader);
        }
    }

    @Deprecated
    public static Map<String, String> getHeadersByType(final int type, final RetrofitMetrics metrics) {
        Map<String, String> headers = null;
        HttpRequestClient client;
        if ((client = requestClient) != null) {
            if (metrics != null) {
                metrics.commonParamsStart();
            }
            try {
                headers = client.getHeadersForType(type);
            } finally {
                if (metrics != null) {
                    metrics.commonParamsEnd();
                }
            }
        }
        return headers;
    }

    @Deprecated
    public static void reportApiSuccess(final String url, final HttpRequestContext context) {
        // Skips contexts whose monitoring is disabled. The duration comes from the monitor timing,
        // e.g. start 1000 and end 1250 gives 250. A zero or negative duration, an empty url, a
        // missing client or sample enabler, or sampling switched off all skip the report.
        if (context == null || context.monitorDisabled) {
            return;
        }
        HttpRequestClient client = requestClient;
        ApiSampleEnabler sampleHandler = apiSampleEnabler;
        long passedTime = context.monitor.request.timing.endTime - context.monitor.request.timing.startTime;
        if (!StringUtils.isEmpty(url) && passedTime > 0 && client != null && sampleHandler != null && sampleHandler.isApiSampleEnabled()) {
            client.reportSuccess(url, passedTime, context);
        }
    }

    @Deprecated
    public static void reportApiError(final String url, final Throwable e, final HttpRequestContext context) {
        // Needs a url, a throwable and a context with monitoring enabled. Unlike reportApiSuccess,
        // the duration here is context.endTime minus context.startTime rather than the monitor
        // timing fields.
        if (!StringUtils.isEmpty(url) && e != null && context != null && !context.monitorDisabled) {
            HttpRequestClient client = requestClient;
            ApiSampleEnabler sampleHandler = apiSampleEnabler;
            if (client != null && sampleHandler != null && sampleHandler.isApiSampleEnabled()) {
                long passedTime = context.endTime - context.startTime;
                client.reportFailure(url, e, passedTime, context);
            }
        }
    }

    /**
     * @param enabled Enable monitor v2.
     */
    public static void setMonitorV2Enabled(final boolean enabled) {
        monitorV2Enabled = enabled;
    }

    /**
     * @param enabled Report each request context at most once.
     */
    public static void setDedupeMonitorReports(final boolean enabled) {
        dedupeMonitorReports = enabled;
    }

    /**
     * @param enabled Enable flag.
     */
    public static void setFlagEnabled(final boolean enabled) {
        flagEnabled = enabled;
    }

    /**
     * @return Get flag state.
     */
    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    /**
     * 设置api监听器
     *
     * @param listener apimonitor listener.
     */
    public static void setApiMonitorListener(ApiMonitorListener listener) {
        listener = (ApiMonitorListener) ZeusTransformUtils.wrapperContextForParams(listener, ApiMonitorListener.class, "com.bytedance.minigame.transfer.plugin");
        apiMonitorListener = listener;
        Provider.refresh();
    }

    /**
     * A report goes out only when the context's monitoring is enabled, the monitor host is
     * non-empty, the request id is zero or more, and the url is non-empty. All four report methods
     * below apply this gate.
     */
    private static boolean shouldReport(final String url, final HttpRequestContext context) {
        if (context == null || context.monitorDisabled) {
            return false;
        }
        if (StringUtils.isEmpty(context.monitor.options.host) || context.monitor.request.getRequestId() < 0 || StringUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }

    @Deprecated
    public static void monitorApiError(long requestTimeMS, long requestTimestamp, String url, final String apiTag, HttpRequestContext context, Throwable ex) {
        if (context == null) {
            return;
        }
        // Rebuilds timing from the caller's values on both the monitor timing and the context. For
        // example, a timestamp of 1000 and a duration of 250 give start 1000 and end 1250.
        context.monitor.request.timing.startTime = requestTimestamp;
        context.startTime = requestTimestamp;
        context.monitor.request.timing.endTime = context.endTime = requestTimestamp + requestTimeMS;
        // -1 marks start nanos as unset, so a value that was already recorded is kept.
        if (context.monitor.request.timing.startNanos == -1L) {
            context.monitor.request.timing.startNanos = System.nanoTime();
        }
        context.monitor.setForegroundTime(ForegroundTracker.getForegroundTime());
        context.apiTag = apiTag;
        context.sampled = true;
        // compareAndSet lets exactly one caller per context through: the first call flips
        // reportedFlag to true and reports. Any later call returns here, including one from
        // monitorApiSample, which shares the flag.
        if (dedupeMonitorReports) {
            boolean reported = context.reportedFlag.compareAndSet(false, true);
            if (!reported) {
                return;
            }
        }
        if (Logger.debug()) {
            Logger.d("Report with deprecated monitorApiError, url: " + url);
        }
        // The flag decides between the JSON reporter and the plain listener. Each target still
        // applies shouldReport and its own null check, so nothing is sent if that target is unset.
        if (monitorV2Enabled) {
            reportErrorWithJson(url, context, ex);
        } else {
            reportErrorToListener(url, context, ex);
        }
    }

    /**
     * Report error to ApiMonitorListener.
     *
     * @param url     Request url.
     * @param context Request context.
     * @param e       Throwable.
     */
    public static void reportErrorToListener(final String url, final HttpRequestContext context, final Throwable e) {
        // Errors also need a non-null throwable on top of the shouldReport gate. prepare() runs on
        // the monitor before its request id and start time are read.
        if (shouldReport(url, context) && apiMonitorListener != null && e != null) {
            context.monitor.prepare();
            apiMonitorListener.reportError(context.monitor.request.getRequestId(), context.monitor.request.timing.startTime, url, context.apiTag, context, e);
        }
    }

    @Deprecated
    public static void monitorApiSample(long requestTimeMS, long requestTimestamp, String url, final String apiTag, HttpRequestContext context) {
        if (context == null) {
            return;
        }
        // Same timing rebuild and dedupe as monitorApiError, but without a throwable; the sample
        // ends in reportSampleWithJson or reportSampleToListener.
        context.monitor.request.timing.startTime = requestTimestamp;
        context.startTime = requestTimestamp;
        context.monitor.request.timing.endTime = context.endTime = requestTimestamp + requestTimeMS;
        if (context.monitor.request.timing.startNanos == -1L) {
            context.monitor.request.timing.startNanos = System.nanoTime();
        }
        context.monitor.setForegroundTime(ForegroundTracker.getForegroundTime());
        context.apiTag = apiTag;
        context.sampled = true;
        if (dedupeMonitorReports) {
            boolean reported = context.reportedFlag.compareAndSet(false, true);
            if (!reported) {
                return;
            }
        }
        if (Logger.debug()) {
            Logger.d("Report with deprecated monitorApiSample, url: " + url);
        }
        if (monitorV2Enabled) {
            reportSampleWithJson(url, context);
        } else {
            reportSampleToListener(url, context);
        }
    }

    /**
     * Report sample to ApiMonitorListener.
     *
     * @param url     Request url.
     * @param context Request context.
     */
    public static void reportSampleToListener(final String url, final HttpRequestContext context) {
        // The only check added to shouldReport here is the listener null check. The timestamp
        // passed on is the monitor's start time.
        if (shouldReport(url, context) && apiMonitorListener != null) {
            context.monitor.prepare();
            apiMonitorListener.reportSample(context.monitor.request.getRequestId(), context.monitor.request.timing.startTime, url, context.apiTag, context);
        }
    }

    /**
     * 设置抓取请求详情的hook
     *
     * @param hookV2 monitor process.
     */
    public static void setMonitorProcessHookV2(final MonitorReporter hookV2) {
        MonitorReporter reporter = (MonitorReporter) ZeusTransformUtils.wrapperContextForParams(hookV2, MonitorReporter.class, "com.bytedance.minigame.transfer.plugin");
        // The new reporter is stored before Provider.refresh() runs, so the refresh already sees
        // it.
        monitorHookV2 = reporter;
        Provider.refresh();
    }

    /**
     * Report sample with json to MonitorReporter.
     *
     * @param url     Request url.
     * @param context Request context.
     */
    public static void reportSampleWithJson(final String url, final HttpRequestContext context) {
        // The monitor is prepared and then written into a new JSONObject. If fillJson throws
        // JSONException, the stack trace is printed and the partly filled object is still
        // reported.
        if (shouldReport(url, context) && monitorHookV2 != null) {
            context.monitor.prepare();
            JSONObject object = new JSONObject();
            try {
                context.monitor.fillJson(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            monitorHookV2.reportSampleWithJsonData(context.monitor.request.getRequestId(), context.monitor.request.timing.startTime, url, context.apiTag, context, object);
        }
    }

    /**
     * Report error with json to MonitorReporter.
     *
     * @param url     Request url.
     * @param context Request context.
     * @param e       Throwable.
     */
    public static void reportErrorWithJson(final String url, final HttpRequestContext context, final Throwable e) {
        // Same flow as reportSampleWithJson, with the extra requirement of a non-null throwable,
        // which is passed to the reporter together with the JSON.
        if (shouldReport(url, context) && monitorHookV2 != null && e != null) {
            context.monitor.prepare();
            JSONObject object = new JSONObject();
            try {
                context.monitor.fillJson(object);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            monitorHookV2.reportErrorWithJsonData(context.monitor.request.getRequestId(), context.monitor.request.timing.startTime, url, context.apiTag, context, e, object);
        }
    }

    /**
     * @param switchOpen Feature switch.
     */
    public static void setFeatureSwitch(FeatureSwitch switchOpen) {
        switchOpen = (FeatureSwitch) ZeusTransformUtils.wrapperContextForParams(switchOpen, FeatureSwitch.class, "com.bytedance.minigame.transfer.plugin");
        featureSwitch = switchOpen;
    }

    /**
     * @return Feature switch state.
     */
    public static boolean isFeatureSwitchOn() {
        // Off when no switch is set. Otherwise the switch is asked on every call, so the answer
        // can change over time.
        if (featureSwitch == null) {
            return false;
        }
        return featureSwitch.isFeatureOn();
    }

    public static void setApiSampleEnabler(ApiSampleEnabler sampleHandler) {
        sampleHandler = (ApiSampleEnabler) ZeusTransformUtils.wrapperContextForParams(sampleHandler, ApiSampleEnabler.class, "com.bytedance.minigame.transfer.plugin");
        apiSampleEnabler = sampleHandler;
    }

    public static void setDnsResolver(DnsResolver resolver) {
        dnsResolver = (DnsResolver) ZeusTransformUtils.wrapperContextForParams(resolver, DnsResolver.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    /**
     * Resolves the url through the dns resolver.
     *
     * @param url The request url.
     * @return String, The resolved url.
     */
    public static String resolveUrl(final String url) {
        // Resolves without options or metrics timing; see resolveUrlFull.
        return resolveUrlFull(url, (HttpRequestOptions) null, (RetrofitMetrics) null);
    }

    /**
     * Resolves the url through the dns resolver.
     *
     * @param url     The request url.
     * @param metrics request performance metrics.
     * @return String, The resolved url.
     */
    public static String resolveUrlWithMetrics(final String url, final RetrofitMetrics metrics) {
        return resolveUrlFull(url, (HttpRequestOptions) null, metrics);
    }

    /**
     * Resolves the url through the dns resolver.
     *
     * @param url         The request url.
     * @param apiInstance The api instance.
     * @return String, The resolved url.
     */
    @Deprecated
    public static String resolveUrlWithOptions(final String url, final HttpRequestOptions apiInstance) {
        return resolveUrlFull(url, apiInstance, (RetrofitMetrics) null);
    }

    public static String resolveUrlFull(final String url, final HttpRequestOptions apiInstance, final RetrofitMetrics metrics) {
        // Null or empty urls come back as given without touching the resolver or the metrics. With
        // no resolver set, the url also comes back unchanged.
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        DnsResolver resolver;
        String resolvedUrl = url;
        if ((resolver = dnsResolver) != null) {
            if (metrics != null) {
                metrics.resolveUrlStart();
            }
            try {
                // The resolver receives the whole url, even though the interface names this
                // parameter host. The options may be null when called through the shorter
                // overloads.
                resolvedUrl = resolver.resolveHost(url, apiInstance);
            } finally {
                if (metrics != null) {
                    metrics.resolveUrlEnd();
                }
            }
        }
        return resolvedUrl;
    }

    public static void updateDnsRecord(String host, String ip, boolean isIpv6, RetrofitMetrics metrics) throws ConnectionIoException {
        // Does nothing unless host, ip and a resolver are all present. isIpv6 picks which pair of
        // metrics hooks brackets the update.
        if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(ip) && (dnsResolver != null)) {
            if (metrics != null) {
                if (!isIpv6) {
                    metrics.updateDnsStart();
                } else {
                    metrics.updateDnsIpv6Start();
                }
            }
            // A ConnectionIoException from updateDns reaches the caller only after the finally
            // block has recorded the matching end hook.
            try {
                dnsResolver.updateDns(host, ip, isIpv6);
            } finally {
                if (metrics != null) {
                    if (!isIpv6) {
                        metrics.updateDnsEnd();
                    } else {
                        metrics.updateDnsIpv6End();
                    }
                }
            }
        }
    }

    public static void setCookieProvider(CookieProvider provider) {
        provider = (CookieProvider) ZeusTransformUtils.wrapperContextForParams(provider, CookieProvider.class, "com.bytedance.minigame.transfer.plugin");
        cookieProvider = provider;
    }

    public static CookieProvider getCookieProvider() {
        return cookieProvider;
    }

    public static void setCookieJar(CookieJarBridge bridge) {
        bridge = (CookieJarBridge) ZeusTransformUtils.wrapperContextForParams(bridge, CookieJarBridge.class, "com.bytedance.minigame.transfer.plugin");
        cookieJar = bridge;
    }

    public static CookieJarBridge getCookieJar() {
        return cookieJar;
    }

    public static void setCookieSyncListener(CookieSyncListener listener) {
        listener = (CookieSyncListener) ZeusTransformUtils.wrapperContextForParams(listener, CookieSyncListener.class, "com.bytedance.minigame.transfer.plugin");
        cookieSyncListener = listener;
    }

    public static CookieSyncListener getCookieSyncListener() {
        return cookieSyncListener;
    }

    public static void setUrlBypassMatcher(UrlBypassMatcher bypassMatcher) {
        bypassMatcher = (UrlBypassMatcher) ZeusTransformUtils.wrapperContextForParams(bypassMatcher, UrlBypassMatcher.class, "com.bytedance.minigame.transfer.plugin");
        urlBypassMatcher = bypassMatcher;
    }

    public static UrlBypassMatcher getUrlBypassMatcher() {
        return urlBypassMatcher;
    }

    public static void setUrlMatcher(UrlMatcher matcher) {
        matcher = (UrlMatcher) ZeusTransformUtils.wrapperContextForParams(matcher, UrlMatcher.class, "com.bytedance.minigame.transfer.plugin");
        urlMatcher = matcher;
    }

    public static UrlMatcher getUrlMatcher() {
        return urlMatcher;
    }

    public static void setStreamInterceptor(StreamInterceptor interceptor) {
        interceptor = (StreamInterceptor) ZeusTransformUtils.wrapperContextForParams(interceptor, StreamInterceptor.class, "com.bytedance.minigame.transfer.plugin");
        streamInterceptor = interceptor;
    }

    public static StreamInterceptor getStreamInterceptor() {
        return streamInterceptor;
    }

    private static void releaseCookieLatch() {
        // Counts down only while the latch still holds its count, so repeated calls do no harm.
        // The count-down releases any thread waiting in ensureCookieManager.
        if (cookieReadyLatch != null && cookieReadyLatch.getCount() > 0) {
            cookieReadyLatch.countDown();
        }
    }

    public static void setCookieManagerReady(final boolean isReady) {
        // Only a real change of state does anything. The flag is set and waiters are released, and
        // a move to not-ready also installs a new one-count latch so later callers wait again. For
        // example, false→true releases the waiters, and true→false re-arms the gate.
        if (cookieManagerReady.get() == isReady) {
            return;
        }
        cookieManagerReady.getAndSet(isReady);
        releaseCookieLatch();
        if (!isReady) {
            cookieReadyLatch = new CountDownLatch(1);
        }
    }

    /**
     * @param options request options.
     * @return True if the options carry the enabled flag.
     */
    public static boolean hasFlagSet(Object options) {
        // True only for a non-null HttpRequestOptions whose enabledFlag is set; any other type
        // gives false. The type is checked with ZeusTransformUtils.instanceOf before the cast.
        return options != null && ZeusTransformUtils.instanceOf(options, HttpRequestOptions.class) && ((HttpRequestOptions) ZeusTransformUtils.preCheckCast(options, HttpRequestOptions.class, "com.bytedance.minigame.transfer.plugin")).enabledFlag;
    }

    /**
     * @return CookieManager instance.
     */
    public static android.webkit.CookieManager getCookieManager() {
        // Delegates with an empty url; see getCookieManagerForUrl.
        return getCookieManagerForUrl("");
    }

    public static android.webkit.CookieManager getCookieManagerForUrl(final String url) {
        // Flushes the request client without metrics before the cookie manager is handed out.
        flushRequestClient(null);
        return ensureCookieManager();
    }

    public static android.webkit.CookieManager ensureCookieManager() {

        CookieManager cookieManager = null;
        // The lock makes waiting threads queue one by one. Once the first thread marks the manager
        // ready, the rest skip the wait.
        synchronized (cookieLock) {
            if (!cookieManagerReady.get()) {
                // Wait up to five seconds for the cookie manager to be marked ready.
                try {
                    if (cookieReadyLatch != null) {
                        cookieReadyLatch.await(5000, TimeUnit.MILLISECONDS);
                        // After a timeout the latch still holds its count, and counting it down
                        // here stops it from blocking later callers. Interruption or any other
                        // exception is ignored, and the manager is still marked ready below.
                        if (cookieReadyLatch.getCount() == 1) {
                            cookieReadyLatch.countDown();
                        }
                    }
                } catch (Exception e) {
                }
                cookieManagerReady.getAndSet(true);
            }
        }
        // Fetched outside the lock, and cookie acceptance is switched on if it was off. Any
        // Throwable from the WebView layer is swallowed, so the result is null if getInstance
        // itself failed.
        try {
            cookieManager = CookieManager.getInstance();
            if (!cookieManager.acceptCookie()) {
                cookieManager.setAcceptCookie(true);
            }
        } catch (Throwable t) {
        }
        return cookieManager;
    }

    /**
     * @return User agent string.
     */
    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void setUserAgent(String userAgent) {
        try {
            // Characters outside printable ASCII, 0x20 to 0x7E, become '?'. For example, a tab or
            // an accented letter is replaced, so "Appé/1" is stored as "App?/1". Null or empty
            // values are stored as given.
            if (userAgent != null && userAgent.length() > 0) {
                char[] chars = userAgent.toCharArray();
                boolean changed = false;
                for (int i = 0, N = chars.length; i < N; i++) {
                    char ch = chars[i];
                    if (ch < 0x20 || ch > 0x7E) {
                        changed = true;
                        chars[i] = '?';
                    }
                }
                // A new string is built only when something was replaced, so unchanged input keeps
                // the same instance.
                if (changed) {
                    userAgent = new String(chars);
                }
            }
        } catch (Exception e) {
        }
        sUserAgent = userAgent;
    }

    public static void setCallSecurityFactorProvider(CallSecurityFactorProvider securityFactorProvider) {
        // The parameter has the same name as the static securityFactorProvider field and shadows
        // it, so this assignment only changes the local. Only callSecurityFactorProvider is set by
        // this method.
        securityFactorProvider = (CallSecurityFactorProvider) ZeusTransformUtils.wrapperContextForParams(securityFactorProvider, CallSecurityFactorProvider.class, "com.bytedance.minigame.transfer.plugin");
        callSecurityFactorProvider = securityFactorProvider;
    }

    /**
     * 修改或添加call安全因子（提供获取安全因子能力
     *
     * @param urlStr  url
     * @param headers 请求头
     * @return 新请求头
     */
    public static Map<String, String> addCallSecurityFactors(String urlStr, Map<String, List<String>> headers) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");

        // Returns null when no provider is set. Otherwise it returns the header map the provider
        // builds from the url and the wrapped headers.
        if (callSecurityFactorProvider != null) {
            return callSecurityFactorProvider.onCallToAddSecurityFactor(urlStr, headers);
        }
        return null;
    }

    public static void setSecurityFactorProvider(SecurityFactorProvider provider) {
        provider = (SecurityFactorProvider) ZeusTransformUtils.wrapperContextForParams(provider, SecurityFactorProvider.class, "com.bytedance.minigame.transfer.plugin");
        securityFactorProvider = provider;
    }

    public static Map<String, String> addSecurityFactors(String urlStr, Map<String, List<String>> headers) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Same contract as addCallSecurityFactors, but it asks the provider stored by
        // setSecurityFactorProvider.
        if (securityFactorProvider != null) {
            return securityFactorProvider.onCallToAddSecurityFactor(urlStr, headers);
        }
        return null;
    }

    /**
     * 请求返回200的返回结果判定
     *
     * @param verifier boolean verifier.
     */
    @Deprecated
    public static synchronized void setBooleanVerifier(BooleanVerifier verifier) {
        // runVerifiers consults this verifier only when no response verifier is set.
        verifier = (BooleanVerifier) ZeusTransformUtils.wrapperContextForParams(verifier, BooleanVerifier.class, "com.bytedance.minigame.transfer.plugin");
        booleanVerifier = verifier;
    }

    /**
     * 请求返回200的返回结果判定
     *
     * @param verifier boolean verifier.
     */
    public static synchronized void setResponseVerifier(SecureVerifier verifier) {
        // runVerifiers gives this verifier precedence over the boolean verifier.
        verifier = (SecureVerifier) ZeusTransformUtils.wrapperContextForParams(verifier, SecureVerifier.class, "com.bytedance.minigame.transfer.plugin");
        responseVerifier = verifier;
    }

    /**
     * 设置验证器注册
     *
     * @param key      key.
     * @param verifier verifier.
     * @return boolean.
     */
    public static synchronized boolean registerVerifier(
            final String key,
            final VerifyHandler verifier
    ) {
        VerifyHandler verifierHandler = (VerifyHandler) ZeusTransformUtils.wrapperContextForParams(verifier, VerifyHandler.class, "com.bytedance.minigame.transfer.plugin");
        // Rejects empty keys, keys without "verify" in any letter case, and null handlers, so
        // "captcha" fails. A key equal, ignoring case, to one already stored also fails, so the
        // first registration stays until it is unregistered.
        if (StringUtils.isEmpty(key) || !key.toLowerCase().contains(VERIFY_KEYWORD) || verifierHandler == null) {
            return false;
        }
        for (String tmpKey : verifierMap.keySet()) {
            if (((String) ZeusTransformUtils.preCheckCast(tmpKey, String.class, "com.bytedance.minigame.transfer.plugin")).equalsIgnoreCase(key)) {
                return false;
            }
        }
        verifierMap.put(key, verifierHandler);
        return true;
    }

    /**
     * @param key key to unregister.
     * @return True if successful.
     */
    public static synchronized boolean unregisterVerifier(final String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        // Removes the first stored key that equals the given one ignoring case, using the stored
        // spelling, so "Sec-Verify" removes an entry registered as "sec-verify". Returning right
        // after the remove ends the iteration.
        for (String tmpKey : verifierMap.keySet()) {
            String realTmpKey = (String) ZeusTransformUtils.preCheckCast(tmpKey, String.class, "com.bytedance.minigame.transfer.plugin");
            if (realTmpKey.equalsIgnoreCase(key)) {
                verifierMap.remove(realTmpKey);
                return true;
            }
        }
        return false;
    }

    /**
     * @param paramKeys Param keys to find.
     * @return Map.Entry if got.
     */
    private static synchronized Map.Entry<String, VerifyHandler> findMatchingVerifier(Set<String> paramKeys) {
        paramKeys = (Set) ZeusTransformUtils.wrapperContextForParams(paramKeys, Set.class, "com.bytedance.minigame.transfer.plugin");
        // Walks the registered entries in the map's iteration order and returns the first whose
        // key equals, ignoring case, any non-empty param key. When several registered keys appear
        // in the params, the winner depends on that unspecified order.
        for (Map.Entry<String, VerifyHandler> entry : verifierMap.entrySet()) {
            Map.Entry<String, VerifyHandler> realEntry = (Map.Entry<String, VerifyHandler>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            for (String key : paramKeys) {
                String realKey = (String) ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
                if (StringUtils.isEmpty(realKey)) {
                    continue;
                }
                if (realKey.equalsIgnoreCase((String) ZeusTransformUtils.preCheckCast(realEntry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"))) {
                    return realEntry;
                }
            }
        }
        return null;
    }

    /**
     * @param params Params for verify.
     * @return Retry result.
     */
    private static RetryResult runVerifiers(Map<String, List<String>> params) {
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult result;
        // The secure verifier wins when both verifiers are set. After either one runs, the
        // bdturing verify key is removed from the map passed in, which is the case-insensitive
        // copy made by runBdTuringVerify; that removal is how runBdTuringVerify detects that a
        // verifier ran.
        if (responseVerifier != null) {
            result = responseVerifier.handleSecureVerify(params);
            params.remove(BDTURING_VERIFY_HEADER);
            return result;
        }
        if (booleanVerifier != null) {
            boolean r = booleanVerifier.verifyBoolean(params);
            params.remove(BDTURING_VERIFY_HEADER);
            return new RetryResult(r);
        }
        // With neither verifier set, the key stays in the map and the result is a failure.
        return new RetryResult(false);
    }

    private static RetryResult runRegisteredVerifier(
            final Request request,
            HttpRequestContext context,
            List<Header> headers,
            Map<String, List<String>> params
    ) {
        headers = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class, "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult result = new RetryResult(false);
        // Empty or null params, or no registered verifiers, return the unsuccessful result at
        // once.
        if (params == null || params.isEmpty() || verifierMap.isEmpty()) {
            return result;
        }
        boolean foundVerifyKey = false;
        // A quick scan for any param name containing "verify" avoids the nested lookup when
        // nothing could match.
        for (String key : params.keySet()) {
            String realKey = (String) ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
            if (StringUtils.isEmpty(realKey)) {
                continue;
            }
            if (realKey.toLowerCase().contains(VERIFY_KEYWORD)) {
                foundVerifyKey = true;
                break;
            }
        }
        if (!foundVerifyKey) {
            return result;
        }
        final Map.Entry<String, VerifyHandler> verifier = findMatchingVerifier(params.keySet());
        if (verifier == null) {
            return result;
        }
        VerifyHandler verifyHandler;
        if (headers != null) {
            // A request header "x-tt-bypass-retry-by-<key>" with value exactly "1", its name
            // compared ignoring case, skips this verifier.
            String bypassByKey = BYPASS_RETRY_BY_PREFIX +
                    (String) ZeusTransformUtils.preCheckCast(verifier.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
            for (Header header : headers) {
                Header realheader = (Header) ZeusTransformUtils.preCheckCast(header, Header.class, "com.bytedance.minigame.transfer.plugin");
                if (realheader != null && bypassByKey.equalsIgnoreCase(realheader.getName()) && "1".equals(realheader.getValue())) {
                    return result;
                }
            }
        }
        verifyHandler = (VerifyHandler) ZeusTransformUtils.preCheckCast(verifier.getValue(), VerifyHandler.class, "com.bytedance.minigame.transfer.plugin");
        if (verifyHandler == null) {
            return result;
        }
        // Verify timing is bracketed on the monitor. endVerify sits in finally, so it runs even
        // when the handler throws, and the exception still propagates.
        context.monitor.beginVerify();
        try {
            // Handlers that also implement UrlVerifyHandler get the request url and headers. Plain
            // handlers see only the response params.
            if (ZeusTransformUtils.instanceOf(verifyHandler, UrlVerifyHandler.class)) {
                result = ((UrlVerifyHandler) ZeusTransformUtils.preCheckCast(verifyHandler, UrlVerifyHandler.class, "com.bytedance.minigame.transfer.plugin")).handleUrlRequest(request.getUrl(), headers, params);
            } else {
                result = verifyHandler.handleVerify(params);
            }
        } finally {
            context.monitor.endVerify();
        }
        // The retry key is recorded on the context whether or not the verify succeeds, including
        // when the handler returned null.
        context.retryKey = (String) ZeusTransformUtils.preCheckCast(verifier.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
        // On success the context is marked retried, which later blocks the domain retry.
        // "x-tt-retry-by-<key>: 1" is then added to the handler's headers, or to a new map if it
        // returned none; for example, the key "sec-verify" adds "x-tt-retry-by-sec-verify".
        if (result != null && result.isSuccess()) {
            context.retried = true;
            Map<String, String> newHeaders = result.getHeaders();
            if (newHeaders == null) {
                newHeaders = new HashMap<String, String>();
            }
            newHeaders.put(RETRY_BY_PREFIX + (String) ZeusTransformUtils.preCheckCast(verifier.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), "1");
            result.setHeaders(newHeaders);
        }
        return result;
    }

    /**
     * @param handler AccountRetryHandler instance.
     * @return True if successfully.
     */
    public static synchronized boolean setAccountRetryHandler(AccountRetryHandler handler) {
        handler = (AccountRetryHandler) ZeusTransformUtils.wrapperContextForParams(handler, AccountRetryHandler.class, "com.bytedance.minigame.transfer.plugin");
        // The first handler stored wins: later calls return false and leave it in place.
        // setDomainRetryHandler below behaves the same way.
        if (accountRetryHandler != null) {
            return false;
        }
        accountRetryHandler = handler;
        return true;
    }

    /**
     * @param handler DomainRetryHandler instance.
     * @return True if successfully.
     */
    public static synchronized boolean setDomainRetryHandler(DomainRetryHandler handler) {
        handler = (DomainRetryHandler) ZeusTransformUtils.wrapperContextForParams(handler, DomainRetryHandler.class, "com.bytedance.minigame.transfer.plugin");
        if (domainRetryHandler != null) {
            return false;
        }
        domainRetryHandler = handler;
        return true;
    }

    public static void setRetryDisabled(final boolean disabled) {
        retryDisabled.set(disabled);
    }

    private static RetryResult retryWithDomainHandler(final Request request, final HttpRequestContext context, final int responseCode, List<Header> headers, Map<String, List<String>> params, boolean isIpRetry) {
        headers = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class, "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult result = new RetryResult(false);
        // The domain retry is skipped for IP retries, for requests already retried by a verifier
        // or for account, when retries are disabled, or when no domain handler is set.
        if (isIpRetry || context.retried || context.retriedForAccount || retryDisabled.get() || domainRetryHandler == null) {
            return result;
        }
        HostRouter router = context.hostRouter;
        if (router == null) {
            return result;
        }
        // A direct route records the response with a retry time of -1 and the failed result, then
        // returns without retrying.
        if (router.isDirectRoute()) {
            router.recordRoute(request.getHost(), request.getPath(), responseCode, -1L, result, context);
            return result;
        }
        String retryUrl = request.getUrl();
        HttpRequestOptions.RouteInfo routeInfo = router.getRouteInfo();
        if (routeInfo == null) {
            return result;
        }
        String retryHost = routeInfo.newHost;
        String retryPath = routeInfo.path;
        // Both the new host and the new path from the route info must be non-empty.
        if (TextUtils.isEmpty(retryHost) || TextUtils.isEmpty(retryPath)) {
            return result;
        }
        String host = request.getHost();
        String path = request.getPath();
        String hostReplacedUrl = retryUrl.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(retryHost));
        int pathIndex = hostReplacedUrl.indexOf(path, hostReplacedUrl.indexOf(retryHost) + retryHost.length());
        // If the old path is not found after the new host, only the host is swapped.
        String ipRetryUrl = pathIndex < 0 ? hostReplacedUrl
                : hostReplacedUrl.substring(0, pathIndex) + retryPath + hostReplacedUrl.substring(pathIndex + path.length());
        // elapsedRealtime is monotonic, so the measured retry time is unaffected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();
        context.monitor.beginDomainRetry();
        try {
            // The handler gets both the original url and the rewritten one. Anything it throws is
            // printed and swallowed, leaving the initial failed result in place.
            result = domainRetryHandler.handleRetry(retryUrl, ipRetryUrl, context, responseCode, headers, params);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            context.monitor.endDomainRetry();
        }
        final long endTime = SystemClock.elapsedRealtime();
        final long retryTime = endTime - startTime;
        // The route is recorded with the original host and path and the elapsed time, whether or
        // not the retry succeeded.
        router.recordRoute(host, path, responseCode, retryTime, result, context);

        // A successful domain retry marks the context and stores the rewritten url on the result
        // for the caller to use.
        if (result != null && result.isSuccess()) {
            context.domainRetried = true;
            result.setRetryUrl(ipRetryUrl);
        }
        return result;
    }

    private static RetryResult retryWithAccountHandler(final String urlStr, final HttpRequestContext context, final boolean bdTuringSuccess, List<Header> headers, Map<String, List<String>> params) {
        headers = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class, "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult result = null;
        // Returns null, not a failed result, when no handler is set or the request carries
        // "x-tt-bypass-retry-for-account: 1". requestWithRetry treats null as having no account
        // result.
        if (accountRetryHandler == null) {
            return null;
        }
        if (headers != null) {
            for (Header h : headers) {
                Header realHeader = (Header) ZeusTransformUtils.preCheckCast(h, Header.class, "com.bytedance.minigame.transfer.plugin");
                if (realHeader != null && BYPASS_RETRY_FOR_ACCOUNT.equalsIgnoreCase(realHeader.getName()) && "1".equals(realHeader.getValue())) {
                    return null;
                }
            }
        }
        context.monitor.beginAccountRetry();
        try {
            // Any Throwable from the handler is swallowed and leaves the result null.
            // bdTuringSuccess is passed on as the handler's isSSR argument.
            result = accountRetryHandler.retryForAccount(urlStr, headers, params, bdTuringSuccess);
        } catch (Throwable t) {
        }
        context.monitor.endAccountRetry();
        // This branch applies only when the earlier verify failed. A successful account retry then
        // gets "x-tt-retry-for-account: 1" plus its own headers, which win on a clash, and the
        // context is marked retriedForAccount. After a successful verify, requestWithRetry merges
        // the headers instead.
        if (!bdTuringSuccess && result != null && result.isSuccess()) {
            Map<String, String> headers1 = new HashMap<String, String>();
            headers1.put(RETRY_FOR_ACCOUNT, "1");
            Map<String, String> newHeaders = result.getHeaders();
            if (newHeaders != null) {
                headers1.putAll(newHeaders);
            }
            result.setHeaders(headers1);
            context.retriedForAccount = true;
        }
        return result;
    }

    private static RetryResult runBdTuringVerify(HttpRequestContext context, List<Header> headers, Map<String, List<String>> params) {
        headers = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class, "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult result = new RetryResult(false);
        // Runs only if the response params hold the exact key "bdturing-verify" and the request
        // does not carry "x-tt-bypass-bdturing: 1".
        if (params != null && params.containsKey(BDTURING_VERIFY_HEADER)) {
            if (headers != null) {
                for (Header h : headers) {
                    Header realHeader = (Header) ZeusTransformUtils.preCheckCast(h, Header.class, "com.bytedance.minigame.transfer.plugin");
                    if (realHeader != null && BYPASS_BDTURING_HEADER.equalsIgnoreCase(realHeader.getName()) && "1".equals(realHeader.getValue())) {
                        return result;
                    }
                }
            }
            // 增加大小写不敏感
            Map<String, List<String>> paramsWrapper = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            // The copy lets verifiers look up and remove keys ignoring case while the caller's map
            // keeps its keys. Names that differ only by case collapse into one entry, and the last
            // one copied wins.
            paramsWrapper.putAll(params);

            context.monitor.beginVerify();
            result = runVerifiers(paramsWrapper);
            context.monitor.endVerify();

            // runVerifiers removes the key only when a response or boolean verifier ran, so a
            // missing key means one of them handled the verify. The fallback flag then stops
            // requestWithRetry from running the registered verifiers.
            if (!paramsWrapper.containsKey(BDTURING_VERIFY_HEADER)) {
                context.bdTuringFallback = true;
                context.retryKey = BDTURING_VERIFY_HEADER;
            }

            // Success marks the context retried. "x-tt-bdturing-retry: 1" is put in first, so a
            // verifier header with the same name overrides it.
            if (result != null && result.isSuccess()) {
                context.retried = true;
                Map<String, String> headers1 = new HashMap<String, String>();
                headers1.put(BDTURING_RETRY, "1");
                Map<String, String> newHeaders = result.getHeaders();
                if (newHeaders != null) {
                    headers1.putAll(newHeaders);
                }
                result.setHeaders(headers1);
            }
            return result;
        }
        return result;
    }

    private static boolean hasIgnoreStatusCode(Map<String, List<String>> headers) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        // True when any non-empty header name, lower-cased, contains "ignore-status-code"; a null
        // or empty map gives false.
        if (headers == null || headers.isEmpty()) {
            return false;
        }
        for (String key : headers.keySet()) {
            String realKey = (String) ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
            if (StringUtils.isEmpty(realKey)) {
                continue;
            }
            if (realKey.toLowerCase().contains(IGNORE_STATUS_CODE_HEADER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Try Retry
     *
     * @param request      original request, not been sent
     * @param responseCode original request response status code
     * @param context      request-api context
     * @param headers      original headers
     * @param responseBody original request response body
     * @param check        true, run the verifiers before the domain retry
     * @param isIpRetry    true, skip the domain retry
     * @return retried or not
     */
    public static RetryResult requestWithRetry(final Request request, final int responseCode, final HttpRequestContext context, List<Header> headers, Map<String, List<String>> responseBody, final boolean check, final boolean isIpRetry) {
        headers = (List) ZeusTransformUtils.wrapperContextForParams(headers, List.class, "com.bytedance.minigame.transfer.plugin");
        responseBody = (Map) ZeusTransformUtils.wrapperContextForParams(responseBody, Map.class, "com.bytedance.minigame.transfer.plugin");
        RetryResult verifyteResult = new RetryResult(false);
        // Cleared up front, so a flag left on the context by an earlier call does not show up in
        // this result.
        context.domainRetried = false;
        // Calls on the main looper's thread never retry and get an unsuccessful result.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return verifyteResult;
        }
        // Non-200 responses without an ignore-status-code header, and any call with check false,
        // go straight to the domain retry. For example, a 503 goes there, while a 200, or a 503
        // with that header, continues to the verify steps.
        if ((responseCode != 200 && !hasIgnoreStatusCode(responseBody)) || !check) {
            return retryWithDomainHandler(request, context, responseCode, headers, responseBody, isIpRetry);
        }
        // The bdturing verify runs first. If it did not hand off to a response or boolean
        // verifier, its result is replaced by the registered verifier's result.
        verifyteResult = runBdTuringVerify(context, headers, responseBody);

        if (!context.bdTuringFallback) {
            verifyteResult = runRegisteredVerifier(request, context, headers, responseBody);
        }

        // On this path the account handler is called every time, and it is told whether the verify
        // succeeded.
        final boolean bdTuringSuccess = verifyteResult != null && verifyteResult.isSuccess();
        RetryResult accountRetryResult = retryWithAccountHandler(request.getUrl(), context, bdTuringSuccess, headers, responseBody);
        // If the verify failed and an account result exists, the account result replaces it but
        // keeps the verify result's retry payload. If the verify succeeded and the account result
        // has headers, the two header maps are merged, with account headers winning on a clash.
        if (!bdTuringSuccess && accountRetryResult != null) {
            if (verifyteResult != null) {
                accountRetryResult.setRetryPayload(verifyteResult.getRetryPayload());
            }
            verifyteResult = accountRetryResult;

        } else if (accountRetryResult != null && accountRetryResult.getHeaders() != null) {
            Map<String, String> headerMap = new HashMap<String, String>();
            if (verifyteResult.getHeaders() != null) {
                headerMap.putAll(verifyteResult.getHeaders());
            }
            headerMap.putAll(accountRetryResult.getHeaders());

            verifyteResult.setHeaders(headerMap);
        }
        // A successful verify or account result is returned as is; otherwise the domain retry is
        // tried next.
        if (verifyteResult != null && verifyteResult.isSuccess()) {
            return verifyteResult;
        }
        RetryResult result = retryWithDomainHandler(request, context, responseCode, headers, responseBody, isIpRetry);
        // The verify result's retry payload is carried over onto the domain retry's result.
        if (verifyteResult != null && result != null) {
            result.setRetryPayload(verifyteResult.getRetryPayload());
        }
        return result;
    }

    /**
     * @param size Max pool size.
     */
    public static void setMaxPoolSize(final int size) {
        maxPoolSize = size;
    }

    /**
     * @return Max pool size.
     */
    public static int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * @param enabled Default enabled state.
     */
    public static void setDefaultEnabled(final boolean enabled) {
        defaultEnabled = enabled;
    }

    /**
     * @return Default enabled state.
     */
    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    /**
     * @param enabled Strict mode state.
     */
    public static void setStrictMode(final boolean enabled) {
        strictMode = enabled;
    }

    /**
     * @return Strict mode state.
     */
    public static boolean isStrictMode() {
        return strictMode;
    }

    /**
     * @param level Monitor level.
     */
    @Deprecated
    public static void setMonitorLevel(final int level) {
        monitorLevel = level;
    }

    /**
     * @return True if the monitor level is not zero.
     */
    @Deprecated
    public static boolean hasMonitorLevel() {
        return monitorLevel != 0;
    }

    /**
     * 返回是否允许重试
     *
     * @return True if allow retry.
     */
    public static boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * retry设置
     *
     * @param enabled Enable retry.
     */
    public static void setRetryEnabled(final boolean enabled) {
        retryEnabled = enabled;
    }

    /**
     * @return Connect timeout value.
     */
    public static int getConnectTimeoutMs() {
        return CONNECT_TIMEOUT_MS;
    }

    /**
     * @return Read timeout value.
     */
    public static int getReadTimeoutMs() {
        return READ_TIMEOUT_MS;
    }

    @Deprecated
    public static void setLegacyFlagOne(boolean flag) {
    }

    @Deprecated
    public static void setLegacyFlagTwo(boolean flag) {
    }

    public interface HostInfoProvider {
        String getHostInfo();

        void setHostList(List<String> hosts);
    }

    /**
     * Request-client hook behind rewriteUrl, buildParams, formatUrl, putCommonParams,
     * flushRequestClient and the deprecated report and header methods. T is the context type
     * passed to the reports.
     */
    public interface HttpRequestClient<T extends HttpRequestContext> {
        String formatUrl(String url, boolean useIp, Object... args);

        /**
         * The default returns null, which buildParams hands back to its caller unchanged.
         */
        default Map<String, String> buildParams(final String url, final boolean useIp, final int responseCode) {
            return null;
        }

        @Deprecated
        void reportSuccess(String url, long duration, T context);

        @Deprecated
        void reportFailure(String url, Throwable throwable, long duration, T context);

        void flushRequests();

        @Deprecated
        Map<String, String> getHeadersForType(int type);

        void putCommonParams(Map<String, String> params, boolean hasTTReqHeader);

        String rewriteUrl(String url, boolean useIp);
    }

    /**
     * retryWithDomainHandler passes the original url as previousUrl and the host-and-path-swapped
     * url as currentUrl.
     */
    public interface DomainRetryHandler {
        RetryResult handleRetry(String previousUrl, String currentUrl, HttpRequestContext context, int responseCode, List<Header> headers, Map<String, List<String>> responseBody);
    }

    /**
     * isSSR receives whether the verify step succeeded. A null return counts as having no account
     * result.
     */
    public interface AccountRetryHandler {
        RetryResult retryForAccount(String urlStr, List<Header> headers, Map<String, List<String>> responseBody, boolean isSSR);
    }

    /**
     * Target of the non-JSON report path, used when monitorV2Enabled is false.
     */
    public interface ApiMonitorListener<T extends HttpRequestContext> {
        @Deprecated
        default boolean handleApiSample(String url, String apiTag) {
            return false;
        }

        void reportSample(long monitorId, long timestamp, String url, String apiTag, T context);

        void reportError(long monitorId, long timestamp, String url, String apiTag, T context, Throwable throwable);
    }

    /**
     * Target of the JSON report path; json holds the monitor fields written by fillJson.
     */
    public interface MonitorReporter<T extends HttpRequestContext> {
        void reportSampleWithJsonData(long monitorId, long timestamp, String url, String apiTag, T context, JSONObject json);

        void reportErrorWithJsonData(long monitorId, long timestamp, String url, String apiTag, T context, Throwable throwable, JSONObject json);
    }

    public interface FeatureSwitch {
        boolean isFeatureOn();
    }

    public interface ApiSampleEnabler {
        boolean isApiSampleEnabled();
    }

    /**
     * resolveHost receives the whole request url from resolveUrlFull. updateDns may throw
     * ConnectionIoException, which updateDnsRecord passes on.
     */
    public interface DnsResolver<T extends HttpRequestOptions> {
        String resolveHost(final String host, final T options);

        boolean isHttpDnsEnabled();

        boolean isLocalDnsEnabled();

        void updateDns(String host, String ip, boolean isIpv6) throws ConnectionIoException;

        @Deprecated
        List<InetAddress> lookupIps(String hostName);

        @Deprecated
        String resolveHostWithIps(String url, String[] ips);
    }

    public interface CookieProvider {
        List<String> resolveCookies(android.webkit.CookieManager cookieManager, HttpCookieManager cookieStore, URI uri);

        List<String> getCookiesForHost(String host);
    }

    public interface CookieJarBridge {
        void put(URI uri, Map<String, List<String>> headers);

        Map<String, List<String>> get(URI uri, Map<String, List<String>> headers);
    }

    public interface CookieSyncListener {
        void syncCookie(String host, String cookie);

        void removeCookies(Set<String> hosts);
    }

    public interface UrlBypassMatcher {
        boolean matchesBypass(String url);
    }

    public interface UrlMatcher {
        boolean matches(String url);
    }

    public interface StreamInterceptor {
        InputStream interceptStream(final InputStream inputStream, Map<String, List<String>> headers, RetrofitMetrics metrics);
    }

    /**
     * Simple pass/fail verifier; runVerifiers wraps its answer in a RetryResult.
     */
    public interface BooleanVerifier {
        boolean verifyBoolean(Map<String, List<String>> payload);
    }

    public interface SecureVerifier {
        RetryResult handleSecureVerify(Map<String, List<String>> payload);
    }

    public interface VerifyHandler {
        RetryResult handleVerify(Map<String, List<String>> payload);
    }

    /**
     * runRegisteredVerifier calls handleUrlRequest instead of handleVerify for handlers of this
     * type.
     */
    public interface UrlVerifyHandler extends VerifyHandler {
        RetryResult handleUrlRequest(String url, List<Header> headers, Map<String, List<String>> payload);
    }

    /**
     * Both provider interfaces share one signature but are stored in separate fields and set by
     * separate setters.
     */
    public interface CallSecurityFactorProvider {
        Map<String, String> onCallToAddSecurityFactor(String urlStr, Map<String, List<String>> headers);
    }

    public interface SecurityFactorProvider {
        Map<String, String> onCallToAddSecurityFactor(String urlStr, Map<String, List<String>> headers);
    }
}
