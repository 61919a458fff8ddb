/*
 * Builds and shows an alert popup whose title, body and button texts come from string resources.
 * It is opened through the activity's nav controller and is made non-cancelable. Confirming only
 * dismisses it. Cancelling requests a delayed app exit through ActivityLifecycle and does not
 * dismiss the popup.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login.ui

import android.view.View
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.NavControllerHolder
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.FragmentPopup

object RealNameAlertHelper {

  fun show(activity: ExtensibleActivity) {
    // The NAVIGATE show type relies on the nav controller passed to create in buildAlertPopup.
    buildAlertPopup(activity).show(FragmentPopup.ShowType.NAVIGATE)
  }

  /**
   * The nav controller is null when the activity has no NavControllerHolder extension, and it is
   * passed to FragmentPopup.create as it is.
   */
  private fun buildAlertPopup(activity: ExtensibleActivity) =
    FragmentPopup.create(
      FragmentPopup.PopupType.ALERT,
      activity.findExtension(NavControllerHolder::class.java)?.getNavController()
    )
      .setContent(
        FragmentPopup.PopupContent(
          title = ResourceHelper.getString(R.string.minigame_account_string_real_name_alert_title),
          content = ResourceHelper.getString(R.string.minigame_account_string_real_name_alert_content),
          confirm = ResourceHelper.getString(R.string.minigame_account_string_real_name_alert_confirm),
          cancel = ResourceHelper.getString(R.string.minigame_account_string_real_name_alert_cancel)
        )
      )
      .setClickListener(
        object : FragmentPopup.PopupClickListener {
          override fun onConfirm(fragmentPopup: FragmentPopup, view: View) {
            fragmentPopup.dismiss()
          }

          override fun onCancel(fragmentPopup: FragmentPopup, view: View) {
            // The popup stays on screen while the delayed exit is pending.
            ActivityLifecycle.exitAppDelay()
          }
        }
      )
      .setCancelable(false)
}
