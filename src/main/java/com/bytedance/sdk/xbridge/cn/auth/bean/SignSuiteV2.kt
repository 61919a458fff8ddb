/*
 * Pairs a SignAlgorithm with its signature bytes, and bases equality and hashing on the array's
 * contents.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class SignSuiteV2(
        val signAlgorithm: SignAlgorithm,
        val signature: ByteArray
) {
    fun getSignAlgorithmKind() = signAlgorithm
    fun getSignatureBytes() = signature

    // Compares the signature by content rather than by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SignSuiteV2

        // Uses SignAlgorithm's data-class equals, which compares both algorithm fields.
        if (signAlgorithm != other.signAlgorithm) return false
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal suites give equal hashes.
        var result = signAlgorithm.hashCode()
        result = 31 * result + signature.contentHashCode()
        return result
    }
}
