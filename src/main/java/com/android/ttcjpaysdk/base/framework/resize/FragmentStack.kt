/*
 * Keeps an ordered stack of fragments shown in one container of a FragmentActivity, and matches
 * each push, pop, show or hide with a FragmentTransaction. The public operations change the
 * Stack<StackEntry> and then call the private entry helpers, which pick an animation resource,
 * add, remove, show or hide the fragment, and commit allowing state loss. When a BaseFragment
 * reports a positive default height in dp, adjustPanelHeights asks ViewResizer to resize the
 * panels, and animatePanel slides the entry's maskContainer by the height difference between it
 * and the current top. Order of calls matters: heights are read before removeEntry clears an
 * entry's fragment, and computeLevelDelta compares against whatever stack.peek() holds at that
 * moment.
 */
package com.android.ttcjpaysdk.base.framework.resize

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.json.dpToPx
import com.android.ttcjpaysdk.base.json.dpToPxFloat
import com.android.ttcjpaysdk.base.json.isActivityAlive
import com.android.ttcjpaysdk.base.utils.ViewAnimUtils
import java.util.Stack

class FragmentStack {

    private val activity: FragmentActivity?
    private val containerId: Int
    /**
     * Shared by every helper and reassigned to a fresh transaction at the start of each operation,
     * so it only ever holds the most recent one.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * java.util.Stack iterates from bottom (index 0) to top, which getFragmentDepth relies on.
     */
    private val stack: Stack<StackEntry> = Stack()

    fun size(): Int {
        return stack.size
    }

    private fun pushEntry(entry: StackEntry) {
        stack.push(entry)
    }

    private fun peekEntry(): StackEntry? {
        return if (stack.empty()) null else stack.peek()
    }

    private fun popEntry(): StackEntry? {
        return if (stack.empty()) null else stack.pop()
    }

    // Position counted from the top of the stack (1 = top), or -1 when the fragment is not in the stack.
    private fun getFragmentDepth(fragment: Fragment?): Int {
        // Example: with size 3, a fragment at index 0 (bottom) gives depth 3, and one at index 2
        // gives depth 1.
        val size = stack.size
        for ((i, entry) in stack.withIndex()) {
            // Equality is checked against each entry's current fragment, so entries whose fragment
            // was cleared to null never match.
            if (fragment == entry.fragment) {
                return size - i
            }
        }
        return -1
    }

