/*
 * Shows a bottom-anchored sheet with camera, album and exit buttons. The camera and album buttons
 * call H5MediaBridge.chooseMedia with bridgeCallback. Its sendResult decrypts the returned file
 * path with AesCipher and turns it into a file URI. Every outcome goes through handleResult, which
 * calls onResult and then dismisses the dialog. The dialog cannot be cancelled, so it closes only
 * through a button or a bridge result.
 */
package com.android.ttcjpaysdk.base.h5.utils

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.android.ttcjpaysdk.base.h5.bridge.AesCipher
import com.android.ttcjpaysdk.base.h5.bridge.H5MediaBridge
import com.android.ttcjpaysdk.base.json.setDebouncedClick
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface

import java.io.File

/**
 * onResult gets a one-element array for a decoded pick and an empty array for exit or any failed
 * pick.
 */
class ActionChooserDialog(
    private val hostActivity: Activity,
    private val onResult: (Array<Uri>) -> Unit
) : Dialog(hostActivity, R.style.CJ_Pay_Dialog_With_Layer) {

    /**
     * These stay nullable because findViewById can return null. Every use goes through ?., so a
     * missing view is skipped rather than crashing.
     */
    private val photoButton: LinearLayout?
    private val albumButton: LinearLayout?
    private val exitButton: LinearLayout?
    private val rootLayout: LinearLayout?

    // Receives the chosen media from the bridge and hands it back as file URIs
    private val bridgeCallback = object : BridgeContext {
        override fun getActivity(): Activity? = hostActivity

        override fun getWebView(): WebView? = null

        override fun getJsBridgeHost(): BridgeWebInterface? = null

        // A URI is produced only when code is 0, data is present, file_path is non-empty and
        // decrypt returns non-null. Every other case falls through to the empty-array result.
        override fun sendResult(result: BridgeResult) {
            if (result.code == 0) {
                val payload = result.data
                if (payload != null) {
                    val encodedImagePath = payload.optString(FILE_PATH_KEY)
                    if (encodedImagePath.isNotEmpty()) {
                        AesCipher.decrypt(encodedImagePath)?.let { plainPath ->
                            val imageUri = Uri.fromFile(File(plainPath))
                            handleResult(arrayOf(imageUri))
                            // Returning here stops the fallback below from calling handleResult a
                            // second time with an empty array.
                            return
                        }
                    }
                }
            }
            handleResult(emptyArray())
        }
    }

    /**
     * setContentView must run before the findViewById calls, or they find nothing.
     * adjustDialogLayout and bindClickListeners read the fields, so they must come after the
     * lookups.
     */
    init {
        setContentView(R.layout.cj_pay_action_chooser_layout)
        photoButton = findViewById(R.id.cj_pay_action_chooser_photo)
        albumButton = findViewById(R.id.cj_pay_action_chooser_gallery)
        exitButton = findViewById(R.id.cj_pay_action_chooser_exit)
        rootLayout = findViewById(R.id.cj_pay_action_chooser_root_layout)
        adjustDialogLayout(this)
        bindClickListeners()
    }

    /**
     * The result is delivered before dismiss, so onResult runs while the dialog is still showing.
     */
    private fun handleResult(files: Array<Uri>) {
        onResult(files)
        dismiss()
    }

    @Suppress("SameParameterValue")
    private fun adjustDialogLayout(dialog: Dialog) {
        // If the root layout is missing, the window position and animation are skipped too. The
        // system UI flags and the non-cancelable setting below still apply.
        rootLayout?.let { container ->
            val layoutParams = container.layoutParams
            // Full screen width plus the bottom gravity below makes the sheet span the screen edge
            // to edge at the bottom.
            layoutParams.width = CJPayBasicUtils.getScreenWidth(hostActivity)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container.layoutParams = layoutParams

            dialog.window?.let { window ->
                val windowLayoutParams = window.attributes
                windowLayoutParams.x = 0
                windowLayoutParams.y = 0
                windowLayoutParams.gravity = Gravity.BOTTOM
                window.attributes = windowLayoutParams
                window.setWindowAnimations(R.style.CJ_Pay_Dialog_Up_In_Or_Down_Out_Animation)
            }
        }

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older versions get only
        // the fullscreen layout flag.
        val visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.decorView?.systemUiVisibility = visibility
        // Back presses and outside touches no longer dismiss the dialog, so onResult is reached
        // only through the buttons or bridgeCallback.
        setCancelable(false)
    }

    private fun bindClickListeners() {
        photoButton?.setDebouncedClick {
            // The camera and album calls differ only in the third argument.
            H5MediaBridge.chooseMedia(bridgeCallback, BACK_TYPE, CAMERA_TYPE, 0, "")
        }

        albumButton?.setDebouncedClick {
            H5MediaBridge.chooseMedia(bridgeCallback, BACK_TYPE, ALBUM_TYPE, 0, "")
        }

        exitButton?.setDebouncedClick {
            // Exit reports an empty array, the same as a failed pick.
            handleResult(emptyArray())
        }
    }

    companion object {
        const val BACK_TYPE = "back"
        const val CAMERA_TYPE = "camera"
        const val ALBUM_TYPE = "album"
        const val FILE_PATH_KEY = "file_path"
    }
}
