/*
 * A headless fragment that turns runtime permission requests and activity-for-result launches into
 * suspending calls. Each request takes a fresh request code from a shared counter and stores its
 * continuation in a concurrent map under that code before the platform request is issued. The
 * matching callback removes the entry and resumes the caller. Activity results with no pending
 * entry go to the recorder, whose state is saved and restored together with the fragment.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.permission

import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 *
 * 同时管理ActivityResult和Permission请求的Fragment，使用requestCode管理回调
 *
 * 未找到对应回调的Activity Result交给Recorder处理，Recorder的状态随Fragment保存和恢复
 *
 */
class PermissionResultFragment : Fragment() {

    companion object {
        private const val TAG = "ResultSupportFragment"

        private const val EXTRA_EMPTY_PERMISSION_CALLBACK = "empty_permission_callback"

        suspend fun getOrAddFragment(
            manager: FragmentManager,
            emptyPermissionCallback: Boolean = false
        ): PermissionResultFragment {
            // Reuses the fragment already added under TAG, so the arguments are only set when a
            // new instance is created.
            var fragment = manager.findFragmentByTag(TAG) as? PermissionResultFragment
            if (fragment == null) {
                fragment = PermissionResultFragment()
                fragment.arguments = Bundle().apply {
                    putBoolean(EXTRA_EMPTY_PERMISSION_CALLBACK, emptyPermissionCallback)
                }
                // The add is committed even if state was already saved, and the pending
                // transactions are then run at once so the fragment is attached before it is
                // returned.
                manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
                try {
                    manager.executePendingTransactions()
                } catch (e: IllegalStateException) {
                    // 无法立即执行事务时，改为在主线程上执行后再继续
                    suspendCoroutine<Unit> {
                        // The caller stays suspended until the posted runnable has run the pending
                        // transactions on the main thread.
                        Handler(Looper.getMainLooper()).post(ExecutePendingRunnable(manager, it))
                    }
                }
            }
            return fragment
        }
    }

    private var emptyPermissionCallback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionRecorder.onCreate(savedInstanceState)
        // If the arguments or the key are absent, the flag falls back to false.
        emptyPermissionCallback = arguments?.getBoolean(EXTRA_EMPTY_PERMISSION_CALLBACK) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        permissionRecorder.onSaveInstanceState(outState)
    }

    private val requestCodeCounter = AtomicInteger(0)
    private val pendingActivityResults = ConcurrentHashMap<Int, Pair<(Int, Intent?) -> Any?, Continuation<Any?>>>()
    private val pendingPermissionRequests = ConcurrentHashMap<Int, Continuation<List<String>>>()
    private val permissionRecorder = PermissionRequestRecorder()

    suspend fun awaitPermissions(permissions: List<String>, onRequest: (() -> Unit)? = null): List<String> = suspendCoroutine {
        // Picking the code and storing the continuation under one lock keeps the collision check
        // in nextRequestCode in step with the map contents.
        val requestCode = synchronized(this) {
            nextRequestCode().also { requestCode ->
                pendingPermissionRequests[requestCode] = it
            }
        }
        requestPermissions(permissions.toTypedArray(), requestCode)
        onRequest?.invoke()
    }

    /**
     * 使用协程回调
     * tag不为空时交给Recorder记录对应的requestCode
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> awaitActivityResult(intent: Intent, onStart: (() -> Unit)? = null, tag: String? = null, parseResult: ((Int, Intent?) -> T)): T = suspendCoroutine {
        val requestCode = synchronized(this) {
            nextRequestCode().also { requestCode ->
                pendingActivityResults[requestCode] = Pair(parseResult, it as Continuation<Any?>)
                // With a tag, the recorder also records this request code.
                tag?.also { permissionRecorder.register(it, requestCode) }
            }
        }
        onStart?.invoke()
        startActivityForResult(intent, requestCode)
    }

    /**
     * Skips codes that still have a pending activity result. Once the counter nears the top it
     * wraps: returning 2147483640 leaves a gap of 7, under 10, so the next call starts again at 0.
     */
    private fun nextRequestCode(): Int {
        var requestCode = requestCodeCounter.getAndIncrement()
        while (pendingActivityResults.containsKey(requestCode)) {
            requestCode = requestCodeCounter.getAndIncrement()
        }
        if (Int.MAX_VALUE - requestCode < 10) {
            requestCodeCounter.set(0)
        }
        return requestCode
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Removing the entry means each continuation is resumed at most once. Only codes with no
        // entry fall through to the recorder.
        pendingActivityResults.remove(requestCode)?.also {
            val continuation = it.second
            val parseResult = it.first
            continuation.resume(parseResult.invoke(resultCode, data))
        } ?: permissionRecorder.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pendingPermissionRequests.remove(requestCode)?.also {
            // With an empty permissions array, the caller is resumed with an empty list only if
            // emptyPermissionCallback is set; otherwise it stays suspended.
            if (permissions.isNotEmpty()) {
                val result = mutableListOf<String>()
                for ((i, p) in permissions.withIndex()) {
                    // grantResults is read by the same index as permissions. For example, [CAMERA,
                    // RECORD_AUDIO] with [GRANTED, DENIED] yields [CAMERA].
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result.add(p)
                    }
                }
                it.resume(result)
            } else if (emptyPermissionCallback) {
                it.resume(emptyList())
            }
        }
    }
}

/**
 * Run on the main looper; it resumes the suspended getOrAddFragment only after the pending
 * transactions have executed.
 */
private class ExecutePendingRunnable(private val manager: FragmentManager, private val continuation: Continuation<Unit>) : Runnable {

    override fun run() {
        manager.executePendingTransactions()
        continuation.resume(Unit)
    }

}
