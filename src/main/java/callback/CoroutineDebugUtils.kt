/*
 * Builds stack trace elements whose class name is the tag joined to a given name, reusing the file
 * name and line number of a throwable's top frame.
 */
package callback

object CoroutineDebugUtils {

    private const val TAG = "_COROUTINE"

    fun createTraceElement(throwable: Throwable, className: String): StackTraceElement {
        return buildTraceElement(throwable, className)
    }

    fun getTag():String {
        return TAG
    }

    private fun buildTraceElement(throwable: Throwable, className: String): StackTraceElement {
        // Indexing the first frame throws if the throwable's stack trace is empty.
        val stackTrace = throwable.stackTrace[0]
        return StackTraceElement("$TAG.$className", "_", stackTrace.fileName, stackTrace.lineNumber)
    }
}