    /**
     * Adds a new entry's fragment to the container. It runs before pushEntry, so the stack top is
     * still the previous fragment.
     */
    private fun attachEntry(entry: StackEntry?) {
        if (entry == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            var animId = 0
            if (entry.fragment != null) {
                // A getTopOffset value other than -1 is used as the animation id instead of the
                // entry's inAnim.
                animId = if ((entry.fragment as BaseFragment).getTopOffset() != -1) {
                    (entry.fragment as BaseFragment).getTopOffset()
                } else {
                    entry.inAnim
                }
                ViewAnimUtils.dispatchAnimation(animId, transaction!!)
            }
            // Computed while the previous fragment is still on top. Example: previous top 400 dp
            // and new fragment 500 dp give a delta of 100.
            val levelDelta = computeLevelDelta(entry, animId != 0, false)
            if (entry.fragment != null) {
                entry.fragment?.let { transaction?.add(containerId, it) }
            }

            transaction?.commitAllowingStateLoss()
            // Runs after the commit is queued; for a push the translation itself is posted to the
            // main looper.
            animatePanel(entry, levelDelta, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes an entry that has already been popped, so stack.peek() here is the entry that will
     * become visible.
     */
    private fun removeEntry(entry: StackEntry?, isDoAnim: Boolean) {
        if (entry == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            var animId = 0
            if (isDoAnim && entry.fragment != null) {
                animId = if ((entry.fragment as BaseFragment).bottomOffset != -1) {
                    (entry.fragment as BaseFragment).bottomOffset
                } else {
                    entry.outAnim
                }
                ViewAnimUtils.dispatchAnimation(animId, transaction!!)

            }
            // The delta is only computed when an animation id was really dispatched; otherwise it
            // is -1 and no slide happens.
            val levelDelta = computeLevelDelta(entry, isDoAnim && animId != 0, true)
            // For a pop the slide starts at once, before the fragment is removed from the
            // transaction.
            animatePanel(entry, levelDelta, true)
            if (entry.fragment != null) {
                entry.fragment?.let { transaction?.remove(it) }
            }
            transaction?.commitAllowingStateLoss()
            // Clears the entry's fragment, so callers must read getDefaultHeightDp before calling
            // this.
            entry.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same steps as removeEntry, but the commit runs synchronously, so the fragment is gone before
     * the next entry is shown and panels are resized.
     */
    private fun removeEntryForPop(entry: StackEntry?, isDoAnim: Boolean) {
        if (entry == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            var animId = 0
            if (isDoAnim && entry.fragment != null) {
                animId = if ((entry.fragment as BaseFragment).bottomOffset != -1) {
                    (entry.fragment as BaseFragment).bottomOffset
                } else {
                    entry.outAnim
                }
                ViewAnimUtils.dispatchAnimation(animId, transaction!!)
            }
            val levelDelta = computeLevelDelta(entry, isDoAnim && animId != 0, true)
            animatePanel(entry, levelDelta, true)
            if (entry.fragment != null) {
                entry.fragment?.let { transaction?.remove(it) }
            }
            transaction?.commitNowAllowingStateLoss()
            entry.fragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a fragment that was hidden or left below the top; the stack is not changed here.
     */
    private fun showEntry(entry: StackEntry?) {
        if (entry == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            if (entry.fragment != null) {
                val animId = if ((entry.fragment as BaseFragment).getTopOffset() != -1) {
                    (entry.fragment as BaseFragment).getTopOffset()
                } else {
                    entry.inAnim
                }
                ViewAnimUtils.dispatchAnimation(animId, transaction!!)
                if (entry.fragment != null) {
                    entry.fragment?.let { transaction?.show(it) }
                }
            }
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the fragment but keeps its entry on the stack, so the entry can be shown again later.
     */
    private fun hideEntry(entry: StackEntry?, isDoAnim: Boolean) {
        if (entry == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            if (isDoAnim && entry.fragment != null) {
                // A bottom offset other than -1 replaces the entry's outAnim as the animation id.
                val animId = if ((entry.fragment as BaseFragment?)?.getBottomOffset() != -1) {
                    (entry.fragment as BaseFragment).getBottomOffset()
                } else {
                    entry.outAnim
                }
                ViewAnimUtils.dispatchAnimation(animId, transaction!!)
            }
            if (entry.fragment != null) {
                entry.fragment?.let { transaction?.hide(it) }
            }
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless the fragment is on top (depth 1).
     */
    fun popFragment(fragment: Fragment) {
        val depth = getFragmentDepth(fragment)
        if (depth == 1) {
            val fromEntry = popEntry()
            val fromFragment: BaseFragment? = fromEntry?.fragment as? BaseFragment
            // Read before removeEntry sets the entry's fragment to null.
            val defaultHeight = fromFragment?.getDefaultHeightDp() ?: -1
            removeEntry(fromEntry, true)
            val toEntry = peekEntry()
            showEntry(toEntry)
            // The removed fragment's height is passed as the target, with the entry below now on
            // top.
            adjustPanelHeights(defaultHeight, true, true)
        }
    }

    /**
     * Like popFragment, but the removal commits synchronously and the caller decides whether to
     * animate.
     */
    fun popFragmentWithAnim(fragment: Fragment, isDoAnim: Boolean) {
        val depth = getFragmentDepth(fragment)
        if (depth == 1) {
            val fromEntry = popEntry()
            val fromFragment = fromEntry?.fragment as? BaseFragment
            val defaultHeight = fromFragment?.getDefaultHeightDp() ?: -1
            removeEntryForPop(fromEntry, isDoAnim)
            val toEntry = peekEntry()
            showEntry(toEntry)
            adjustPanelHeights(defaultHeight, true, isDoAnim)
        }
    }

    /**
     * A new fragment is pushed on top. A fragment already in the stack below the top is brought
     * back to the top. A fragment already on top is left alone.
     */
    fun addFragment(fragment: Fragment?, @AnimRes inAnim: Int, @AnimRes outAnim: Int) {
        if (fragment == null) return

        val depth = getFragmentDepth(fragment)
        if (depth == -1) {
            val entry = StackEntry(fragment, inAnim, outAnim)
            var defaultHeight = -1
            if (activity != null) {
                val baseFragment = entry.fragment as? BaseFragment
                defaultHeight = baseFragment?.getDefaultHeightDp() ?: -1
            }
            // Resizing happens while the old top is still on the stack, and it animates only when
            // an enter animation is given.
            adjustPanelHeights(defaultHeight, false, inAnim != 0)
            attachEntry(entry)
            // Pushed after attachEntry so that computeLevelDelta still sees the old top.
            pushEntry(entry)
        } else if (depth > 1) {
            // The fragment is already in the stack: drop everything above it and show it again.
            for (i in 1..depth) {
                if (i < depth) {
                    val entry = popEntry()
                    if (i == 1) {
                        val baseFragment = entry?.fragment as? BaseFragment
                        val defaultHeight = baseFragment?.getDefaultHeightDp() ?: -1
                        removeEntry(entry, true)
                        adjustPanelHeights(defaultHeight, true, true)
                    } else {
                        removeEntry(entry, false)
                    }
                } else {
                    showEntry(peekEntry())
                }
            }
        }
    }

    /**
     * Same as addFragment for a new fragment; for one already below the top, the entries above it
     * are removed without animation or height changes.
     */
    fun replaceFragment(fragment: Fragment?, @AnimRes inAnim: Int, @AnimRes outAnim: Int) {
        if (fragment == null) return

        val depth = getFragmentDepth(fragment)
        if (depth == -1) {
            val entry = StackEntry(fragment, inAnim, outAnim)
            var defaultHeight = -1
            if (activity != null) {
                val baseFragment = entry.fragment as? BaseFragment
                defaultHeight = baseFragment?.getDefaultHeightDp() ?: -1
            }
            adjustPanelHeights(defaultHeight, false, inAnim != 0)
            attachEntry(entry)
            pushEntry(entry)
        } else if (depth > 1) {
            for (i in 1..depth) {
                if (i < depth) {
                    removeEntry(popEntry(), false)
                } else {
                    showEntry(peekEntry())
                }
            }
        }
    }

    /**
     * Returns false without resizing when the target height is zero or negative, which includes
     * the -1 used for fragments that are not BaseFragment. Otherwise it returns ViewResizer's
     * result, which no caller uses.
     */
    private fun adjustPanelHeights(targetHeight: Int, animate: Boolean, isDoAnim: Boolean): Boolean {
        if (targetHeight <= 0) return false

        val topEntry = peekEntry()
        val topFragment = topEntry?.fragment
        val topBaseFragment = if (topFragment is BaseFragment) topFragment else null

        // The current top fragment (or null when the stack is empty) is handed to the resizer
        // together with the target height in dp.
        return ViewResizer.resizeView(activity, topBaseFragment, targetHeight, animate, isDoAnim, object :
            ViewResizer.ResizeListener {
            override fun onResizeStart(heightDp: Int, width: Int, height: Int) { }
            override fun onResizeEnd(heightDp: Int, width: Int, height: Int) { }
            override fun onNoChange() { }
            override fun onResize(heightDp: Int, width: Int, height: Int) {
                // Resize the panels below the top one that still have the old height.
                for (entry in stack) {
                    val frag = entry.fragment

                    val baseFragment = frag as? BaseFragment
                    baseFragment?.apply {
                        // The top panel is left to ViewResizer; only lower panels are changed
                        // here.
                        val isTopPanel = (this == topBaseFragment)
                        val maskContainer = this.maskContainer
                        val heightMatched = maskContainer?.let {
                            // A panel is resized only when its measured height in pixels equals
                            // heightDp converted with the activity's density.
                            it.measuredHeight == dpToPx(heightDp.toFloat(), this@FragmentStack.activity)
                        } ?: false

                        val shouldResize = !isTopPanel && heightMatched
                        if (shouldResize && maskContainer != null) {
                            val layoutParams: ViewGroup.LayoutParams = maskContainer.layoutParams
                            // The new pixel height from the listener is written to the layout
                            // params, and requestLayout applies it.
                            layoutParams.height = height
                            maskContainer.requestLayout()
                        }

                    }
                }
            }
        })
    }

    /**
     * Slides the entry's maskContainer vertically by levelDelta dp over 300 ms, and only when
     * levelDelta is positive.
     */
    private fun animatePanel(entry: StackEntry?, levelDelta: Int, isPop: Boolean) {
        val frag = entry?.fragment
        val baseFragment = frag as? BaseFragment

        baseFragment?.apply {
            val translateTarget = levelDelta > 0 && this@FragmentStack.activity != null
            if (translateTarget) {

                // A push slides from levelDelta dp down to 0, so the panel rises into place. A pop
                // slides from 0 down to levelDelta dp.
                val translateOp = {
                    val context = this@FragmentStack.activity
                    ViewAnimUtils.animateFloatProperty(
                        maskContainer,
                        "translationY",
                        true,
                        if (isPop) 0f else dpToPxFloat(levelDelta.toFloat(), context),
                        if (isPop) dpToPxFloat(levelDelta.toFloat(), context) else 0f, null,
                        300L
                    )
                }


                if (isPop) {
                    translateOp()
                } else {
                    // Posted to the main looper, so the slide runs after the queued add commit and
                    // only while the activity is still alive.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post(Runnable {
                        if (this@FragmentStack.activity?.isActivityAlive() == true && baseFragment != null) {
                            translateOp()
                        }
                    })
                }

            }
        }
    }

    /**
     * Returns the positive height gap in dp between the animated entry and the current top, or -1
     * when there is no animation, no fragment, an empty stack, a missing height, or a gap that is
     * not positive.
     */
    private fun computeLevelDelta(stackEntry: StackEntry?, isDoAnim: Boolean, isPop: Boolean): Int {
        if (!isDoAnim || stackEntry?.fragment == null || stack.isEmpty()) {
            return -1
        }
        val animFragment: BaseFragment? = stackEntry.fragment as? BaseFragment
        val topEntry = stack.peek()
        val topFragment: BaseFragment? = topEntry?.fragment as? BaseFragment

        // For a push, the heights go from the current top to the new fragment. For a pop, they go
        // from the removed fragment to the new top.
        val fromHeight = if (isPop) animFragment?.getDefaultHeightDp() ?: -1 else topFragment?.getDefaultHeightDp() ?: -1
        val toHeight = if (isPop) topFragment?.getDefaultHeightDp() ?: -1 else animFragment?.getDefaultHeightDp() ?: -1
        // Example pop: removed 500 dp and new top 400 dp give 100. Reversed heights give -100,
        // which returns -1.
        val delta = if (isPop) fromHeight - toHeight else toHeight - fromHeight
        if (fromHeight > 0 && toHeight > 0 && delta > 0) {
            return delta
        }
        return -1
    }

    /**
     * Empties the stack and removes every fragment, and animates only the top one.
     */
    fun clearStackWithAnim(isDoAnim: Boolean) {
        val topEntry = peekEntry()
        topEntry?.let {
            var targetHeight = -1
            val topFragment = it.fragment
            val topBaseFragment = topFragment as? BaseFragment
            topBaseFragment?.apply {
                // Captured before any removal clears the fragment reference.
                targetHeight = this.getDefaultHeightDp()
            }
            while (!stack.isEmpty()) {
                val entry = popEntry()
                entry?.apply {
                    // Here it is the top entry from the outer let, because apply binds this and
                    // not it. Every other entry is removed without animation.
                    if (it != entry) {
                        removeEntry(entry, false)
                    }

                }
            }
            // The top is removed only after the stack is empty, so computeLevelDelta returns -1
            // and no slide happens.
            removeEntry(it, isDoAnim)
            adjustPanelHeights(targetHeight, true, isDoAnim)
        }
    }

    /**
     * Like clearStackWithAnim, but the top entry is popped and removed first, while the rest of
     * the stack still exists.
     */
    fun finishAllFragment(isDoAnim: Boolean) {
        val topEntry = peekEntry()
        topEntry?.let {
            var targetHeight = -1
            val topFragment = it.fragment
            val topBaseFragment = topFragment as? BaseFragment
            topBaseFragment?.apply {
                targetHeight = this.getDefaultHeightDp()
            }
            while (!stack.isEmpty()) {
                val entry = popEntry()
                if (it == entry) {
                    removeEntry(entry, isDoAnim)
                } else {
                    removeEntry(entry,false)
                }
            }
            adjustPanelHeights(targetHeight, true, isDoAnim)
        }
    }

    /**
     * Empties the stack after setting every entry's outAnim to the given resource. The isAsync
     * flag controls whether the top entry animates.
     */
    fun clearStackWithExitAnim(isAsync: Boolean, @AnimRes outAnim: Int) {
        val topEntry = peekEntry()
        topEntry?.let {
            var targetHeight = -1
            val topFragment = it.fragment
            val topBaseFragment = topFragment as? BaseFragment
            topBaseFragment?.apply {
                targetHeight = this.getDefaultHeightDp()
            }
            while (!stack.isEmpty()) {
                val entry = popEntry()
                entry?.outAnim = outAnim
                if (it == entry) {
                    removeEntry(entry, isAsync)
                } else {
                    removeEntry(entry, false)
                }
            }
            // The height change animates only when the top removal was animated and an exit
            // animation was given.
            adjustPanelHeights(targetHeight, true, isAsync && (outAnim != 0))
        }
    }

    /**
     * Pops whatever is on top, then shows the entry below and resizes toward the removed
     * fragment's height. Does nothing on an empty stack.
     */
    fun onBackPressed() {
        if (stack.isEmpty()) {
            return
        }
        val fromEntry = popEntry()
        val defaultHeight = (fromEntry?.fragment as? BaseFragment)?.getDefaultHeightDp() ?: -1
        removeEntry(fromEntry, true)
        val toEntry: StackEntry? = peekEntry()
        showEntry(toEntry)
        adjustPanelHeights(defaultHeight, true, true)
    }

    /**
     * Hides the top fragment without popping it, and only when the given fragment is the top one.
     */
    fun detachTopFragmentWithAnim(fragment: Fragment?, isDoAnim: Boolean) {
        if (fragment == null) return

        if (getFragmentDepth(fragment) == 1) {
            val topEntry = peekEntry()
            hideEntry(topEntry, isDoAnim)
        }
    }

    fun detachTopFragment(fragment: Fragment?) {
        if (fragment == null) return

        if (getFragmentDepth(fragment) == 1) {
            val topEntry = peekEntry()
            hideEntry(topEntry, true)
        }
    }

    /**
     * Detaches the fragment directly through the fragment manager without changing the stack or
     * panel heights.
     */
    fun detachFragment(fragment: Fragment?) {
        if (fragment == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            transaction?.detach(fragment)
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Re-attaches the fragment without touching the stack; a null animId is passed on as 0.
     */
    fun attachFragment(fragment: Fragment?, @AnimRes animId: Int? = null) {
        if (fragment == null) return

        try {
            val activity = this.activity ?: return
            transaction = activity.supportFragmentManager.beginTransaction()
            transaction?.attach(fragment)
            ViewAnimUtils.dispatchAnimation(animId ?: 0, transaction!!)
            transaction?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * fragment is mutable so removal can clear it, and outAnim is mutable so
     * clearStackWithExitAnim can override it.
     */
    class StackEntry(var fragment: Fragment?, val inAnim: Int, var outAnim: Int)

    /**
     * Secondary constructor that assigns the read-only activity and containerId fields declared
     * above.
     */
    constructor(activity: FragmentActivity, containerId: Int) {
        this.activity = activity
        this.containerId = containerId
    }

}
