/*
 * Declares a source-only annotation for other annotations, holding a boolean flag and a string
 * array.
 */
package androidx.annotation

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class bb(
    val bT: Boolean = false,
    val cl: Array<String> = []
)
