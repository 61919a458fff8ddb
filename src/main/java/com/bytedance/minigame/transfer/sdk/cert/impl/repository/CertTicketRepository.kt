/*
 * Obtains the ticket request by chaining service lookups: the NetworkManager service, then its
 * Retrofit creator, then the CertTicketApi proxy. If any link is missing, the request is never
 * sent and an empty placeholder call comes back instead.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.DataResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall
import com.bytedance.minigame.transfer.sdk.base.api.network.service.ServiceCreator

object CertTicketRepository {

    /**
     * Each step uses a safe call, so an unregistered NetworkManager, a null creator or a null
     * proxy all short-circuit the chain to null.
     */
    fun getTicket(): AsyncCall<DataResponse<CertTicketData>> {
        val networkManager = ServiceLocator.getService(
            NetworkManager::class.java
        )

        val serviceCreator: ServiceCreator? = networkManager?.getRetrofit()

        val certApi = serviceCreator?.create(
            CertTicketApi::class.java
        )
        // A bare UiThreadCall stands in for null so the return type stays non-null and callers can
        // attach to it without checks.
        return certApi?.getTicket()
            ?: UiThreadCall<DataResponse<CertTicketData>>()
    }

}
