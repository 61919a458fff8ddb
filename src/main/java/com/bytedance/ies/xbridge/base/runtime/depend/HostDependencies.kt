/*
 * Stores optional host-supplied service implementations and publishes one holder as the shared one
 * for the process. A caller gets a new, unshared holder from createInstance, fills slots with
 * chained setters, and then calls init. The first init publishes that holder through getInstance
 * and registers its log service with ServiceRegistry. Any getter returns null for a slot that was
 * never set, and getInstance returns null until some init has run. Because init reads logDepend
 * only once, setLogDepend must come before init for a logger to be registered.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

import com.bytedance.ies.xbridge.logging.ILogger
import com.bytedance.ies.xbridge.logging.ServiceRegistry

class HostDependencies private constructor() {
    companion object {
        /**
         * The holder published by init. It stays null until the first init call and is what
         * getInstance returns.
         */
        private var instance: HostDependencies? = null

        /**
         * Assigns the shared holder directly, without init's null check or logger registration.
         */
        private fun setInstance(instance: HostDependencies?) {
            HostDependencies.instance = instance
        }

        fun getInstance(): HostDependencies? {
            return instance
        }

        /**
         * Builds a new holder that is not yet shared; fill it with setters, then call init to
         * publish it.
         */
        fun createInstance(): HostDependencies {
            return HostDependencies()
        }
    }

    // host 框架
    private var frameworkDepend: IHostFrameworkDepend? = null

    // host 日志
    private var logDepend: IHostLogDepend? = null

    // host 媒体
    private var mediaDepend: IHostMediaDepend? = null

    // host 网络
    private var networkDepend: IHostNetworkDepend? = null

    // host纯网络
    private var pureNetworkDepend: IHostPureNetworkDepend? = null

    //开放平台
    private var openDepend: IHostOpenDepend? = null

    //外部存储
    private var externalStorageDepend: IHostExternalStorageDepend? = null
    // 系统行为
    private var systemActionDepend: IHostSystemActionDepend? = null
    //导航
    private var naviDepend: IHostNaviDepend? = null

    // 权限
    private var permissionDepend: IHostPermissionDepend? = null

    // 地理位置相关权限
    private var locationPermissionDepend: IHostLocationPermissionDepend? = null

    // 用户
    private var userDepend: IHostUserDepend? = null

    // 路由跳转
    private var routerDepend: IHostRouterDepend? = null
    // 上下文
    private var contextDepend: IHostContextDepend? = null

    // 耳机
    private var headSetDepend: IHostHeadSetDepend? = null


    // 样式 UI
    private var styleUIDepend: IHostStyleUIDepend? = null


    //线程池
    private var threadPoolExecutorDepend: IHostThreadPoolExecutorDepend? = null

    //内存预警
    private var memoryWaringDepend: IHostMemoryWaringDepend? = null


    fun getFrameworkDepend(): IHostFrameworkDepend? {
        return frameworkDepend
    }

    fun getLogDepend(): IHostLogDepend? {
        return logDepend
    }

    fun getMediaDepend(): IHostMediaDepend? {
        return mediaDepend
    }

    fun getUserDepend(): IHostUserDepend? {
        return userDepend
    }

    fun getNetworkDepend(): IHostNetworkDepend? {
        return networkDepend
    }
    /**
     * Returns pureNetworkDepend cast to IHostNetworkDepend, not the value stored by
     * setNetworkDepend. It gives null when that slot is unset and throws ClassCastException if the
     * stored object does not implement IHostNetworkDepend.
     */
    fun getNetworkDependChecked(): IHostNetworkDepend? {
        return this.pureNetworkDepend as IHostNetworkDepend?
    }
    fun getPermissionDepend(): IHostPermissionDepend? {
        return permissionDepend
    }

    fun getLocationPermissionDepend(): IHostLocationPermissionDepend? {
        return locationPermissionDepend
    }

    fun getRouterDepend(): IHostRouterDepend? {
        return routerDepend
    }


    fun getContextDepend(): IHostContextDepend? {
        return contextDepend
    }

    fun getStyleUIDepend(): IHostStyleUIDepend? {
        return styleUIDepend
    }
    fun getThreadPoolExecutorDepend(): IHostThreadPoolExecutorDepend? {
        return threadPoolExecutorDepend
    }

    fun getOpenDepend(): IHostOpenDepend? {
        return openDepend
    }

    fun getHeadSetDepend(): IHostHeadSetDepend? {
        return headSetDepend
    }

    fun getExternalStorageDepend(): IHostExternalStorageDepend? {
        return externalStorageDepend
    }

    fun getNaviDepend(): IHostNaviDepend? {
        return naviDepend
    }

    fun getSystemActionDepend(): IHostSystemActionDepend? {
        return systemActionDepend
    }

    fun getMemoryWaringDepend(): IHostMemoryWaringDepend? {
        return memoryWaringDepend
    }
    /**
     * Each setter overwrites one slot and returns this, so calls chain, e.g.
     * createInstance().setLogDepend(log).setUserDepend(user).init(). Parameters are non-null, so a
     * slot cannot be cleared through these setters once set.
     */
    fun setFrameworkDepend(hostFrameworkDepend: IHostFrameworkDepend): HostDependencies {
        this.frameworkDepend = hostFrameworkDepend
        return this
    }

    fun setLogDepend(hostLogDepend: IHostLogDepend): HostDependencies {
        this.logDepend = hostLogDepend
        return this
    }

    fun setMediaDepend(hostMediaDepend: IHostMediaDepend): HostDependencies {
        this.mediaDepend = hostMediaDepend
        return this
    }

    fun setContextDepend(hostContextDepend: IHostContextDepend): HostDependencies {
        this.contextDepend = hostContextDepend
        return this
    }

    fun setRouterDepend(hostRouterDepend: IHostRouterDepend): HostDependencies {
        this.routerDepend = hostRouterDepend
        return this
    }

    fun setStyleUIDepend(hostStyleUIDepend: IHostStyleUIDepend): HostDependencies {
        this.styleUIDepend = hostStyleUIDepend
        return this
    }


    fun setNetworkDepend(hostNetworkDepend: IHostNetworkDepend): HostDependencies {
        this.networkDepend = hostNetworkDepend
        return this
    }

    fun setPureNetworkDepend(hostPureNetworkDepend: IHostPureNetworkDepend): HostDependencies {
        this.pureNetworkDepend = hostPureNetworkDepend
        return this
    }

    fun setPermissionDepend(hostPermissionDepend: IHostPermissionDepend): HostDependencies {
        this.permissionDepend = hostPermissionDepend
        return this
    }

    fun setLocationPermissionDepend(hostLocationPermissionDepend: IHostLocationPermissionDepend): HostDependencies {
        this.locationPermissionDepend = hostLocationPermissionDepend
        return this
    }

    fun setUserDepend(userDepend: IHostUserDepend): HostDependencies {
        this.userDepend = userDepend
        return this
    }

    fun setThreadPoolExecutorDepend(hostThreadPoolExecutorDepend: IHostThreadPoolExecutorDepend): HostDependencies {
        this.threadPoolExecutorDepend = hostThreadPoolExecutorDepend
        return this
    }

    fun setOpenDepend(hostOpenDepend: IHostOpenDepend): HostDependencies {
        this.openDepend = hostOpenDepend
        return this
    }

    fun setExternalStorageDepend(hostExternalStorageDepend: IHostExternalStorageDepend): HostDependencies {
        this.externalStorageDepend = hostExternalStorageDepend
        return this
    }

    fun setNaviDepend(hostNaviDepend: IHostNaviDepend): HostDependencies {
        this.naviDepend = hostNaviDepend
        return this
    }
    fun setSystemActionDepend(hostSystemActionDepend: IHostSystemActionDepend): HostDependencies {
        this.systemActionDepend = hostSystemActionDepend
        return this
    }
    fun setHeadSetDepend(hostHeadSetDepend: IHostHeadSetDepend): HostDependencies {
        this.headSetDepend = hostHeadSetDepend
        return this
    }

    fun setMemoryWaringDepend(memoryWaringDepend: IHostMemoryWaringDepend):HostDependencies{
        this.memoryWaringDepend = memoryWaringDepend
        return this
    }
    @Synchronized
    fun init() {
        // the first initialized instance becomes the shared one and registers the host log service
        if (instance == null) {
            // The published object is this same holder, so setters called after init still change
            // what getInstance callers see.
            instance = this
            // The log service is read only once, here. With no logDepend, register receives null,
            // and a log depend set after init is never registered by this path.
            ServiceRegistry.register(ILogger::class.java, logDepend?.getLogService())
        }
    }

}
