/*
 * Runs the network-side example jobs against the local server under Robolectric and returns a
 * one-line summary from each. Every job starts the program with StartJobs.start, builds a request
 * (mostly an app log event from event), and sends it through the Retrofit fork, the legacy client,
 * the package check and downloader, the update pipeline or the web-socket channel. It then reads
 * back what the local server recorded, through LocalServer.requests, the NetworkEndpoints tables
 * or count. Callbacks are delivered through the paused main looper, so the waiting helpers advance
 * its clock in 10 ms steps while polling; without that, enqueued calls and channel events would
 * never arrive. The server-side tables and logs are static and filled before each call, and the
 * counts read afterwards cover everything the server holds.
 */
package com.bytedance.minigame.transfer.example;

import android.app.Application;
import android.os.Looper;

import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.common.wschannel.WsChannelConfig;
import com.bytedance.common.wschannel.callback.MessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.ChannelInfo;
import com.bytedance.common.wschannel.model.WsMessage;
import com.bytedance.common.wschannel.server.WsChannel;
import com.bytedance.common.wschannel.server.WsChannelFactory;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.DnsConfigHolder;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.HttpDnsConfig;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchManager;
import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.buffer.impl.PositionedBuffer;
import com.bytedance.geckox.listener.UpdateListener;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.update.UpdateChecker;
import com.bytedance.pipeline.ChainFactory;
import com.bytedance.pipeline.ListInterceptor;
import com.bytedance.pipeline.BranchedInterceptorBase;
import com.bytedance.geckox.interceptors.PackageUpdateBranch;
import com.bytedance.pipeline.TerminalInterceptor;
import com.bytedance.dispatch.CompositeHandler;
import com.bytedance.geckox.debug.GeckoDebugToolInvoker;
import com.bytedance.geckox.interceptors.DownloadTask;
import com.bytedance.geckox.interceptors.UpdateTask;
import com.bytedance.applog.AppLogFacade;
import com.bytedance.pipeline.InterceptorChain;
import com.bytedance.pipeline.InterceptorEntry;
import com.bytedance.geckox.net.DefaultNetworkClient;
import com.bytedance.geckox.net.NetResponse;
import com.bytedance.geckox.net.ResumableDownloader;
import com.bytedance.melveren.INetworkApi;
import com.bytedance.melveren.MelveRenInit;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;
import localserver.NetworkEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The network part's jobs: an API call through the Retrofit fork and OkHttp to the local app log
 * server, answered on the main thread; the legacy HTTP client that the network init installs
 * posting a gzip body; a resource package found by the package check and downloaded with
 * resume after an interrupted first try; the web-socket channel connected to the local
 * server, sending data that the server acks, taking a pushed message and keeping the connection
 * alive with pings at the interval the handshake offers.
 */
public final class NetworkJobs {
    /**
     * Serves as both the Retrofit base URL and the full post URL; count only sees an event if the
     * request reaches the local server's app log handler at this address.
     */
    static final String APP_LOG = "https://applog.analytics.example/service/2/app_log/";

    private NetworkJobs() {
    }

