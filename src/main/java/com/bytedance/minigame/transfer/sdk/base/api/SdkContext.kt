/*
 * Keeps the SDK's process-wide state: the Application, the InitConfig, version pairs, a launch ID
 * and a shared Gson. The state is filled either directly by init or lazily from ApiCoreContext the
 * first time appContext or initConfig is read. Once both values are present, logging and
 * preferences are set up exactly once, guarded by an atomic flag. isPortrait reads initConfig, so
 * it depends on that setup having a config.
 */
package com.bytedance.minigame.transfer.sdk.base.api

import android.app.Application
import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.depend.ApiCoreContext
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK 上下文，保存 SDK 全局运行时状态。
 */
object SdkContext {

  /**
   * Stays null until init or ensureInitialized assigns it; the getters below throw while it is
   * still null.
   */
  private var innerAppContext: Application? = null
  private var innerInitConfig: InitConfig? = null

  // 小游戏 SDK 版本号
  private val minigameSdkVersion = ApiCoreContext.getMinigameSDKVersion()
  /**
   * Holds a version name and a numeric code as a pair.
   */
  private val sdkVersion = "1.0.7" to 10007

  /**
   * 标记是否已完成 SDK 组件初始化，避免重复执行。
   */
  private val initialized = AtomicBoolean(false)

  // 本次 SDK 服务唯一 ID
  private val launchIdLazy: Lazy<String> = lazy(initializer = LaunchIdProvider::getLaunchIdValue)

  // 获取本次启动 ID
  fun getLaunchId(): String {
    // The first call generates the ID, and later calls return that same value for as long as the
    // process lives.
    return launchIdLazy.value
  }

  // 获取 SDK 版本号
  fun getMinigameSdkVersion(): Pair<String, Int> {
    return minigameSdkVersion
  }

  // 获取 SDK 版本号
  fun getSdkVersion(): Pair<String, Int> {
    return sdkVersion
  }

  /**
   * 返回 SDK 绑定的全局 Application Context。
   */
  val appContext: Application
    get() {
      ensureInitialized()
      // If the host lookup also fails, checkNotNull throws IllegalStateException with this
      // message.
      return checkNotNull(value = innerAppContext) { "appContext is not set" }
    }

  /**
   * 返回 SDK 初始化配置。
   */
  val initConfig: InitConfig
    get() {
      ensureInitialized()
      return checkNotNull(value = innerInitConfig) { "initConfig is not set" }
    }

  // 判断是否是竖屏
  val isPortrait: Boolean by lazy(initializer = PortraitCheck::isPortraitOrientation)

  /**
   * Built on first access and shared after that.
   */
  val gson by lazy { GsonProvider.createGson() }

  /**
   * 主动初始化 SdkContext。
   */
  fun init(context: Context, initConfig: InitConfig) {
    // The cast throws ClassCastException if applicationContext is not an Application. A later init
    // replaces both fields, but component setup does not run again.
    innerAppContext = context.applicationContext as Application
    innerInitConfig = initConfig
    initSdkComponents(context = context, config = initConfig)
  }

  /**
   * 拉取可用的宿主上下文并完成 SDK 内部初始化。
   */
  private fun ensureInitialized() {
    // Fast path: nothing to fetch once both values are set.
    if (innerAppContext != null && innerInitConfig != null) return

    // 从外部 ApiCoreContext 读取已由宿主注入的上下文。
    val safeAppContext = runCatching { ApiCoreContext.getAppContext() as Application }.getOrNull()
    val safeInitConfig = runCatching { ApiCoreContext.getInitConfig() }.getOrNull()

    // Only empty fields are filled, so values set by init are never overwritten.
    if (innerAppContext == null && safeAppContext != null) {
      innerAppContext = safeAppContext
    }
    if (innerInitConfig == null && safeInitConfig != null) {
      innerInitConfig = safeInitConfig
    }

    // Component setup is skipped until both values exist; a later call will retry it.
    val context = innerAppContext ?: return
    val config = innerInitConfig ?: return
    initSdkComponents(context = context, config = config)
  }

  /**
   * 执行 SDK 内部组件初始化，如日志、存储等。
   */
  private fun initSdkComponents(context: Context, config: InitConfig) {
    // compareAndSet lets only the first caller run the setup, even when init and ensureInitialized
    // race.
    if (initialized.compareAndSet(false, true)) {
      SdkLogger.init(context)
      if (config.getDebugMode()) {
        SdkLogger.setLogLevel(2)
      }
      config.getLogWriter()?.let { writer ->
        SdkLogger.setLogWriter(writer)
      }
      SharedPrefsWrapper.init(context)
    }
  }

  private object GsonProvider {
    fun createGson(): Gson {
      return Gson()
    }
  }

  private object LaunchIdProvider {
    fun getLaunchIdValue(): String {
      return UuidUtils.generateUuidWithSuffix("launch_id")
    }
  }

  private object PortraitCheck {
    fun isPortraitOrientation(): Boolean {
      // Reads initConfig, so the first access to isPortrait can throw; after that the result is
      // cached and does not follow later config changes.
      return initConfig.getOrientation() == InitConfig.Orientation.PORTRAIT
    }
  }
}
