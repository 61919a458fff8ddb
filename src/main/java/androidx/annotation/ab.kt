/*
 * Declares an annotation carrying one string, kept in class files, for accessors, fields and
 * functions.
 */
package androidx.annotation

@Target(
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.BINARY)
annotation class ab(val value: String)
