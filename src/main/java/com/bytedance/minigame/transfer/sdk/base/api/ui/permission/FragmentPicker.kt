/*
 * Turns runtime permission requests and activity launches into suspending calls through a headless
 * fragment. Each call takes a fresh request code and stores its continuation in a concurrent map
 * under that code. For activity launches, the caller's result mapper is stored with it. The
 * matching platform callback removes the entry and resumes the caller. Activity results with no
 * pending entry are passed to a PermissionRequestRecorder, whose state is saved and restored
 * together with the fragment.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Get runtime permission and activity result.
 */
internal class FragmentPicker : Fragment() {

  /**
   * Read from the arguments in onCreate. It decides whether a permission result with no entries
   * still resumes the waiting caller with an empty list.
   */
  private var emptyPermissionCallback = false

  private val requestCodeCounter = AtomicInteger(0)
  /**
   * Keyed by request code. Each entry pairs the caller's mapper with its continuation and is
   * removed when its result arrives.
   */
  private val pendingActivityCallbacks =
    ConcurrentHashMap<Int, Pair<(Int, Intent?) -> Any?, Continuation<Any?>>>()
  private val pendingPermissionContinuations =
    ConcurrentHashMap<Int, Continuation<List<String>>>()
  private val resultStore = PermissionRequestRecorder()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    resultStore.onCreate(savedInstanceState)
    emptyPermissionCallback = arguments?.getBoolean(EMPTY_PERMISSION_CALLBACK_KEY) ?: false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    resultStore.onSaveInstanceState(outState)
  }

  suspend fun requestPermissions(
    permissions: List<String>,
    callback: (() -> Unit)? = null
  ): List<String> {
    return suspendCoroutine { cont ->
      val requestCode = synchronized(this) {
        nextRequestCode().also {
          pendingPermissionContinuations[it] = cont
        }
      }
      @Suppress("NewApi")
      requestPermissions(permissions.toTypedArray(), requestCode)
      callback?.invoke()
    }
  }

  suspend fun <T> launchActivityForResult(
    intent: Intent,
    callback: (() -> Unit)? = null,
    key: String? = null,
    resultCallback: (Int, Intent?) -> T
  ): T {
    return suspendCoroutine { cont ->
      val requestCode = synchronized(this) {
        nextRequestCode().also {
          @Suppress("UNCHECKED_CAST")
          pendingActivityCallbacks[it] = Pair(
            resultCallback as (Int, Intent?) -> Any?,
            cont as Continuation<Any?>
          )
          // With a key, the code is also recorded in resultStore so a result can still be tied to
          // that key after the fragment is recreated.
          if (key != null) {
            resultStore.register(key, it)
          }
        }
      }
      callback?.invoke()
      @Suppress("DEPRECATION")
      startActivityForResult(intent, requestCode)
    }
  }

  /**
   * Skips codes still held by a pending activity callback. For example, with the counter at 5 and
   * code 5 pending, it returns 6 and leaves the counter at 7. Handing out a code within 10 of
   * Int.MAX_VALUE resets the counter to 0.
   */
  private fun nextRequestCode(): Int {
    var requestCode = requestCodeCounter.getAndIncrement()
    while (pendingActivityCallbacks.containsKey(requestCode)) {
      requestCode = requestCodeCounter.getAndIncrement()
    }

    // Loop the request code when it's about to reach maximum int value
    if ((Integer.MAX_VALUE - requestCode) < 10) {
      requestCodeCounter.set(0)
    }
    return requestCode
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Removing the entry means each pending call resumes only once. Codes with no entry go to the
    // recorder instead.
    val pair = pendingActivityCallbacks.remove(requestCode)
    if (pair != null) {
      pair.second.resume(pair.first(resultCode, data))
    } else {
      resultStore.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    pendingPermissionContinuations.remove(requestCode)?.also { cont ->
      if (permissions.isNotEmpty()) {
        val grantedPermissions = ArrayList<String>()
        // grantResults is indexed in step with permissions. Two permissions answered granted and
        // denied resume the caller with only the first one.
        permissions.forEachIndexed { idx, permission ->
          if (grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
            grantedPermissions.add(permission)
          }
        }
        cont.resume(grantedPermissions)

      } else {
        // An empty result only resumes the caller when it asked for it.

        if (emptyPermissionCallback) {
          cont.resume(emptyList())
        }

      }
    }
  }

  companion object {
    private const val TAG = "ResultFragment"

    private const val EMPTY_PERMISSION_CALLBACK_KEY = "empty_permission_callback"

    /**
     * Reuses a fragment already attached under TAG, and in that case emptyPermissionCallback is
     * ignored. Otherwise it adds a new fragment with the flag in its arguments and commits
     * synchronously. If that commit throws IllegalStateException, the same commit is posted to the
     * main looper and the call suspends until it has run.
     */
    internal suspend fun getOrAddResultFragment(
      fragmentManager: FragmentManager,
      emptyPermissionCallback: Boolean = false
    ): FragmentPicker {
      var resultFragment = fragmentManager.findFragmentByTag(TAG) as? FragmentPicker
      if (resultFragment == null) {
        resultFragment = FragmentPicker()
        resultFragment.arguments = Bundle().apply {
          putBoolean(EMPTY_PERMISSION_CALLBACK_KEY, emptyPermissionCallback)
        }
        try {
          fragmentManager.beginTransaction().add(resultFragment, TAG).commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
          suspendCoroutine { cont ->
            Handler(Looper.getMainLooper()).post(
              FragmentCommitRunnable(
                fragmentManager,
                resultFragment,
                cont
              )
            )
          }
        }
      }
      return resultFragment
    }

    /**
     * Performs the deferred commit on the main thread, then resumes the suspended
     * getOrAddResultFragment.
     */
    private class FragmentCommitRunnable(
      private val fragmentManager: FragmentManager,
      private val fragment: FragmentPicker,
      private val continuation: Continuation<Unit>
    ): Runnable {
      override fun run() {
        fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        continuation.resume(Unit)
      }
    }
  }
}
