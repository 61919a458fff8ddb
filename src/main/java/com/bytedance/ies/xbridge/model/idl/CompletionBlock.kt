/*
 * AbsIDLXBridgeMethod turns onSuccess into code 1 and onFailure into the given code, with the
 * result map as data.
 */
package com.bytedance.ies.xbridge.model.idl

/**
 * The answer of one IDL method call: its result model, or a failure code.
 */
interface CompletionBlock<R : XBaseResultModel> {
    fun onSuccess(result: R, msg: String = "")

    fun onFailure(code: Int, msg: String = "", data: R? = null)
}
