package com.bytedance.minigame.transfer.sdk.base.api.ui.fragment

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Fragment栈的控制器.
 *
 * [NavController]负责Fragment的替换、添加、出栈及查询等操作.
 * 按容器ID登记在线程安全的[controllers]中.
 *
 * @property containerId Int Fragment容器的ID.
 * @property fragmentManager FragmentManager
 * @constructor 构造方法
 */
class NavController(
    private val containerId: Int,
    private val fragmentManager: FragmentManager,
) {

    companion object {

        private const val TAG = "NavController"

        /**
         * Holds one list per container ID, and the last element is treated as the top controller.
         * Copy-on-write lists let lookups iterate while other threads add or remove.
         */
        private val controllers = ConcurrentHashMap<Int, CopyOnWriteArrayList<NavController>>()

        /**
         * 创建[NavController]并登记到对应容器ID的列表中.
         *
         * @param containerId Int
         * @param fragmentManager FragmentManager
         * @return NavController
         */
        internal fun getOrCreate(containerId: Int, fragmentManager: FragmentManager): NavController {
            // Always builds a new controller and appends it. An existing controller for the same
            // container or fragment manager is never reused.
            return NavController(containerId, fragmentManager).also { controller ->
                controllers.run {
                    (get(containerId) ?: CopyOnWriteArrayList())
                        .apply { add(controller) }
                        .apply { put(containerId, this) }
                }
            }
        }

        /**
         * 移除并获取对应[NavController].
         *
         * @param containerId Int
         * @param fragmentManager FragmentManager
         * @return NavController[constructor]
         */
        internal fun detach(containerId: Int, fragmentManager: FragmentManager): NavController? {
            // Only the first controller with the same fragment manager is removed. The empty check
            // runs even when nothing matched, so an emptied list is dropped from the map either
            // way.
            return controllers[containerId]?.let { navControllers ->
                navControllers.find { it.fragmentManager == fragmentManager }?.also {
                    navControllers.remove(it)
                }.apply {
                    if (navControllers.isEmpty()) {
                        controllers.remove(containerId)
                    }
                }
            }
        }

        /**
         * 查找FragmentContainerView对应的栈[NavController].
         *
         * @param containerId Int
         * @return NavController[constructor]
         */
        internal fun findTopController(containerId: Int): NavController? {
            return controllers[containerId]?.lastOrNull()
        }

        /**
         * 自view依次向上查找[NavController].
         *
         * @param view View
         * @return NavController[constructor]
         */
        internal fun findForView(view: View): NavController? {
            var currentView: View? = view
            while (currentView != null) {
                // Checks the view itself first, then each ancestor, and the nearest match wins.
                // The walk ends when a parent is not a View.
                findTopController(currentView.id)?.let { return it }
                currentView = currentView.parent as? View
            }
            return null
        }
    }

    private val attributes = ConcurrentHashMap<String, Any>()

    /**
     * 保存属性, value为null时移除对应key.
     *
     * @param key String
     * @param value Any?
     */
    fun putAttribute(key: String, value: Any?) {
        // ConcurrentHashMap rejects null values, so null is treated as a removal instead.
        if (value == null) {
            attributes.remove(key)
            return
        }
        attributes[key] = value
    }

    /**
     * Returns the backing map itself, not a copy, so later puts and clears are visible through it.
     */
    fun getAttributes(): Map<String, Any> {
        return attributes
    }

    fun clearAttributes() {
        attributes.clear()
    }

    /**
     * [NavFragment]出栈.
     *
     * 等效于[FragmentManager.popBackStack].
     */
    fun popBackStack() {
        runCatching {
            // This return leaves popBackStack, not just the lambda, so an empty stack makes no
            // call at all. Exceptions are swallowed.
            if (isBackStackEmpty()) return
            fragmentManager.popBackStack()
        }
    }

    /**
     * 弹出栈中指定名字的[NavFragment]之上的所有Fragment(不包含本身).
     *
     * 等效于[FragmentManager.popBackStack].
     *
     * @param tag String
     */
    fun popBackStackTo(tag: String) = popBackStackWithFlags(tag, 0)

    /**
     * 弹出栈中指定名字的[NavFragment]及其之上的所有Fragment(包含本身).
     *
     * 等效于[FragmentManager.popBackStack].
     *
     * @param tag String
     */
    fun popBackStackToInclusive(tag: String) =
        popBackStackWithFlags(tag, 1)

    private fun popBackStackWithFlags(name: String, flags: Int) {
        runCatching {
            if (isBackStackEmpty()) return
            fragmentManager.popBackStack(name, flags)
        }
    }

    /**
     * 清空回退栈后替换容器中的[NavFragment].
     *
     * @param fragment Fragment
     * @param enterAnim Int Fragment进入动画资源id.
     * @param exitAnim Int Fragment退出动画资源id.
     * @param popEnterAnim Int Fragment回退进入动画资源id(当前Fragment弹出后进入下层Fragment的入场动画).
     * @param popExitAnim Int Fragment回退退出动画资源id(当前Fragment弹出后上个Fragment的退场动画).
     */
    fun replaceFragment(
        fragment: Fragment,
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0,
    ) {
        runCatching {
            // Existing entries are cleared before the new transaction, so nothing from before this
            // replace stays on the back stack.
            popAllFragments()
            fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .replace(containerId, fragment)
                .commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * 替换容器中的[NavFragment]并压栈(会带上tag).
     * 方便[FragmentManager.popBackStack]找到栈中需要pop的[NavFragment].
     *
     * @param fragment Fragment
     * @param tag String
     * @param enterAnim Int Fragment进入动画资源id.
     * @param exitAnim Int Fragment退出动画资源id.
     * @param popEnterAnim Int Fragment回退进入动画资源id(当前Fragment弹出后进入下层Fragment的入场动画).
     * @param popExitAnim Int Fragment回退退出动画资源id(当前Fragment弹出后上个Fragment的退场动画).
     */
    fun replaceFragmentByTag(
        fragment: Fragment,
        tag: String,
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0,
    ) {
        runCatching {
            fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .replace(containerId, fragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * 添加[NavFragment]到容器并压栈(会带上tag).
     * 方便[FragmentManager.popBackStack]找到栈中需要pop的[NavFragment].
     *
     * @param fragment Fragment
     * @param tag String
     * @param enterAnim Int Fragment进入动画资源id.
     * @param exitAnim Int Fragment退出动画资源id.
     * @param popEnterAnim Int Fragment回退进入动画资源id(当前Fragment弹出后进入下层Fragment的入场动画).
     * @param popExitAnim Int Fragment回退退出动画资源id(当前Fragment弹出后上个Fragment的退场动画).
     */
    fun addFragmentByTag(
        fragment: Fragment,
        tag: String,
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0,
    ) {
        runCatching {
            fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .add(containerId, fragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
    }

    internal fun popAllFragments() {
        runCatching {
            if (isBackStackEmpty()) return
            // The count is read once before looping, so exactly that many Dt calls are made. If
            // one throws, the rest are skipped.
            repeat(fragmentManager.backStackEntryCount) {
                fragmentManager.popBackStack()
            }
        }
    }

    /**
     * 判断当前栈是否为空.
     *
     * @return Boolean
     */
    fun isBackStackEmpty() = fragmentManager.backStackEntryCount == 0

    /**
     * 判断是否有指定tag的Fragment.
     *
     * @param tag String
     * @return Boolean
     */
    fun hasFragment(tag: String) = fragmentManager.findFragmentByTag(tag) != null
}
