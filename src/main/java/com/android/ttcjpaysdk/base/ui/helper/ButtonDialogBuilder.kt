/*
 * Builds a CommonDialog through DialogFactory in two stages. First, a DialogSetup gathers the
 * button info, host info and error fields, and buildActionDialog turns them into an ActionDialog.
 * Callers then register per-button actions and listeners on it before calling getDialog or show.
 * The dialog is created on the first getDialog call and cached after that. Its click listeners
 * read the registered actions only when a button is clicked, so registrations made after building
 * still apply.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.app.Activity
import android.view.View
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.ui.data.ButtonInfo
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.DialogFactory

/**
 * ButtonDialogBuilder 委托 DialogFactory 创建 UI
 */
object ButtonDialogBuilder {

    interface ActionDialog {
        fun setAction(actionId: Int, onAction: (View) -> Unit): ActionDialog
        fun setActions(vararg actions: Pair<Int, (View) -> Unit>): ActionDialog
        fun setButtonListener(onAction: (Int, View) -> Unit): ActionDialog
        fun setDefaultListener(onAction: (Int) -> Unit): ActionDialog
        fun withCloseAction(): ActionDialog
        fun withDefaultActions(): ActionDialog // 添加默认 action
        fun getDialog(): CommonDialog
        fun show()
    }

    interface DialogSetup {
        fun withButtonInfo(buttonInfo: ButtonInfo): DialogSetup
        fun withHostInfo(hostInfo: PayHostInfo): DialogSetup
        fun withError(errorCode: String, errorMessage: String): DialogSetup
        fun buildActionDialog(activity: Activity): ActionDialog
    }

    private class ActionDialogImpl(
        activity: Activity,
        val buttonInfo: ButtonInfo,
        val hostInfo: PayHostInfo,
        val errorCode: String,
        val errorMessage: String
    ) : ActionDialog {
        val activity = activity
        private var dialog: CommonDialog? = null
        /**
         * Keyed by button id from ButtonInfo; the map is created only when the first action is
         * registered.
         */
        private val actionMap: MutableMap<Int, (View) -> Unit> by lazy { mutableMapOf<Int, (View) -> Unit>() }
        private var buttonAction: ((Int, View) -> Unit)? = null
        private var defaultAction: ((Int) -> Unit)? = null

        override fun setAction(actionId: Int, onAction: (View) -> Unit): ActionDialog {
            // Registering the same id again replaces the earlier action.
            actionMap[actionId] = onAction
            return this
        }

        override fun setActions(vararg actions: Pair<Int, (View) -> Unit>): ActionDialog {
            // Pairs are applied in order, so a later pair with a repeated id wins.
            actions.forEach { (actionId, onAction) ->
                setAction(actionId, onAction)
            }
            return this
        }

        override fun setButtonListener(onAction: (Int, View) -> Unit): ActionDialog {
            this.buttonAction = onAction
            return this
        }

        override fun setDefaultListener(onAction: (Int) -> Unit): ActionDialog {
            this.defaultAction = onAction
            return this
        }

        override fun withDefaultActions(): ActionDialog {
            // 默认设置 code 13 的客服 action
            return withCloseAction()
        }

        override fun withCloseAction(): ActionDialog {
            // 设置 code 13 的特定处理
            return setAction(13) { _ ->
                CJPayCustomerServiceHelper.requestCustomerServiceLink(activity,hostInfo)
            }
        }

        /**
         * Builds at most once; every later call returns the same cached instance.
         */
        override fun getDialog(): CommonDialog = dialog ?: buildDialog()

        override fun show() {
            getDialog().show()
        }

        private fun buildDialog(): CommonDialog {
            // Each of the three button slots gets a listener bound to the id from the matching
            // ButtonInfo field.
            val builder = DialogFactory.createCommonBuilder(activity)
                .setCancelListener(createClickListener(buttonInfo.left_button_action))
                .setConfirmListener(createClickListener(buttonInfo.right_button_action))
                .setSingleListener(createClickListener(buttonInfo.action))
            builder.bindData(buttonInfo)
            val newDialog = builder.build()
            // Caching is also what lets the click listeners reach this instance through the dialog
            // field to dismiss it.
            dialog = newDialog
            return newDialog
        }

        private fun createClickListener(buttonId: Int): View.OnClickListener {
            // On a click, the dialog is dismissed unless isNotCode13 returns false for this id.
            // Then buttonAction runs, followed by either the registered action or the default.
            return View.OnClickListener { v ->
                // 检查是否需要先关闭弹窗
                if (CJPayCustomerServiceHelper.isNotCode13(buttonId)) {
                    dialog?.dismiss()
                }

                // 先执行按钮特定的自定义 action
                buttonAction?.invoke(buttonId, v)

                // 执行预注册的特定 action 或默认 action
                actionMap[buttonId]?.invoke(v) ?: run {
                    // Runs only when no action is registered for this id; a registered action
                    // returns Unit, which is non-null.
                    defaultAction?.invoke(buttonId)
                }

            }
        }

    }

    private class DialogSetupImpl : DialogSetup {
        var buttonInfo: ButtonInfo? = null
        var hostInfo: PayHostInfo? = null
        /**
         * Error fields keep these values unless withError is called.
         */
        var errorCode = ""
        var errorMessage = ""

        override fun withButtonInfo(buttonInfo: ButtonInfo): DialogSetup {
            this.buttonInfo = buttonInfo
            return this
        }

        override fun withHostInfo(hostInfo: PayHostInfo): DialogSetup {
            this.hostInfo = hostInfo
            return this
        }

        override fun withError(errorCode: String, errorMessage: String): DialogSetup {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            return this
        }

        override fun buildActionDialog(activity: Activity): ActionDialog {
            // Each call creates a new ActionDialogImpl from the current fields, so one setup can
            // produce several independent dialogs.
            return createActionDialog(activity)
        }

        fun createActionDialog(context: Activity): ActionDialogImpl {
            return buildDialog(
                context,
                buttonInfo ?: ButtonInfo(),
                hostInfo ?: PayHostInfo(),  // 确保 hostInfo 不为 null
                errorCode,
                errorMessage
            )
        }
    }

    // 提供链式调用入口
    fun getDialogSetup(): DialogSetup {
        // Each call returns a new setup, so separate chains share no state.
        return createDialogSetup()
    }

    private fun createDialogSetup(): DialogSetupImpl {
        return DialogSetupImpl()
    }

    private fun buildDialog(
        activity: Activity,
        buttonInfo: ButtonInfo,
        hostInfo: PayHostInfo,
        errorCode: String,
        errorMessage: String
    ): ActionDialogImpl {
        // The values are passed through unchanged.
        return ActionDialogImpl(activity, buttonInfo, hostInfo, errorCode, errorMessage)
    }
}
