package com.bytedance.minigame.transfer.sdk.base.api.network.body

import com.bytedance.retrofit2.mime.e
import com.bytedance.retrofit2.mime.i
import java.io.OutputStream

/**
 * Delegates content, length and writing to the wrapped object; fileName and aRD always return null
 * whatever it holds.
 */
internal class RequestBodyWrapper(

    private val originalTypedOutput: e

) : i {

    override fun fileName(): String? {
        //重写 fileName 方法并返回null
        return null
    }

    override fun aEo(): String? {
        return originalTypedOutput.aEo()
    }

    override fun length(): Long {
        return originalTypedOutput.length()
    }

    override fun writeTo(out: OutputStream?) {
        originalTypedOutput.writeTo(out)
    }

    override fun aRD(): String? {
        return null
    }

}
