/*
 * Tracks connectivity for registered callbacks with one connectivity-change receiver. The receiver
 * is registered on the application context when the first callback is added, and unregistered when
 * the last one is removed. On each broadcast it computes one connected flag and passes it to every
 * callback in a snapshot of the list. Sticky registration wraps a callback so that it fires once,
 * on the wanted state, and then removes itself. Contexts, callbacks and casts all pass through
 * ZeusTransformUtils under PLUGIN_NAME.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkStateMonitor
import com.volcengine.zeus.receiver.PluginBroadcastReceiver
import com.volcengine.zeus.transform.ZeusTransformUtils

class NetworkMonitor : BaseLifecycleListener(), NetworkStateMonitor {

    companion object {
        private const val ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
        private const val PLUGIN_NAME = "com.bytedance.minigame.transfer.plugin"
    }

    // 用于广播接收者中无法使用 context 的情况
    private var appContext: Context? = null
    /**
     * The same receiver instance is used for every register and unregister cycle, so unregistering
     * targets the object that was registered.
     */
    private val receiver = ConnectivityReceiver()
    /**
     * Changed only inside the synchronized add and remove methods. Its size decides when the
     * receiver is registered or unregistered.
     */
    private val listeners: MutableList<NetworkStateMonitor.NetworkAvailabilityCallback> =
        ZeusTransformUtils.preCheckCast(
            ArrayList<NetworkStateMonitor.NetworkAvailabilityCallback>(),
            MutableList::class.java,
            PLUGIN_NAME
        ) as MutableList<NetworkStateMonitor.NetworkAvailabilityCallback>

    /**
     * Returns true only when a ConnectivityManager is obtained and its active network exists and
     * is both available and connected. A missing service, another type of service, or no active
     * network all give false.
     */
    override fun isConnected(context: Context): Boolean {
        var available = false
        val cm = (ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context)
            .getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager: ConnectivityManager? =
            if (ZeusTransformUtils.instanceOf(
                    cm,
                    ConnectivityManager::class.java
                )
            ) ZeusTransformUtils.preCheckCast(
                cm,
                ConnectivityManager::class.java,
                PLUGIN_NAME
            ) as ConnectivityManager else null
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            available = networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
        }
        return available
    }

    @Synchronized
    override fun addListener(context: Context, listener: NetworkStateMonitor.NetworkAvailabilityCallback) {
        var originalContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context
        var listenerOriginal = ZeusTransformUtils.wrapperContextForParams(
            listener,
            NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
            PLUGIN_NAME
        ) as NetworkStateMonitor.NetworkAvailabilityCallback

        // Duplicates are found by equality, so adding the same callback twice keeps one entry and
        // registers nothing new.
        if (!listeners.contains(listenerOriginal)) {
            listeners.add(listenerOriginal)
            // Only the step from zero to one callback registers the receiver. For example, adding
            // A and then B registers once, on A. Errors while registering are swallowed, and the
            // callback stays in the list.
            if (listeners.size == 1) {
                try {
                    // The application context is kept so that the later unregister uses the same
                    // context that registered the receiver.
                    appContext = ZeusTransformUtils.wrapperContext(
                        ZeusTransformUtils.preCheckCast(
                            ZeusTransformUtils.wrapperContext(originalContext.applicationContext, PLUGIN_NAME),
                            Context::class.java,
                            PLUGIN_NAME
                        ) as Context?,
                        PLUGIN_NAME
                    )
                    appContext?.let { context ->
                        ZeusTransformUtils.registerReceiver(
                            context,
                            ZeusTransformUtils.preCheckCast(receiver, PluginBroadcastReceiver::class.java, PLUGIN_NAME) as PluginBroadcastReceiver,
                            IntentFilter(ACTION_CONNECTIVITY_CHANGE),
                            PLUGIN_NAME
                        )
                    }
                } catch (throwable: Throwable) {
                    // ignore
                }
            }
        }
    }

    @Synchronized
    override fun removeListener(context: Context, listener: NetworkStateMonitor.NetworkAvailabilityCallback) {
        val original = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context
        val listenerInstance = ZeusTransformUtils.wrapperContextForParams(
            listener,
            NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
            PLUGIN_NAME
        ) as NetworkStateMonitor.NetworkAvailabilityCallback

        // Removing a callback that is not in the list leaves the list unchanged. The unregister
        // step below still runs whenever the list ends up empty.
        listeners.remove(listenerInstance)

        // Mirrors addListener: dropping to zero callbacks unregisters the receiver and resets
        // appContext, and any error is ignored.
        if (listeners.isEmpty()) {
            try {
                appContext?.let {
                    ZeusTransformUtils.unregisterReceiver(
                        it,
                        ZeusTransformUtils.preCheckCast(receiver, PluginBroadcastReceiver::class.java, PLUGIN_NAME) as PluginBroadcastReceiver,
                        PLUGIN_NAME
                    )
                }
                appContext = ZeusTransformUtils.wrapperContext(null, PLUGIN_NAME)
            } catch (throwable: Throwable) {
                // ignore
            }
        }
    }

    @Synchronized
    override fun addListenerSticky(
        context: Context,
        sticky: Boolean,
        listener: NetworkStateMonitor.NetworkAvailabilityCallback
    ) {
        var original = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context
        var listenerOriginal = ZeusTransformUtils.wrapperContextForParams(listener
            , NetworkStateMonitor.NetworkAvailabilityCallback::class.java, PLUGIN_NAME) as NetworkStateMonitor.NetworkAvailabilityCallback

        // ListenerWrapper has no equals override, so each sticky call adds a separate entry, even
        // for the same callback.
        addListener(
            original,
            ZeusTransformUtils.preCheckCast(
                ListenerWrapper(sticky, listenerOriginal, this, original),
                NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
                PLUGIN_NAME
            ) as NetworkStateMonitor.NetworkAvailabilityCallback
        )
    }

    /**
     * Passes a state to the wrapped callback only when it equals expected, then removes itself
     * from monitor. With expected true, false broadcasts are ignored and the first true one is
     * delivered once.
     */
    private class ListenerWrapper(
        private val expected: Boolean,
        listener: NetworkStateMonitor.NetworkAvailabilityCallback,
        private var monitor: NetworkMonitor,
        context: Context
    ) : NetworkStateMonitor.NetworkAvailabilityCallback {

        private val delegate: NetworkStateMonitor.NetworkAvailabilityCallback = ZeusTransformUtils.wrapperContextForParams(
            listener,
            NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
            PLUGIN_NAME
        ) as NetworkStateMonitor.NetworkAvailabilityCallback
        private val appContext: Context = ZeusTransformUtils.wrapperContext(
            ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context,
            PLUGIN_NAME
        )

        override fun isAvailable(available: Boolean) {
            if (available == expected) {
                delegate.isAvailable(available)
                // This removal runs inside the receiver's loop over the callbacks, which walks a
                // copy of the list. If this wrapper was the last entry, the removal also
                // unregisters the receiver.
                monitor.removeListener(
                    appContext,
                    ZeusTransformUtils.preCheckCast(
                        this,
                        NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
                        PLUGIN_NAME
                    ) as NetworkStateMonitor.NetworkAvailabilityCallback
                )
            }
        }
    }

    private inner class ConnectivityReceiver : PluginBroadcastReceiver() {

        /**
         * The broadcast's context is used first, then the stored application context. If both are
         * null, the broadcast is dropped.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, PLUGIN_NAME) as Context?
            if (context == null) {
                context = ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(appContext, PLUGIN_NAME),
                    Context::class.java,
                    PLUGIN_NAME
                ) as Context?
                if (context == null) {
                    return
                }
            }
            // Connectivity is computed once per broadcast, so every callback receives the same
            // value.
            val connected = isConnected(context)
            // 遍历副本，回调中可能会移除监听
            for (listener in ZeusTransformUtils.preCheckCast(listeners.toList(), Iterable::class.java, PLUGIN_NAME) as Iterable<*>) {
                (ZeusTransformUtils.preCheckCast(
                    listener,
                    NetworkStateMonitor.NetworkAvailabilityCallback::class.java,
                    PLUGIN_NAME
                ) as NetworkStateMonitor.NetworkAvailabilityCallback).isAvailable(connected)
            }
        }
    }
}
