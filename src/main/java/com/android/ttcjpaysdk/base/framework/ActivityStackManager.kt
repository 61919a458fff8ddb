/*
 * Keeps a process-wide stack of open activities. Callers push and remove activities, and the
 * lookup helpers match entries by exact runtime class, so subclasses never match. The finish
 * helpers end matching activities that are not already finishing. The register helpers post event
 * objects on EventBus when given a non-null context. The secure-flag helpers toggle FLAG_SECURE on
 * an activity's window, except when the host channel is "local_test".
 */
package com.android.ttcjpaysdk.base.framework

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.framework.event.AnimationFlag
import com.android.ttcjpaysdk.base.framework.event.ExitEvent
import com.android.ttcjpaysdk.base.framework.event.NavigateEvent
import java.util.Stack

object ActivityStackManager {

    /**
     * Starts non-null, and every access goes through ?., so a null stack behaves like an empty
     * one.
     */
    private var activityStack: Stack<Activity>? = Stack()

    /**
     * Iteration runs from the bottom of the stack (index 0) to the top, stopping at the first
     * match.
     */
    fun hasActivity(clazz: Class<*>): Boolean {
        activityStack?.forEach { activity ->
            if (activity::class.java == clazz){
                return true
            }
        }
        return false
    }

    /**
     * Returns the bottom-most matching index, or -1 when nothing matches or the stack is null.
     */
    @JvmStatic
    fun indexOfActivity(clazz: Class<*>): Int {
        activityStack?.forEachIndexed { index, activity ->
            if (activity::class.java == clazz){
                return index
            }
        }
        return -1
    }

    @JvmStatic
    fun getStackSize():Int {
        return activityStack?.size ?: 0
    }

    /**
     * Keeps overwriting result, so the last match in bottom-to-top order (the one nearest the top)
     * wins.
     */
    @JvmStatic
    fun findActivity(clazz: Class<*>): Activity? {
        var result: Activity? = null
        activityStack?.forEach { activity ->
            if (activity::class.java == clazz){
                result = activity
            }
        }
        return result
    }

    fun pushActivity(activity: Activity) {
        activityStack?.add(activity)
    }

    /**
     * The isNotEmpty guard stops peek() from throwing EmptyStackException on an empty stack.
     */
    fun getTopActivity(): Activity? {
        return activityStack?.takeIf { it.isNotEmpty() }?.let {
            it.peek()
        }
    }

    fun removeActivity(activity: Activity) {
        activityStack?.remove(activity)
    }

    /**
     * Scans from the top down and finishes only the first matching activity that is not already
     * finishing. A match that is already finishing is skipped, and the search goes on below it.
     */
    fun finishTopActivity(clazz: Class<*>){
        activityStack?.takeIf { it.isNotEmpty() }?.let {
            for (index in it.size - 1 downTo 0){
                if (it[index]::class.java == clazz){
                    if (!it[index].isFinishing){
                        it[index].finish()
                        return
                    }
                }
            }
        }
    }

    /**
     * Finishes every matching activity that is not already finishing, iterating the stack
     * directly.
     */
    fun finishActivities(clazz: Class<*>) {
        activityStack?.takeIf { it.isNotEmpty() }?.forEach { activity->
            if (activity::class.java == clazz) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    /** Finishes the given activity and every one of the kit's stack that is not finishing yet. */
    fun finishActivityStack(activity: Activity?) {
        // Iterates a snapshot copy, so changes to the stack during the loop don't affect the
        // iteration.
        activityStack?.toList()?.forEach { if (!it.isFinishing) it.finish() }
        if (activity != null && !activity.isFinishing) activity.finish()
    }

    /**
     * Posts NavigateEvent, ExitEvent and AnimationFlag in that order; a null context posts
     * nothing.
     */
    fun registerAllHooks(context: Context?) {
        context ?: return
        EventBus.post(NavigateEvent())
        EventBus.post(ExitEvent())
        EventBus.post(AnimationFlag())
    }

    fun registerBaseHooks(context: Context?) {
        context ?: return
        EventBus.post(ExitEvent())
        EventBus.post(AnimationFlag())
    }

    fun registerCommonHooks(context: Context?) {
        context ?: return
        EventBus.post(ExitEvent())
        EventBus.post(AnimationFlag())
    }

    /**
     * Posts only AnimationFlag, compared with the two events posted by the base and common
     * variants.
     */
    fun registerFallbackHooks(context: Context?) {
        context ?: return
        EventBus.post(AnimationFlag())
    }

    /**
     * FLAG_SECURE stops window content from appearing in screenshots and on non-secure displays.
     */
    @JvmStatic
    fun setSecureFlag(activity: Activity) {
        if ("local_test" == PayHostInfo.channel) {
            return
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    @JvmStatic
    fun clearSecureFlag(activity: Activity) {
        if ("local_test" == PayHostInfo.channel) {
            return
        }
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
