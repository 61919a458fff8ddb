/*
 * Requests runtime permissions and starts activities for results from suspending calls by routing
 * each call through a helper fragment attached to the host Activity or Fragment. Both public
 * methods call initHandlers first, which attaches one helper and stores it in supportHandler or
 * frameworkHandler, and the request then goes to whichever one was set.
 */
package com.bytedance.minigame.transfer.sdk.permission2

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.permission.FragmentPicker
import com.bytedance.minigame.transfer.sdk.base.api.ui.permission.PermissionResultFragment

class PermissionRequester {
    private var  activity: Activity? = null
    private var fragment: Fragment? = null
    /**
     * initHandlers sets only one of these two, chosen by the constructor argument and by whether
     * the activity is a FragmentActivity.
     */
    private var supportHandler: FragmentPicker? = null
    private var frameworkHandler: PermissionResultFragment? = null

    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * This is set to true before a helper is attached, so later calls skip attachment entirely.
     */
    @Volatile
    private var  hasInit: Boolean = false




    // Attaches the helper fragment once, using the support fragment manager where available.
    private suspend fun initHandlers(){
        if(hasInit) return
        hasInit = true
        // A requester built from a Fragment has no activity, so the fragment's child fragment
        // manager hosts the helper.
        if(activity==null){
            supportHandler = FragmentPicker.getOrAddResultFragment(fragment!!.childFragmentManager, true)
        } else{
            if(activity !is FragmentActivity){
                frameworkHandler = PermissionResultFragment.getOrAddFragment(activity!!.fragmentManager, true)
            } else{
                supportHandler = FragmentPicker.getOrAddResultFragment((activity!! as FragmentActivity).supportFragmentManager, true)
            }
        }
    }

    suspend fun requestPermissions(permissions:List<String>,onRationale:(()->Unit)? = null):List<String>?{
        initHandlers()
        // Falls back to the framework fragment when there is no support handler or it gives no result.
        return supportHandler?.requestPermissions(permissions,onRationale)?:frameworkHandler!!.awaitPermissions(permissions,onRationale)

    }

    /**
     * resultCallback maps the result code and returned Intent to T, and tag is passed unchanged to
     * whichever handler runs.
     */
    suspend  fun <T> startActivityForResult(intent: Intent,onRationale: (() -> Unit)? = null,tag:String? = null,
                                            resultCallback: (Int, Intent?) -> T?):T?{
        initHandlers()

        return supportHandler.let { if (it != null) it.launchActivityForResult(intent,onRationale,tag,resultCallback) else frameworkHandler!!.awaitActivityResult(intent,onRationale,tag,resultCallback) }

    }
}
