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

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's steps: load the plug-in, have it register its services (PluginServiceLoader), init
 * the plug-in with an InitConfig and start it from an activity. Other parts' jobs and tests call
 * {@link #start()} to begin from the program's start.
 */
public final class StartJobs {
    public static final String APP_ID = "tt0000example";
    public static final String CLIENT_KEY = "awexample0001";

    private static Activity hostActivity;

    private StartJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("services", StartJobs::services);
        jobs.put("init", StartJobs::init);
        jobs.put("start", StartJobs::startJob);
        jobs.put("common", StartJobs::common);
        jobs.put("applog", StartJobs::appLog);
    }

    /** Loads the plug-in and has it put its services into PluginServiceManager. */
    public static void loadServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.loadPlugin(app);
        // PluginServiceLoader is a Kotlin object with a static entry point, as the host calls it.
        Class.forName("com.bytedance.minigame.transfer.sdk.impl.PluginServiceLoader")
                .getMethod("loadPluginServices").invoke(null);
    }

    /** The host's init config for the example game. */
    public static InitConfig initConfig() {
        return new InitConfig(APP_ID, CLIENT_KEY).setDebugMode(true);
    }

    /** Loads, then inits the plug-in as the host does: the host SDK's context first, then init. */
    public static IInitService init(InitConfig config) throws Exception {
        loadServices();
        Application app = RuntimeEnvironment.getApplication();
        ApiCoreContext.INSTANCE.init(app, config);
        ApkSourceDirProvider.INSTANCE.setApkSourceDir(app.getApplicationInfo().sourceDir);
        IInitService initService = PluginServiceManager.getService(IInitService.class);
        long now = SystemClock.elapsedRealtime();
        initService.init(app, config, now, now);
        return initService;
    }

    /** The host's activity that starts the game. */
    public static Activity hostActivity() {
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
        long end = System.currentTimeMillis() + 20_000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result[0] == null ? "no callback" : result[0];
    }

    /** Loads, inits and starts the plug-in, as a host does before using its services. */
    public static IInitService start() throws Exception {
        IInitService initService = init(initConfig());
        start(initService);
        return initService;
    }

    static String services() throws Exception {
        loadServices();
        Class<?>[] types = {IInitService.class, IApiAppLogService.class, IMinigameCommonService.class,
                IAccountService.class, IPaymentService.class, IAppUpdateService.class};
        StringBuilder found = new StringBuilder();
        for (Class<?> type : types) {
            found.append(type.getSimpleName()).append(PluginServiceManager.getService(type) != null ? " yes, " : " no, ");
        }
        return found.toString();
    }

    static String init() throws Exception {
        IInitService initService = init(initConfig());
        return "init done, started " + initService.isStarted();
    }

    static String startJob() throws Exception {
        IInitService initService = init(initConfig());
        String result = start(initService);
        return "start " + result + ", started " + initService.isStarted();
    }

    static String common() throws Exception {
        start();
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
        return "header and event handed to the app log";
    }
}
