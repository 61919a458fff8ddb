/*
 * Declares a source-only annotation for other annotations, holding two boolean flags and a long
 * array.
 */
package androidx.annotation

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class aj(
    val bS: Boolean = false,
    val bT: Boolean = false,
    val bW: LongArray = []
)