    /**
     * Keys are the job names the host runs; a second put with the same name replaces the first, so
     * names must stay unique across the job classes that share this map.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("ws-channel", NetworkJobs::wsChannel);
        jobs.put("url-dispatch", NetworkJobs::urlDispatch);
        jobs.put("http-dns", NetworkJobs::httpDns);
        jobs.put("gecko-update", NetworkJobs::geckoUpdate);
        jobs.put("http-api", () -> {
            StartJobs.start();
            JSONObject body = event("network_http_api");
            INetworkApi api = RetrofitUtils.createService(APP_LOG, INetworkApi.class);
            // The full URL is passed again next to the base; the body is the event JSON wrapped as
            // a TypedString, with an empty query map and one JSON content-type header.
            Call<String> call = api.postBody(-1, APP_LOG, new HashMap<String, String>(),
                    new TypedString(body.toString()), Collections.singletonList(new Header("Content-Type", "application/json")));
            // Both cells start null and are written by whichever callback runs; awaitOnMainLooper
            // stops as soon as result is non-null, so it must be set last in each callback.
            AtomicReference<Object> result = new AtomicReference<>();
            AtomicReference<Boolean> onMain = new AtomicReference<>();
            call.enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable th) {
                    // True only if delivery happened on the main looper's thread, which is what
                    // the summary's "callback on main thread" reports.
                    onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    result.set(th);
                }

                @Override
                public void onResponse(Call<String> call, Response2<String> response) {
                    onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    result.set(response);
                }
            });
            // At most 200 rounds of 10 ms looper time plus 10 ms sleep, so about 2 s; after a
            // timeout result is still null.
            awaitOnMainLooper(result);
            // A Throwable from onFailure and a null left by a timeout both fail this check, so a
            // timeout reads "failed: null".
            if (!(result.get() instanceof Response2)) {
                return "failed: " + result.get();
            }
            Response2<?> response = (Response2<?>) result.get();
            return "HTTP " + response.code() + ", answer " + response.getBody() + ", callback on main thread: " + onMain.get()
                    + "; server holds " + count("network_http_api") + " such event(s)";
        });
        jobs.put("legacy-http", () -> {
            StartJobs.start();
            // Posts the same kind of event as raw UTF-8 bytes through whatever client instance the
            // network init installed; the summary names that instance's class and reports whether
            // MelveRenInit ran.
            String answer = BaseHttpClient.getInstance().sendBytes(APP_LOG,
                    event("network_legacy_http").toString().getBytes(StandardCharsets.UTF_8), true, "application/json", false);
            return "network init at start: " + MelveRenInit.isInitialized() + "; client " + BaseHttpClient.getInstance().getClass().getSimpleName() + " answered " + answer
                    + "; server holds " + count("network_legacy_http") + " such event(s)";
        });
        jobs.put("gecko-download", () -> {
            StartJobs.start();
            Application app = RuntimeEnvironment.getApplication();
            // i * 31 cast to byte gives a pattern that repeats every 256 bytes and isn't constant
            // (i = 9 gives 279, stored as 23), so a chunk written at the wrong offset breaks the
            // Arrays.equals check below.
            byte[] content = new byte[20000];
            for (int i = 0; i < content.length; i++) {
                content[i] = (byte) (i * 31);
            }
            // Registered before the check, so the package check lists face_model with these 20000
            // bytes and the download serves them.
            NetworkEndpoints.PACKAGES.put("face_model", content);
            NetResponse check = new DefaultNetworkClient().fetchPackage(PACKAGE_CHECK, new JSONObject().put("channel", "face_model").toString());
            // Takes data.packages[0] from the check's answer; an empty list throws here instead of
            // downloading nothing.
            JSONObject found = new JSONObject(check.responseBody).getJSONObject("data").getJSONArray("packages").getJSONObject(0);
            File target = new File(app.getFilesDir(), "face_model.bin");
            // The pretend break point: 8192 of the 20000 bytes are on disk before the resumed
            // download runs.
            int stoppedAt = 8192;
            interruptedDownload(app, target, found.getString("url"), content, stoppedAt);
            // fileBuffer writes at the absolute positions the downloader gives, so the first 8192
            // bytes already on disk are kept and the rest land after them.
            new ResumableDownloader(app).downloadTo(found.getString("url"), found.getLong("size"), fileBuffer(target));
            byte[] got = java.nio.file.Files.readAllBytes(target.toPath());
            // The last request to the download path is the resumed one; its range header shows
            // where the download went on from.
            LocalServer.Request last = LocalServer.requests("/gecko/download/").get(LocalServer.requests("/gecko/download/").size() - 1);
            return "check found " + found.getString("channel") + " (" + found.getLong("size") + " bytes); resumed with "
                    + last.header("range") + "; file " + got.length + " bytes, same as served: " + java.util.Arrays.equals(got, content);
        });
    }

    /**
     * A dispatch config moves app log calls made to games-api.example onto the app log host and
     * drops one path; API calls through the Retrofit fork then go where it says.
     */
    static String urlDispatch() throws Exception {
        StartJobs.start();
        // Two rules: id 11 rewrites calls to games-api.example under the /service/2/ prefix onto
        // the app log host, and id 12 drops calls whose path equals /service/2/blocked, with drop
        // code -5553.
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray()
                .put(new JSONObject().put("action", "replace").put("id", 11).put("param", new JSONObject()
                        .put("host_group", new JSONArray().put("games-api.example")).put("prefix_group", new JSONArray().put("/service/2/"))
                        .put("host_replace", "applog.analytics.example")))
                .put(new JSONObject().put("action", "replace").put("id", 12).put("param", new JSONObject()
                        .put("equal_group", new JSONArray().put("/service/2/blocked")).put("drop", 1).put("drop_code", -5553)))));
        // The finally block clears the config so later jobs' calls are not rewritten or dropped.
        try {
            String url = "https://games-api.example/service/2/app_log/";
            INetworkApi api = RetrofitUtils.createService(url, INetworkApi.class);
            Response2<String> response = api.postBody(-1, url, new HashMap<String, String>(),
                    new TypedString(event("network_url_dispatch").toString()), Collections.singletonList(new Header("Content-Type", "application/json"))).execute();
            // The last request on the app log path shows which host the rewritten call actually
            // reached.
            List<LocalServer.Request> received = LocalServer.requests("/service/2/app_log/");
            String dropped;
            // The blocked call is expected to throw; its message goes into the summary, and "sent"
            // means the drop rule did not apply.
            try {
                api.postBody(-1, "https://games-api.example/service/2/blocked/", new HashMap<String, String>(), new TypedString("{}"),
                        Collections.<Header>emptyList()).execute();
                dropped = "sent";
            } catch (Exception e) {
                dropped = String.valueOf(e.getMessage());
            }
            return "call to games-api.example answered HTTP " + response.code() + ", received by host " + received.get(received.size() - 1).host
                    + "; blocked path: " + dropped + "; blocked requests the server saw: " + LocalServer.requests("/service/2/blocked/").size();
        } finally {
            DispatchManager.getInstance().updateConfig(null);
        }
    }

    /**
     * HTTP DNS on, pointed at the local HTTP DNS server (dns.gamma-host.example), which alone knows
     * httpdns-only.example: an API call to that host goes through, twice, with one lookup.
     */
    static String httpDns() throws Exception {
        StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only the local HTTP DNS server's table knows this host, so the call below can only
        // resolve through HTTP DNS.
        NetworkEndpoints.DNS_TABLE.put("httpdns-only.example", Collections.singletonList("127.0.0.1"));
        // games.example is passed as a preload host, and the last argument names the HTTP DNS
        // server to ask.
        DnsConfigHolder.getInstance().init(httpDnsConfig(app, "games.example"), "dns.gamma-host.example");
        String url = "http://httpdns-only.example/service/2/app_log/";
        INetworkApi api = RetrofitUtils.createService(url, INetworkApi.class);
        StringBuilder result = new StringBuilder();
        // Two identical calls; the lookup count afterwards shows whether the second one reused the
        // first resolution.
        for (int i = 0; i < 2; i++) {
            Response2<String> response = api.postBody(-1, url, new HashMap<String, String>(), new TypedString(event("network_http_dns").toString()),
                    Collections.singletonList(new Header("Content-Type", "application/json"))).execute();
            result.append("call ").append(i + 1).append(": HTTP ").append(response.code()).append("; ");
        }
        // get(0) throws if no lookup was recorded; the first and last lookups' host parameters are
        // both reported, and with a single lookup they name the same host.
        List<LocalServer.Request> lookups = LocalServer.requests("/httpdns/resolve");
        return result + "HTTP DNS lookups: " + lookups.size() + " (" + lookups.get(0).param("host") + ", then "
                + lookups.get(lookups.size() - 1).param("host") + "); server holds " + count("network_http_dns") + " such event(s)";
    }

    /**
     * Fixed access key and app id, no batch hosts; the preload varargs array is returned as it is
     * on every call.
     */
    static HttpDnsConfig httpDnsConfig(Application app, String... preload) {
        return new HttpDnsConfig() {
            @Override
            public String getAccessKey() {
                return "example-key";
            }

            @Override
            public String[] getPreloadHosts() {
                return preload;
            }

            @Override
            public String[] getBatchHosts() {
                return new String[0];
            }

            @Override
            public String getAppId() {
                return "1234";
            }

            @Override
            public android.content.Context getContext() {
                return app;
            }
        };
    }

    /**
     * The package updater's pipeline: the server holds face_model at version 2 (version 3 is on
     * the disk, so it rolls back to the 2 that is also there), a new new_model, and tells every app
     * to clean old_model; the new package is then downloaded, and its statistics go to the app log.
     */
    static String geckoUpdate() throws Exception {
        StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "gecko-update");
        String accessKey = "network-example-key";
        // Lays out the local store as root/accessKey/channel/version: face_model at versions 2 and
        // 3, and old_model at 1.
        for (String dir : new String[]{"face_model/2", "face_model/3", "old_model/1"}) {
            new File(root, accessKey + "/" + dir).mkdirs();
        }
        byte[] newModel = "new model package".getBytes(StandardCharsets.UTF_8);
        // The server offers face_model at version 2, below the local 3, plus new_model with real
        // bytes, and lists old_model for cleaning.
        NetworkEndpoints.PACKAGES.put("face_model", new byte[100]);
        NetworkEndpoints.PACKAGE_VERSIONS.put("face_model", 2L);
        NetworkEndpoints.PACKAGES.put("new_model", newModel);
        NetworkEndpoints.CLEAN_CHANNELS.add("old_model");
        List<String> cleaned = new java.util.ArrayList<>();
        List<JSONObject> reported = new java.util.ArrayList<>();
        GeckoDebugInfo info = new GeckoDebugInfo(app, accessKey, 1234, "1.0", "network-example", "resource-cdn.example",
                new ResumableDownloader(app), root);
        // Every statistic is both kept for the summary and forwarded to the app log.
        info.setEventReporter((model, params) -> {
            reported.add(params);
            AppLogFacade.trackJsonEvent(model, params);
        });
        // The input pairs give the local version per channel (face_model 3, old_model 1); proceed
        // returns the packages to update as pairs whose second value is an UpdatePackage.
        List<?> updates = (List<?>) updatePipeline(info, (key, channel) -> cleaned.add(channel)).proceed(java.util.Arrays.asList(
                new android.util.Pair<>("face_model", 3L), new android.util.Pair<>("old_model", 1L)));
        StringBuilder result = new StringBuilder("updated:");
        for (Object update : updates) {
            UpdatePackage pkg = (UpdatePackage) ((android.util.Pair<?, ?>) update).second;
            // File.length gives 0 when package.bin is missing, so a package that did not download
            // shows as 0 bytes rather than failing.
            File target = new File(root, accessKey + "/" + pkg.getChannel() + "/" + pkg.getVersion() + "/package.bin");
            result.append(' ').append(pkg.getChannel()).append(" v").append(pkg.getVersion()).append(" (").append(target.length()).append(" bytes)");
        }
        // Version 3's removal can finish after proceed returns, so this waits up to 100 × 10 ms
        // for the directory to go before listing what is left.
        for (int i = 0; i < 100 && new File(root, accessKey + "/face_model/3").exists(); i++) {
            Thread.sleep(10);
        }
        return result + "; face_model versions on disk: " + java.util.Arrays.toString(new File(root, accessKey + "/face_model").list())
                + "; cleaned by the server's strategy: " + cleaned + ", old_model left: " + new File(root, accessKey + "/old_model").exists()
                + "; statistics reported: " + reported;
    }

    /**
     * The updater's steps as the host runs them: the check, then for each package to update a
     * branch of its address and its download, then the end; each step with the listeners that
     * the statistic registrar attaches to its class (the branch's closing step takes none).
     */
    public static InterceptorChain<List<android.util.Pair<String, Long>>> updatePipeline(GeckoDebugInfo info, UpdateListener listener) {
        // invokeDebugTool hands over (step class, handler) pairs; computeIfAbsent gathers several
        // handlers for one class into a single CompositeHandler.
        Map<Class<?>, CompositeHandler> listeners = new HashMap<>();
        GeckoDebugToolInvoker.invokeDebugTool((step, handler) -> listeners.computeIfAbsent(step, k -> new CompositeHandler()).addHandler(handler), info);
        BranchedInterceptorBase.BranchBuilder branch = new BranchedInterceptorBase.BranchBuilder();
        // listeners.get returns null for a step class that got no handler, so such a step runs
        // without a listener.
        branch.addBranch(PackageUpdateBranch.FULL)
                .addInterceptor(InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(UpdateTask.class)
                        .setListener(listeners.get(UpdateTask.class)).build())
                .addInterceptor(InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(DownloadTask.class)
                        .setListener(listeners.get(DownloadTask.class)).setArgs(info).build())
                .addInterceptor(InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(TerminalInterceptor.class).build());
        // The order is check, list split, per-package branch, end; UpdateChecker's arguments are
        // the info, an empty map and the caller's listener, which is where clean requests reach
        // the caller.
        return ChainFactory.newChain(java.util.Arrays.asList(
                InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(UpdateChecker.class)
                        .setListener(listeners.get(UpdateChecker.class)).setArgs(info, new HashMap<String, Object>(), listener).build(),
                InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(ListInterceptor.class).build(),
                branch.build(PackageUpdateBranch.class),
                InterceptorEntry.InterceptorEntryBuilder.builder().setInterceptorClass(TerminalInterceptor.class)
                        .setListener(listeners.get(TerminalInterceptor.class)).build()), null);
    }

    /** Connects the channel, sends, receives a push and waits for a heartbeat's pong. */
    static String wsChannel() throws Exception {
        StartJobs.start();
        Application app = RuntimeEnvironment.getApplication();
        // Filled from the channel's callbacks and drained by awaitEvent, one entry per connection
        // event, message or ack.
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        WsChannel channel = WsChannelFactory.getInstance(app);
        channel.init(new WsChannelConfig.Builder().setApplication(app).setAutoConnect(true)
                .setMessageReceiveListener(new MessageReceiveListener() {
                    @Override
                    public void onWsEvent(ConnectEvent event, JSONObject data) {
                        // Connection state, with the error text in parentheses only when data has
                        // a non-null "error".
                        events.add(event.connectionState + (data.isNull("error") ? "" : " (" + data.optString("error") + ")"));
                    }

                    @Override
                    public void onMessage(WsMessage message) {
                        events.add(new String(message.payload, StandardCharsets.UTF_8));
                    }
                }).setAckListener((seq, id) -> events.add("ack " + seq + " id " + id)).build());
        // Set before connect so that the handshake offers 2-second pings, which the ping wait
        // below can see within its 4 s.
        NetworkEndpoints.pingIntervalSeconds = 2;
        // wsParams(3, 2000) gives 3 retries and a 2000 ms timeout; the channel id 1 is the same
        // one NetworkEndpoints.push uses below.
        channel.connect(1, wsParams(3, 2000));
        StringBuilder result = new StringBuilder("events:");
        // The first two events after connect go into the summary in arrival order; a missing one
        // shows as null.
        result.append(' ').append(awaitEvent(events)).append(' ').append(awaitEvent(events));
        // send returns the sequence number; the next event should be the server's ack carrying it.
        int seq = channel.send("hello from the example".getBytes(StandardCharsets.UTF_8));
        result.append("; sent seq ").append(seq).append(", ").append(awaitEvent(events));
        NetworkEndpoints.push(1, "welcome".getBytes(StandardCharsets.UTF_8));
        result.append("; pushed: ").append(awaitEvent(events));
        // Baseline count; the loop runs until at least one new ping arrives, or for 400 × (10 ms
        // looper time + 10 ms sleep).
        int pings = NetworkEndpoints.WS_PINGS.get();
        for (int i = 0; i < 400 && NetworkEndpoints.WS_PINGS.get() == pings; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        result.append("; server got ").append(NetworkEndpoints.WS_PINGS.get() - pings).append(" ping(s), still connected: ")
                .append(channel.isConnected()).append("; server holds ").append(NetworkEndpoints.WS_MESSAGES);
        channel.close();
        // The event produced by close, or null after 4 s.
        result.append("; ").append(awaitEvent(events));
        return result.toString();
    }

    static ChannelInfo wsParams(int retries, int timeoutMs) throws Exception {
        // The host name is a placeholder, but the port is the local server's web-socket port, so
        // the channel connects to the local server.
        return new ChannelInfo(new JSONObject().put("server_host", "ws://frontier.example:" + NetworkEndpoints.wsPort + "/ws/v2")
                .put("app_id", 1234).put("device_id", "network-example").put("install_id", "42")
                .put("retry_count", retries).put("timeout_ms", timeoutMs));
    }

    /** The next event, letting the main looper's clock run meanwhile; null after 4 s. */
    static Object awaitEvent(BlockingQueue<Object> events) throws InterruptedException {
        // 400 polls of 10 ms each, advancing the main looper's clock by 10 ms between them, so
        // queued listener calls can run.
        for (int i = 0; i < 400; i++) {
            Object event = events.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return null;
    }

    static final String PACKAGE_CHECK = "https://resource-cdn.example/gecko/server/v3/package";

    /**
     * The app log batch shape: a header with aid and an event_v3 array holding one event with its
     * name and local time.
     */
    static JSONObject event(String name) throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("aid", "network-example"))
                .put("event_v3", new JSONArray().put(new JSONObject().put("event", name).put("local_time_ms", System.currentTimeMillis())));
    }

    static int count(String name) {
        int count = 0;
        for (JSONObject event : AnalyticsEndpoints.EVENTS) {
            // optString gives "" for an event without a name, so such events never match a
            // non-empty name.
            if (name.equals(event.optString("event"))) {
                count++;
            }
        }
        return count;
    }

    /** The state a download leaves when it stops part way: the bytes so far and the break point. */
    static void interruptedDownload(Application app, File target, String url, byte[] content, int stoppedAt) throws Exception {
        // setLength(0) drops any file left by an earlier run before the first stoppedAt bytes
        // (8192 of 20000 here) are written.
        try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
            file.setLength(0);
            file.write(content, 0, stoppedAt);
        }
        File resumeDir = new File(app.getFilesDir(), "gecko-resume-net-work");
        resumeDir.mkdirs();
        // The break point file is named after the URL path with "/" turned into "-" (for example
        // "/gecko/download/x" becomes "-gecko-download-x") and holds stoppedAt as an 8-byte long.
        try (RandomAccessFile breakpoint = new RandomAccessFile(new File(resumeDir, android.net.Uri.parse(url).getPath().replace("/", "-")), "rw")) {
            breakpoint.writeLong(stoppedAt);
        }
    }

    static PositionedBuffer fileBuffer(File target) {
        return new PositionedBuffer() {
            @Override
            public void write(long position, byte[] buffer, int offset, int length) throws java.io.IOException {
                // Each write opens the file, seeks to the given position and closes it again, so
                // flush has nothing left to do.
                try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
                    file.seek(position);
                    file.write(buffer, offset, length);
                }
            }

            @Override
            public void flush() {
            }
        };
    }

    static void awaitOnMainLooper(AtomicReference<?> result) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper by 10 ms and sleeping 10 ms; it returns
        // once the reference is set, leaving it null on timeout.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
