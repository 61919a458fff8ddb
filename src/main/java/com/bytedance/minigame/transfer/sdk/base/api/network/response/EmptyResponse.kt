/*
 * Response without payload whose success depends only on err_no being 0, whatever data holds.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

open class EmptyResponse : DataResponse<EmptyResponse.EmptyData>() {

    private companion object {
        private const val TAG = "ResponseEmpty"
    }

    override fun isSuccess(): Boolean {
        return super.isBaseSuccess()
    }

    class EmptyData {

    }
}
