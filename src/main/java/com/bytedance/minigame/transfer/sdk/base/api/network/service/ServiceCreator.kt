/*
 * Contract for producing an implementation of a given service interface class.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.service

interface ServiceCreator {

    fun <T> create(service: Class<T>): T
}
