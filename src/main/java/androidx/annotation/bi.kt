/*
 * Declares a binary-retained annotation with one int value that defaults to 2. The constants 2 to
 * 5 are repeated in a nested class whose single private instance is exposed through jR.
 */
package androidx.annotation

@Retention(AnnotationRetention.BINARY)
annotation class bi(val cm: Int = jS) {

    companion object {
        const val jS = 2
        const val jT = 3
        const val jU = 4
        const val NONE = 5
        val jR: a_2 get() = a_2.jV
    }

    class a_2 private constructor() {
        companion object {
            internal val jV = a_2()
            const val jS = 2
            const val jT = 3
            const val jU = 4
            const val NONE = 5
        }
    }
}
