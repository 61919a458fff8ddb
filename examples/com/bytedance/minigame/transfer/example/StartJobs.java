package com.bytedance.minigame.transfer.example;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService;
import com.bytedance.minigame.transfer.sdk.api.business.api.IMinigameCommonService;
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateService;
import com.bytedance.minigame.transfer.sdk.api.depend.ApiCoreContext;
import com.bytedance.minigame.transfer.sdk.api.depend.provider.ApkSourceDirProvider;
import com.bytedance.minigame.transfer.sdk.api.init.IInitService;
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge;
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager;
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener;

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener;
import com.bytedance.minigame.transfer.sdk.hook.ActivityManagerHandler;
import com.bytedance.minigame.transfer.sdk.security.api.AntiProtectFeature;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import localserver.StartEndpoints;

import localserver.StartEndpoints;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's steps: load the plug-in, have it register its services (PluginServiceLoader), init
 * the plug-in with an InitConfig and start it from an activity. Other parts' jobs and tests call
 * {@link #start()} to begin from the program's start.
 */
public final class StartJobs {
    /**
     * Used by initConfig for every job; antiHook puts the same CLIENT_KEY into its authorization
     * intent, so the two places always carry one value.
     */
    public static final String APP_ID = "tt0000example";
    public static final String CLIENT_KEY = "awexample0001";

    /**
     * Built on first use by hostActivity and then kept for the whole process, so start, common's
     * exit report and the anti-protect replay all see the same activity.
     */
    private static Activity hostActivity;
    /** The calls the system's activity manager stand-ins got, and the last arguments of each. */
    public static final List<String> SYSTEM_CALLS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Keyed by method name, so a later call of the same method replaces the arguments stored for
     * an earlier one; a call with no arguments is stored as an empty array, never null.
     */
    public static final Map<String, Object[]> SYSTEM_ARGS = new java.util.concurrent.ConcurrentHashMap<>();

    private StartJobs() {
    }

    /**
     * Binds each job name to its static method; Map.put means a name registered again elsewhere
     * with the same map replaces the earlier binding.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("services", StartJobs::services);
        jobs.put("init", StartJobs::init);
        jobs.put("start", StartJobs::startJob);
        jobs.put("common", StartJobs::common);
        jobs.put("applog", StartJobs::appLog);
        jobs.put("settings", StartJobs::settings);
        jobs.put("coreparams", StartJobs::coreParams);
        jobs.put("antihook", StartJobs::antiHook);
        jobs.put("signing", StartJobs::signing);
        jobs.put("usage", StartJobs::usage);
    }

    /** Loads the plug-in and has it put its services into PluginServiceManager. */
    public static void loadServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every init call runs loadServices again, so plug-in loading and service registration
        // repeat once per init, not once per process.
        ExampleHost.loadPlugin(app);
        // PluginServiceLoader is a Kotlin object with a static entry point, as the host calls it.
        Class.forName("com.bytedance.minigame.transfer.sdk.impl.PluginServiceLoader")
                .getMethod("loadPluginServices").invoke(null);
    }

    /** The host's init config for the example game. */
    public static InitConfig initConfig() {
        // All jobs init with this same config, so every start in a run uses the same app id and
        // client key with debug mode on.
        return new InitConfig(APP_ID, CLIENT_KEY).setDebugMode(true);
    }

    /** Loads, then inits the plug-in as the host does: the host SDK's context first, then init. */
    public static IInitService init(InitConfig config) throws Exception {
        loadServices();
        Application app = RuntimeEnvironment.getApplication();
        ApiCoreContext.INSTANCE.init(app, config);
        ApkSourceDirProvider.INSTANCE.setApkSourceDir(app.getApplicationInfo().sourceDir);
        // Returns whatever loadServices registered; if no IInitService was registered this is null
        // and the init call below throws NullPointerException.
        IInitService initService = PluginServiceManager.getService(IInitService.class);
        // One elapsedRealtime reading goes in as both time arguments of init, and start does the
        // same.
        long now = SystemClock.elapsedRealtime();
        initService.init(app, config, now, now);
        return initService;
    }

    /** The host's activity that starts the game. */
    public static Activity hostActivity() {
        // Only the first call builds an activity and drives it through create, start and resume
        // with setup; later calls return that same instance.
        if (hostActivity == null) {
            hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return hostActivity;
    }

    /**
     * Starts the plug-in and waits (up to 20 s) for the start callback; returns "success" or
     * "fail code: message".
     */
    public static String start(IInitService initService) throws Exception {
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, hand its text back to this method.
        String[] result = new String[1];
        long now = SystemClock.elapsedRealtime();
        initService.start(hostActivity(), new IStartCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFail(int code, String message) {
                result[0] = "fail " + code + ": " + message;
            }
        }, now, now);
        // Wall-clock deadline: each round runs the main looper's due tasks so posted callbacks
        // fire, then sleeps 50 ms so background threads can post, giving roughly 400 rounds in 20
        // s.
        long end = System.currentTimeMillis() + 20_000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A callback that arrives after the deadline still writes the array, but this method has
        // already returned "no callback".
        return result[0] == null ? "no callback" : result[0];
    }

    /** Loads, inits and starts the plug-in, as a host does before using its services. */
    public static IInitService start() throws Exception {
        // The start result text is dropped here; callers judge the outcome from isStarted or from
        // the services they use afterwards.
        IInitService initService = init(initConfig());
        start(initService);
        return initService;
    }

    static String services() throws Exception {
        loadServices();
        // Each type is looked up after loading, giving text such as "IInitService yes,
        // IAccountService no, " with a trailing comma and space.
        Class<?>[] types = {IInitService.class, IApiAppLogService.class, IMinigameCommonService.class,
                IAccountService.class, IPaymentService.class, IAppUpdateService.class};
        StringBuilder found = new StringBuilder();
        for (Class<?> type : types) {
            found.append(type.getSimpleName()).append(PluginServiceManager.getService(type) != null ? " yes, " : " no, ");
        }
        return found.toString();
    }

    static String init() throws Exception {
        // Read before init runs, because init below may itself start the plug-in.
        IInitService loaded = PluginServiceManager.getService(IInitService.class);
        // Earlier jobs of a run started the plug-in: what counts is whether init starts it.
        boolean startedBefore = loaded != null && loaded.isStarted();
        IInitService initService = init(initConfig());
        // True only if the plug-in was not started before and is started now; for example, after
        // an earlier start job this prints false even though isStarted is true.
        return "init done, started by init " + (initService.isStarted() && !startedBefore);
    }

    static String startJob() throws Exception {
        IInitService initService = init(initConfig());
        String result = start(initService);
        // Prints the callback text together with isStarted, so a "no callback" timeout with a
        // started plug-in can be told apart from a real failure.
        return "start " + result + ", started " + initService.isStarted();
    }

    static String common() throws Exception {
        start();
        // Relies on start having registered IMinigameCommonService; a null service makes the next
        // line throw.
        IMinigameCommonService common = PluginServiceManager.getService(IMinigameCommonService.class);
        String version = common.getPluginVersionName() + " (" + common.getPluginVersionCode() + ")";
        common.onExitApp(hostActivity());
        return "plug-in version " + version + ", exit reported";
    }

    static String appLog() throws Exception {
        start();
        IApiAppLogService appLog = PluginServiceManager.getService(IApiAppLogService.class);
        appLog.addHeaderCustom("host_channel", "example");
        appLog.onEvent("host_example_event", new JSONObject().put("from", "example_host"));
        // Flushing pushes the queued event to the local server, so uploaded can find it straight
        // away instead of waiting for a timed upload.
        com.bytedance.applog.AppLogFacade.flush();
        JSONObject event = AnalyticsJobs.uploaded("host_example_event");
        // getJSONObject throws JSONException if the uploaded event has no params, _header or
        // custom object, while opt turns a missing field into the text "null".
        return event == null ? "not uploaded" : "server got " + event.getString("event") + " from "
                + event.getJSONObject("params").opt("from") + " with device_id " + event.getJSONObject("_header").opt("device_id")
                + ", header host_channel " + event.getJSONObject("_header").getJSONObject("custom").opt("host_channel");
    }

    /**
     * Starts the plug-in with the anti-protect switches on: anti_cp_config is put on the settings
     * service and fetched before the start, as an earlier launch would have. Robolectric leaves
     * the system's activity managers empty, so stand-ins that record each call (and answer 0) take
     * their place first. Returns the managers as the platform then reaches them:
     * {IActivityManager, IActivityTaskManager}. The hooks are set once a process, at its first start.
     */
    public static Object[] startWithAntiProtect() throws Exception {
        // Published on the local settings server before init, so the fetch that follows reads
        // these four switches as true.
        StartEndpoints.putSettings("minigame_transfer_sdk", "anti_cp_config", new JSONObject()
                .put("hook_anti_enable", true).put("pay_cheat_anti_enable", true)
                .put("apk_install_anti_enable", true).put("dy_open_sdk_anti_enable", true));
        IInitService initService = init(initConfig());
        // The explicit loadSettings call and the poll below make the switches readable before the
        // start, since the hooks are decided when the start finishes.
        SettingsManager settings = ServiceLocator.INSTANCE.getService(SettingsManager.class);
        settings.loadSettings();
        // Polls up to 10 s, about 200 rounds of 50 ms, until hook_anti_enable reads true; if it
        // never does the code carries on regardless.
        long end = System.currentTimeMillis() + 10_000;
        while (!settings.getSettingsJson("anti_cp_config").optBoolean("hook_anti_enable")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String[][] managers = {{"android.app.ActivityManager", "IActivityManagerSingleton", "android.app.IActivityManager"},
                {"android.app.ActivityTaskManager", "IActivityTaskManagerSingleton", "android.app.IActivityTaskManager"}};
        Object[] singletons = new Object[2];
        Field instance = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
        instance.setAccessible(true);
        boolean hooked = false;
        for (int i = 0; i < 2; i++) {
            Field field = Class.forName(managers[i][0]).getDeclaredField(managers[i][1]);
            field.setAccessible(true);
            singletons[i] = field.get(null);
            Object current = instance.get(singletons[i]);
            // hooked becomes true if either slot already holds a proxy whose handler is
            // ActivityManagerHandler, which means an earlier start in this process installed the
            // hooks.
            hooked |= current != null && Proxy.isProxyClass(current.getClass())
                    && Proxy.getInvocationHandler(current) instanceof ActivityManagerHandler;
            if (current != null) {
                continue;
            }
            Class<?> type = Class.forName(managers[i][2]);
            instance.set(singletons[i], Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                SYSTEM_CALLS.add(method.getName());
                SYSTEM_ARGS.put(method.getName(), args == null ? new Object[0] : args);
                return defaultValue(method.getReturnType());
            }));
        }
        // True only when no hook exists yet and the plug-in was already started, that is when an
        // earlier start in this run had the switches off; if hooks exist, nothing is replayed.
        boolean startedBefore = !hooked && initService.isStarted();
        start(initService);
        if (startedBefore) {
            // Earlier jobs of this run started the plug-in with the switches off: the anti-protect
            // step of the start finish runs as at a new process's first start.
            Field tried = Class.forName("com.bytedance.minigame.transfer.sdk.security.antihook.AntiHookHelper")
                    .getDeclaredField("initialized");
            // Resetting the AtomicBoolean lets the helper install its hooks again; onStartFinish
            // is then called directly with the host activity, because the start above did not
            // rerun its finish steps.
            tried.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) tried.get(null)).set(false);
            ((BaseLifecycleListener) ServiceLocator.INSTANCE.getService(AntiProtectFeature.class)).onStartFinish(hostActivity());
        }
        return new Object[]{instance.get(singletons[0]), instance.get(singletons[1])};
    }

    /** Calls a system manager's method as the platform would: the given arguments by type, defaults elsewhere. */
    public static Object callManager(Object manager, String name, Object... given) throws Exception {
        // Only the first interface of the manager's class is searched, and the first method with a
        // matching name is invoked, so later overloads are never tried.
        for (Method method : manager.getClass().getInterfaces()[0].getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // Each parameter takes the first given argument that is an instance of its type, and
            // one argument may fill several parameters; for example, startActivity with one Intent
            // puts it in the Intent slot and defaults everywhere else.
            for (int i = 0; i < types.length; i++) {
                args[i] = defaultValue(types[i]);
                for (Object arg : given) {
                    // isInstance is always false for a primitive class, so a given Integer never
                    // fills an int parameter; primitive parameters always get defaultValue.
                    if (types[i].isInstance(arg)) {
                        args[i] = arg;
                        break;
                    }
                }
            }
            // Invoking a proxy goes to its handler, and an exception thrown there arrives wrapped
            // in InvocationTargetException.
            return method.invoke(manager, args);
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Only int, long and boolean get a primitive zero; every other type, boxed, object or array,
     * gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == boolean.class) return false;
        return null;
    }

    /** Takes the activities earlier jobs started off the queue: they are not the next job's pages. */
    public static void skipStarted() {
        // Clears the application's queue of started intents, so the next getNextStartedActivity
        // returns only an activity started after this call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Whether the plug-in's log holds a line with this text. */
    public static boolean logged(String text) {
        // Scans every log entry Robolectric captured in this process, skipping entries with a null
        // message; earlier jobs' lines count too.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }

    /**
     * The anti-protect hooks. SecureService, at start finish, has AntiHookHelper proxy both
     * activity managers; an outside app's Douyin authorization started through them is reported.
     */
    static String antiHook() throws Exception {
        Object[] managers = startWithAntiProtect();
        // Calls recorded during the start are dropped, so the list printed at the end shows only
        // the two startActivity calls below.
        SYSTEM_CALLS.clear();
        StringBuilder result = new StringBuilder("hooked:");
        // One true or false per slot, for example "hooked: true true" when both managers hold the
        // handler's proxy.
        for (Object manager : managers) {
            result.append(' ').append(Proxy.isProxyClass(manager.getClass())
                    && Proxy.getInvocationHandler(manager) instanceof ActivityManagerHandler);
        }
        android.content.Intent authorize = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .putExtra("_bytedance_params_client_key", CLIENT_KEY);
        callManager(managers[1], "startActivity", authorize);
        // Another app's APK, under this app's label, handed to the installer.
        callManager(managers[1], "startActivity", new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.fromFile(repackagedApk()), "application/vnd.android.package-archive"));
        // Waits up to 10 s only for the package report; the authorization report is checked once,
        // at the end, with no wait of its own.
        for (long end = System.currentTimeMillis() + 10_000; !logged("reportEvent, mga_anti_change_pkg_report")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        return result.append("; system got ").append(SYSTEM_CALLS)
                .append("; outside authorization reported: ").append(logged("reportEvent: mga_anti_suspicious_douyin_authorize"))
                .append("; APK under this app's label reported: ").append(logged("reportEvent, mga_anti_change_pkg_report"))
                .toString();
    }

    /**
     * Request signing. The native security library is absent, so the security bridge sets up
     * no MetaSec client, and a request marked for signing goes out unsigned through the plug-in's
     * network, as SignatureInterceptor allows. Returns the request as the server got it.
     */
    static String signing() throws Exception {
        start();
        com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager network =
                ServiceLocator.INSTANCE.getService(com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager.class);
        // The minigame_need_signature=1 query parameter marks the request for signing, and the
        // local server then records the query exactly as sent.
        String url = "https://games.example/service/settings/v3/?caller_name=example_host&minigame_need_signature=1";
        // execute sends the request at once, so the local server's log already holds it when it is
        // read on the next lines.
        network.getNetworkApi("https://games.example/").get(url, false, new java.util.HashMap<>(),
                new java.util.HashMap<>()).execute();
        List<localserver.LocalServer.Request> sent = localserver.LocalServer.requests("/service/settings/v3/");
        // Takes the newest request to that path; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        localserver.LocalServer.Request request = sent.get(sent.size() - 1);
        // The createClient result is printed by string concatenation, so a missing client shows as
        // "null" next to the request's headers.
        return "metasec client " + com.bytedance.mobsec.metasec.ml.MetaSecUtils.createClient("YOUR_METASEC_AID")
                + "; " + request.method + " " + request.host + request.path + " " + request.query
                + " with headers " + request.headers.keySet();
    }

    /** The settings server holds anti_cp_config; the plug-in fetches it at start finish. */
    static String settings() throws Exception {
        // The poll below compares JSON text, so this object must read back in exactly the same
        // form, here {"hook_anti_enable":0}.
        JSONObject config = new JSONObject().put("hook_anti_enable", 0);
        StartEndpoints.putSettings("minigame_transfer_sdk", "anti_cp_config", config);
        IInitService initService = init(initConfig());
        boolean startedBefore = initService.isStarted();
        start(initService);
        SettingsManager settings = ServiceLocator.get(SettingsManager.class);
        // A start that had already happened does not fetch again, so the fetch its finish would do
        // is made by hand.
        if (startedBefore) {
            // Earlier jobs of this run started the plug-in: the settings are fetched as at this start's finish.
            settings.loadSettings();
        }
        long end = System.currentTimeMillis() + 10_000;
        // String.valueOf turns a missing settings object into "null" instead of throwing; the loop
        // ends on a match or after 10 s.
        while (!String.valueOf(settings.getSettingsJson("anti_cp_config")).equals(config.toString())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return "anti_cp_config " + settings.getSettingsJson("anti_cp_config");
    }

    /** After login the account part hands the user's ids to the core params; requests carry them. */
    static String coreParams() throws Exception {
        start();
        // The core params that earlier jobs' logins left are cleared first.
        ServiceLocator.get(TransferEventListener.class).onPermissionDenied();
        // The two strings go in as the ids a login would hand over; the header read for a sample
        // URL then shows whether requests carry them.
        ServiceLocator.get(TransferEventListener.class).onFileSelected("open_example", "binding_example");
        return "request params " + ServiceLocator.get(NetworkBridge.class).getHeader("https://minigame.service.example/api");
    }

    /** Makes (with aapt) an APK of another package that carries this app's label, as a repackaged copy would. */
    public static java.io.File repackagedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The new package gets exactly the label this app shows, so the only difference from this
        // app is the package name, com.example.repackaged, with version 7.
        String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
        java.io.File dir = java.nio.file.Files.createTempDirectory("repackaged").toFile();
        java.io.File manifest = new java.io.File(dir, "AndroidManifest.xml");
        java.nio.file.Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.repackaged\" android:versionCode=\"7\" android:versionName=\"7.0\">"
                + "<application android:label=\"" + label + "\"/></manifest>").getBytes("UTF-8"));
        java.io.File apk = new java.io.File(dir, "repackaged.apk");
        // Needs aapt on the PATH and framework resources at that fixed path; inheritIO sends
        // aapt's output to this process's console.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // Returns the APK path once aapt exits; the exit code is not read.
        aapt.waitFor();
        return apk;
    }

    /**
     * Usage events. The app is in the foreground from the start; once the user logs in, the
     * game counts as active and DurationTracker reports the play time every 30 s (report_duration,
     * with the login's access token, which the server asks for).
     */
    public static String usage() throws Exception {
        // The login makes the game count as active, so counting starts from the report total read
        // right after it.
        String login = AccountJobs.login();
        int before = StartEndpoints.DURATION_REPORTS.size();
        for (long end = System.currentTimeMillis() + 20_000; StartEndpoints.DURATION_REPORTS.size() == before
                && System.currentTimeMillis() < end; ) {
            // Each round moves the looper's clock 10 s forward, so a 30 s reporter needs about
            // three rounds; the wall-clock cap is 20 s with 100 ms sleeps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            Thread.sleep(100);
        }
        // Prints the number of new reports and, if any arrived, the last one's duration field;
        // optLong gives 0 when that field is missing.
        return login + "; duration reports " + (StartEndpoints.DURATION_REPORTS.size() - before)
                + (StartEndpoints.DURATION_REPORTS.size() > before ? ", last " + StartEndpoints.DURATION_REPORTS.get(
                StartEndpoints.DURATION_REPORTS.size() - 1).optLong("duration") : "");
    }
}
