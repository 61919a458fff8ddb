/*
 * Produces marker stack trace elements that point at the caller's own code. Each method creates a
 * new exception, whose top frame is that method. It then passes that exception through
 * CoroutineDebugUtils, with a marker class's simple name as the label.
 */
package callback

import com.volcengine.zeus.transform.ZeusTransformUtils

class CoroutineStackInfo {

    fun getDispatcherTrace(): StackTraceElement {
        return CoroutineDebugUtils.createTraceElement(
            ZeusTransformUtils.preCheckCast(Exception(), Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable,
            DispatcherMarker::class.java.simpleName
        )
    }

    fun getContinuationTrace(): StackTraceElement {
        return CoroutineDebugUtils.createTraceElement(
            ZeusTransformUtils.preCheckCast(Exception(), Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable,
            KeepDialogConfig::class.java.simpleName
        )
    }
}
