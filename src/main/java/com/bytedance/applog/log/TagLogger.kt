package com.bytedance.applog.log

/**
 * A logger that forwards to the shared logger under the constructor's tag,
 * prefixing each message with the tag given to the call.
 */
class TagLogger(tag: String) : Logger2 {

    private class TagListProvider(private val tag: String) : () -> List<String> {
        override fun invoke(): List<String> = createTags()

        private fun createTags(): List<String> = listOf(tag)
    }

    /**
     * The single-entry tag list is built on first use, then reused.
     */
    private val tagsLazy: Lazy<List<String>> = lazy(TagListProvider(tag))

    private val tags: List<String> by tagsLazy

    override fun log(tag: String, message: () -> String) {
        // message() always runs here, even if the shared logger discards it.
        DefaultLogger.newLogger().logWithTags(tags, "$tag: ${message()}", *arrayOfNulls(0))
    }

    override fun log(tag: String, throwable: Throwable?, message: () -> String) {
        DefaultLogger.newLogger().logWithTags(tags, "$tag: ${message()}", throwable, *arrayOfNulls(0))
    }
}
