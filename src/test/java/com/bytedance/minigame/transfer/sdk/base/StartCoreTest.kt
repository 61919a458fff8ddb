/*
 * Tests the core services the start jobs build on, each against a freshly initialized SdkContext
 * that uses the StartJobs config with HostWriter as its log writer. The lifecycle test registers
 * three Recorder listeners out of order. It checks that ServiceLocator.report orders them by their
 * before and after rules and runs each stage only once. Other tests cover SdkLogger forwarding to
 * the writer, SettingsService reading stored or default values, and the toast and loading-dialog
 * layouts. The last checks that CoreParamsService keeps auth params and replays them into a new
 * AppLogService's registry on load.
 */
package com.bytedance.minigame.transfer.sdk.base

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.bytedance.minigame.transfer.example.StartJobs
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.init.config.log.ILogWriter
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.impl.applog.AppLogService
import com.bytedance.minigame.transfer.sdk.base.impl.applog.ParamRegistry
import com.bytedance.minigame.transfer.sdk.base.impl.settings.SettingsCache
import com.bytedance.minigame.transfer.sdk.event.impl.CoreParamsService
import com.bytedance.minigame.transfer.sdk.base.impl.settings.SettingsService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The core the start part's jobs rest on: lifecycle dispatch, init config, settings readers, UI kit. */
@RunWith(RobolectricTestRunner::class)
class StartCoreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initSdkContext() {
        // Runs before each test so every test sees the same config and writer.
        SdkContext.init(app, StartJobs.initConfig().setLogWriter(HostWriter))
    }

    /**
     * A Kotlin object is a single instance, so lines pile up across tests; tests therefore look
     * for their lines with contains rather than equality.
     */
    object HostWriter : ILogWriter {
        val lines = mutableListOf<String>()
        override fun v(tag: String, msg: String, throwable: Throwable?) { lines.add("v $msg") }
        override fun d(tag: String, msg: String, throwable: Throwable?) { lines.add("d $msg") }
        override fun i(tag: String, msg: String, throwable: Throwable?) { lines.add("i $msg") }
        override fun w(tag: String, msg: String, throwable: Throwable?) { lines.add("w $msg") }
        override fun e(tag: String, msg: String, throwable: Throwable?) { lines.add("e $msg") }
    }

    /**
     * Empty marker interfaces used as service keys and as the names listeners refer to in their
     * ordering rules.
     */
    interface First : LifecycleListener
    interface Second : LifecycleListener
    interface Third : LifecycleListener

    /**
     * Writes '<name> load' and '<name> finish' into a shared log so the order across listeners can
     * be compared.
     */
    open class Recorder(private val log: MutableList<String>, private val name: String) : BaseLifecycleListener() {
        override fun onLoad(context: Context) {
            log.add("$name load")
        }

        override fun onStartFinish(context: Context) {
            log.add("$name finish")
        }
    }

    @Test
    fun lifecycleReachesEachListenerOnceInTheOrderTheyAsk() {
        val log = mutableListOf<String>()
        // third asks to run after First and second before First. They are registered as third,
        // first, second, yet must run as second, first, third.
        val third = object : Recorder(log, "third"), Third {
            override fun thisRunAfterOthers() = arrayListOf<Class<out LifecycleListener>>(First::class.java)
        }
        val first = object : Recorder(log, "first"), First {}
        val second = object : Recorder(log, "second"), Second {
            override fun thisRunBeforeOthers() = arrayListOf<Class<out LifecycleListener>>(First::class.java)
        }
        ServiceLocator.register(Third::class.java, third)
        ServiceLocator.register(First::class.java, first)
        ServiceLocator.register(Second::class.java, second)

        ServiceLocator.report(app, BaseLifecycleListener.LIFECYCLE_ON_LOAD)
        // ON_LOAD is reported twice, but the expected log has one load per listener, so a stage
        // that was already reported is not run again.
        ServiceLocator.report(app, BaseLifecycleListener.LIFECYCLE_ON_LOAD)
        ServiceLocator.report(app, BaseLifecycleListener.LIFECYCLE_ON_START_FINISH)

        assertEquals(listOf("second load", "first load", "third load", "second finish", "first finish", "third finish"), log)
        // Both lookups must return the registered instance itself, compared by identity.
        assertTrue(ServiceLocator.getService(First::class.java) === first)
        assertTrue(ServiceLocator.resolve(Second::class.java) === second)
    }

    @Test
    fun debugModeSendsDebugLinesToTheHostsWriter() {
        // Each level reaches the writer as its letter followed by the message.
        SdkLogger.d("StartCoreTest", "debug line")
        SdkLogger.v("StartCoreTest", "verbose line")
        assertTrue(HostWriter.lines.contains("d debug line"))
        assertTrue(HostWriter.lines.contains("v verbose line"))
        assertEquals(StartJobs.APP_ID, SdkContext.initConfig.appId)
    }

    @Test
    fun settingsReadersGetTheStoredValueOrTheirDefaults() {
        val settings = SettingsService()
        // Stores raw settings JSON under the key that GlobalConfig is read from.
        SettingsCache.saveSettings("minigame_global_config", JSONObject().put("hint_network_error", "stored hint"))
        assertEquals("stored hint", settings.getSettingsValue("minigame_global_config", GlobalConfig::class.java)!!.getNetworkErrorHint())
        // A key never fetched gives an empty object, and the reader keeps its built-in text.
        assertEquals(0, settings.getSettingsJson("anti_cp_config")!!.length())
        // The !! shows that getSettingsValue must give an object even for a key never stored, so
        // callers get the default text.
        assertEquals("服务异常，请稍后重试", settings.getSettingsValue("absent_key", GlobalConfig::class.java)!!.getUnknownErrorHint())
    }

    @Test
    fun textToastShowsTheTextInThePluginsLayout() {
        ToastHelper2.showTextToast("hello toast", app)
        // Idling runs the main-looper work so the toast is shown and recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast()
        assertNotNull(toast)
        // The text must sit in the plug-in's own toast layout, found by its view id.
        assertEquals("hello toast", toast.view!!.findViewById<TextView>(R.id.tv_toast_text).text.toString())
    }

    @Test
    fun loadingDialogShowsItsTipsAndBlankTipsHideTheText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = LoadingDialog(activity)
        dialog.show()
        // show is posted, so the dialog's views are read only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        val tips = dialog.findViewById<TextView>(R.id.tv_loading_tips)
        // With no tips given, the dialog shows the default tips string.
        assertEquals(app.getString(R.string.minigame_base_string_loading_dialog_tips), tips.text.toString())
        dialog.dismiss()

        // A tip of only whitespace counts as blank, so the tips view is not shown.
        val blank = LoadingDialog(activity, " ")
        blank.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(blank.findViewById<TextView>(R.id.tv_loading_tips).isShown)
        blank.dismiss()
    }

    @Test
    fun aLoadingDialogDismissedBeforeItsPostedShowStaysClosed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = LoadingDialog(activity)
        dialog.show()
        // dismiss runs before the posted show; idling then runs that show, which must not reopen
        // the dialog.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun coreParamsAreKeptAndReplayedIntoEventParamsOnTheNextLoad() {
        val tracker = AppLogService()
        ServiceLocator.register(EventTracker::class.java, tracker)
        // Each call uses a new CoreParamsService, so the values must be kept outside the instance
        // to be replayed later.
        CoreParamsService().onProgress("douyin_host", 1128)
        // An invalid aid is skipped, so the stored one stays.
        CoreParamsService().onProgress("", 0)

        // A new tracker replaces the first, so the values below come from the replay in onLoad,
        // not from the earlier onProgress calls.
        val reloaded = AppLogService()
        ServiceLocator.register(EventTracker::class.java, reloaded)
        CoreParamsService().onLoad(app)
        val params = JSONObject()
        (reloaded.getParamsRegistry() as ParamRegistry).fillParams("any_event", params)
        assertEquals("douyin_host", params.optString("auth_host_name"))
        assertEquals(1128, params.optInt("auth_aid"))
    }
}
