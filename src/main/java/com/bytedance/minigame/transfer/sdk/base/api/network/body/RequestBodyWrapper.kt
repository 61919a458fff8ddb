package com.bytedance.minigame.transfer.sdk.base.api.network.body

import com.bytedance.retrofit2.mime.MultipartTypedOutput
import com.bytedance.retrofit2.mime.TypedOutput
import java.io.OutputStream

/**
 * Delegates content, length and writing to the wrapped object; fileName and computeMd5 always return null
 * whatever it holds.
 */
internal class RequestBodyWrapper(

    private val originalTypedOutput: MultipartTypedOutput

) : TypedOutput {

    override fun fileName(): String? {
        //重写 fileName 方法并返回null
        return null
    }

    override fun getMimeType(): String? {
        return originalTypedOutput.getMimeType()
    }

    override fun length(): Long {
        return originalTypedOutput.length()
    }

    override fun writeTo(out: OutputStream?) {
        originalTypedOutput.writeTo(out)
    }

    override fun computeMd5(): String? {
        return null
    }

}
