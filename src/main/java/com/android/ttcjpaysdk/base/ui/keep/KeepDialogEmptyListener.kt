/*
 * No-op KeepDialogListener used as the default actionListener, so callers need no null check; it
 * is open, so subclasses override just the callbacks they need.
 */
package com.android.ttcjpaysdk.base.ui.keep

import org.json.JSONObject

open class KeepDialogEmptyListener : KeepDialogListener {
    override fun onEvent(dialogType: Int, keepDialogParams: JSONObject) {}

    override fun onRetain(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject) {}

    override fun onConfirm(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject) {}

    override fun onCancel(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject) {}
}
