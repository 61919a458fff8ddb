/*
 * Callbacks a retention dialog reports through; each gets the dialog type and a JSON params
 * object, and all but onEvent also get a checked flag.
 */
package com.android.ttcjpaysdk.base.ui.keep

import org.json.JSONObject

interface KeepDialogListener {
    fun onEvent(dialogType: Int, keepDialogParams: JSONObject)

    fun onRetain(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject)

    fun onConfirm(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject)

    fun onCancel(isChecked: Boolean, dialogType: Int, keepDialogParams: JSONObject)
}
