/*
 * Forwards every PriorityEventMetaFactory call unchanged to the wrapped metaInjector, and adds
 * flat accessors that each pull one field from metaInjector.user().
 */
package com.bytedance.applog.priority

class NativePriorityEventMetaFactoryImpl(val metaInjector: PriorityEventMetaFactory) :
    PriorityEventMetaFactory {

    /**
     * Each user accessor calls user() afresh, so it sees the injector's current user; with no
     * user, numeric fields read as 0, which cannot be told apart from a real 0.
     */
    fun userUserId(): Long {
        val user = metaInjector.user()
        return user?.userId ?: 0L
    }

    fun userUid(): Long {
        val user = metaInjector.user()
        return user?.uid ?: 0L
    }

    fun userUserIsLogin(): Int {
        val user = metaInjector.user()
        return user?.userIsLogin ?: 0
    }

    fun userUserIsAuth(): Int {
        val user = metaInjector.user()
        return user?.userIsAuth ?: 0
    }

    fun userUserType(): Int {
        val user = metaInjector.user()
        return user?.userType ?: 0
    }

    /**
     * Unlike the numeric accessors, a missing user yields null here rather than a default.
     */
    fun userUuid(): String? {
        val user = metaInjector.user()
        return user?.uuid
    }

    override fun sentryStainedValue(eventName: String): Int {
        return metaInjector.sentryStainedValue(eventName)
    }

    override fun eventIndex(): Long {
        return metaInjector.eventIndex()
    }

    override fun eventId(): Long {
        return metaInjector.eventId()
    }

    override fun nt() :Int{
        return metaInjector.nt()
    }

    override fun abSdkVersion(): String? {
        return metaInjector.abSdkVersion()
    }

    override fun user(): PriorityUser? {
        return metaInjector.user()
    }

}
