/*
 * Tests the SDK start as the host drives it through StartJobs: loading plugin services, init,
 * start, and the services that depend on start. Each test runs against a local server started
 * beforehand. Start callbacks, settings and analytics arrive asynchronously, so waitFor polls
 * conditions while draining the main looper. Recorder turns IStartCallback outcomes into strings,
 * so tests can compare whole lists and see how often each callback fired.
 */
package com.bytedance.minigame.transfer.sdk.impl

import android.os.Looper
import android.os.SystemClock
import com.bytedance.melveren.MelveRenInit
import com.bytedance.minigame.transfer.example.StartJobs
import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService
import com.bytedance.minigame.transfer.sdk.api.business.api.IMinigameCommonService
import com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService
import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateService
import com.bytedance.minigame.transfer.sdk.api.init.IInitService
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.impl.network.RetrofitClientManager
import com.bytedance.minigame.transfer.sdk.event.listener.TransferEventListener
import com.bytedance.minigame.transfer.sdk.impl.init.InitService
import localserver.AnalyticsEndpoints
import localserver.LocalServer
import localserver.StartEndpoints
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The program's start as the host runs it (StartJobs): services, init, start and what hangs on it. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        LocalServer.start()
    }

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Otherwise it drains the main looper and sleeps 50 ms per round, failing with the given
     * description after 20 s.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** A start callback that records what it was told. */
    private class Recorder : IStartCallback {
        /**
         * One entry per callback, so a one-element list proves the callback fired exactly once.
         */
        val results = mutableListOf<String>()
        override fun onSuccess() {
            results.add("success")
        }

        override fun onFail(code: Int, message: String) {
            // Only the code is kept; tests never compare messages.
            results.add("fail $code")
        }
    }

    @Test
    fun hostLoadPutsTheSixServicesInOnce() {
        StartJobs.loadServices()
        val initService = PluginServiceManager.getService(IInitService::class.java)
        for (type in listOf(IInitService::class.java, IApiAppLogService::class.java, IMinigameCommonService::class.java,
                IAccountService::class.java, IPaymentService::class.java, IAppUpdateService::class.java)) {
            assertNotNull(type.simpleName, PluginServiceManager.getService(type))
        }
        // A second load must leave the IInitService instance from the first load in place, as the
        // identity check below shows.
        StartJobs.loadServices()
        assertSame(initService, PluginServiceManager.getService(IInitService::class.java))
    }

    @Test
    fun hostStartRunsNetworkAndAppLogInitAndEndsStarted() {
        val initService = StartJobs.init(StartJobs.initConfig())
        // Init alone has already registered the Retrofit-based NetworkManager.
        assertTrue(ServiceLocator.getService(NetworkManager::class.java) is RetrofitClientManager)
        assertEquals("success", StartJobs.start(initService))
        assertTrue(initService.isStarted())
        assertTrue(MelveRenInit.isInitialized())
        val tracker = ServiceLocator.getService(EventTracker::class.java)!!
        val did = tracker.getDid()!!
        // The device id must be non-blank and equal to one the local analytics server registered,
        // so it came from a real registration.
        assertTrue(did, did.isNotBlank() && AnalyticsEndpoints.DEVICES.values.any { it.optString("device_id") == did })
    }

    @Test
    fun blankAppIdOrClientKeyFailsWith100001() {
        StartJobs.init(StartJobs.initConfig())
        // A blank app id and a whitespace-only client key both fail; " " counts as blank.
        for (config in listOf(InitConfig("", StartJobs.CLIENT_KEY), InitConfig(StartJobs.APP_ID, " "))) {
            val initService = InitService()
            initService.init(app, config, 0L, 0L)
            val recorder = Recorder()
            initService.start(StartJobs.hostActivity(), recorder, 0L, 0L)
            // The failure is asserted without waiting, so start reports code 100001 synchronously.
            assertEquals(listOf("fail 100001"), recorder.results)
            assertFalse(initService.isStarted())
        }
        // Re-runs the valid init after the failing fresh instances.
        StartJobs.init(StartJobs.initConfig())
    }

    @Test
    fun callbacksQueuedWhileStartingAllSucceedAndSettingsArriveAtStartFinish() {
        // The server holds anti_cp_config before init, so the start can fetch it.
        StartEndpoints.putSettings("minigame_transfer_sdk", "anti_cp_config", JSONObject().put("hook_anti_enable", 0))
        StartJobs.init(StartJobs.initConfig())
        val initService = InitService()
        val now = SystemClock.elapsedRealtime()
        initService.init(app, StartJobs.initConfig(), now, now)
        val first = Recorder()
        val second = Recorder()
        // The second start is made on the same instance before the first has finished; each
        // callback must succeed exactly once.
        initService.start(StartJobs.hostActivity(), first, now, now)
        initService.start(StartJobs.hostActivity(), second, now, now)
        waitFor("both start callbacks") { first.results.isNotEmpty() && second.results.isNotEmpty() }
        assertEquals(listOf("success"), first.results)
        assertEquals(listOf("success"), second.results)
        val settings = ServiceLocator.getService(SettingsManager::class.java)!!
        waitFor("anti_cp_config from the settings server") { settings.getSettingsJson("anti_cp_config")?.has("hook_anti_enable") == true }
    }

    @Test
    fun hostCommonAndAppLogServicesReachTheAppLog() {
        StartJobs.start()
        val common = PluginServiceManager.getService(IMinigameCommonService::class.java)
        assertEquals("1.0.7", common.getPluginVersionName())
        assertEquals(10007L, common.getPluginVersionCode().toLong())
        val appLog = PluginServiceManager.getService(IApiAppLogService::class.java)
        appLog.addHeaderCustom("host_channel", "example_test")
        appLog.onEvent("host_example_event", JSONObject().put("from", "start_test"))
        common.onExitApp(StartJobs.hostActivity())
        waitFor("the host's event at the app log server") {
            AnalyticsEndpoints.EVENTS.any { it.optString("event") == "host_example_event" && it.toString().contains("example_test") }
        }
    }

    @Test
    fun userParamsReachRequestParamsAndTheTrackerUntilCleared() {
        // Setup for the user-params test.
        StartJobs.start()
        val core = ServiceLocator.getService(TransferEventListener::class.java)!!
        val bridge = ServiceLocator.getService(NetworkBridge::class.java)!!
        // The second argument must appear in request headers, and the first must become the
        // tracker's user id. After onUploadCancel, the header no longer contains the first value.
        core.onFileSelected("open_start_test", "binding_start_test")
        val url = "https://minigame.service.example/api"
        assertTrue(bridge.getHeader(url), bridge.getHeader(url).orEmpty().contains("binding_start_test"))
        assertEquals("open_start_test", ServiceLocator.getService(EventTracker::class.java)!!.getUserId())
        core.onUploadCancel()
        assertFalse(bridge.getHeader(url), bridge.getHeader(url).orEmpty().contains("open_start_test"))
    }
}
