/*
 * Checks runtime permissions and builds intents that open either the system app-details page or a
 * vendor-specific permission screen. The vendor path picks a candidate intent by lowercased
 * manufacturer, then keeps it only if the package manager resolves it to an exported activity.
 * OPPO devices try a lazily built list of candidates in order.
 */
package com.bytedance.minigame.transfer.sdk.permission.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.util.Locale

/**
 * 权限辅助类。
 */
object PermissionHelper {
  /**
   * Filled once, on the first getPermissionSettingsIntent call, and reused after that; the extras
   * carry the package name of the first context passed in.
   */
  private val settingsIntents: MutableList<Intent> = mutableListOf()

  fun hasPermission(context: Context, permission: String): Boolean {
    return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
  }

  fun shouldShowRationale(activity: Activity, permission: String): Boolean {
    return activity.shouldShowRequestPermissionRationale(permission)
  }

  /**
   * shouldShowRequestPermissionRationale is also false before the first request, so this is true
   * both for a permission never asked and for one refused with "don't ask again".
   */
  fun isPermissionDenied(activity: Activity, permission: String): Boolean {
    return !hasPermission(activity, permission) &&
      !activity.shouldShowRequestPermissionRationale(permission)
  }

  fun getAppDetailsSettingsIntent(context: Context): Intent {
    return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
      // Uses a "package:" URI so the settings page opens for this app.
      data = Uri.fromParts("package", context.packageName, null)
    }
  }

  fun getPermissionSettingsIntent(context: Context): Intent? {
    initSettingsIntents(context)
    // Lowercasing makes "OPPO" and "oppo" match alike.
    val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
    val intent: Intent? = when {
      // This branch applies only to OPPO at API 23 or lower; newer OPPO devices fall through to
      // else and get null.
      TextUtils.equals(manufacturer, "oppo") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M -> {
        findExportedIntent(context)
      }
      TextUtils.equals(manufacturer, "huawei") -> getHuaweiIntent(context)
      TextUtils.equals(manufacturer, "xiaomi") -> getXiaomiIntent(context)
      TextUtils.equals(manufacturer, "meizu") -> getMeizuIntent(context)
      else -> null
    }
    // The final check returns an intent only if it resolves to an exported activity; null means no
    // vendor screen can be opened.
    return when {
      intent == null -> null
      isActivityExported(context, intent) -> intent
      else -> null
    }
  }

  private fun initSettingsIntents(context: Context) {
    // The isEmpty guard builds the list once, and the order matters because findExportedIntent
    // returns the first match.
    if (settingsIntents.isEmpty()) {
      val packageName = context.packageName
      Intent().apply {
        component = ComponentName(
          "com.coloros.safecenter",
          "com.coloros.safecenter.permission.PermissionManagerActivity"
        )
        putExtra("pkg_name", packageName)
        putExtra("app_name", context.applicationInfo.loadLabel(context.packageManager).toString())
        putExtra("class_name", PermissionHelper::class.java.name)
      }.also { settingsIntents.add(it) }

      Intent().apply {
        component = ComponentName(
          "com.coloros.safecenter",
          "com.coloros.safecenter.permission.PermissionAppAllPermissionActivity"
        )
        putExtra("packageName", packageName)
      }.also { settingsIntents.add(it) }

      Intent().apply {
        component = ComponentName(
          "com.google.android.packageinstaller",
          "com.android.packageinstaller.permission.ui.ManagePermissionsActivity"
        )
        putExtra("android.intent.extra.PACKAGE_NAME", packageName)
      }.also { settingsIntents.add(it) }
    }
  }

  private fun findExportedIntent(context: Context): Intent? {
    // For example, if the first ColorOS activity does not resolve but the second does, the second
    // is returned. The added NEW_TASK flag stays on that cached intent.
    for (intent in settingsIntents) {
      if (isActivityExported(context, intent)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
      }
    }
    return null
  }

  private fun getXiaomiIntent(context: Context): Intent {
    // Sets both an action and an explicit component, so only that exact activity can match.
    return Intent("miui.intent.action.APP_PERM_EDITOR").apply {
      component = ComponentName(
        "com.miui.securitycenter",
        "com.miui.permcenter.permissions.PermissionsEditorActivity"
      )
      putExtra("extra_pkgname", context.packageName)
    }
  }

  private fun getHuaweiIntent(context: Context): Intent? {
    return null
  }

  private fun getMeizuIntent(context: Context): Intent {
    // Has no component, so it resolves implicitly by action and default category.
    return Intent("com.meizu.safe.security.SHOW_APPSEC").apply {
      addCategory(Intent.CATEGORY_DEFAULT)
      putExtra("packageName", context.packageName)
    }
  }

  private fun isActivityExported(context: Context, intent: Intent): Boolean {
    return try {
      // resolveActivity returns null when nothing matches. Any exception, or an activity that is
      // not exported, yields false.
      val info = context.packageManager.resolveActivity(intent, PackageManager.GET_ACTIVITIES)
      info?.activityInfo?.exported ?: false
    } catch (e: Exception) {
      false
    }
  }
}
