/*
 * Carries one signature with numeric encryption and digest codes, which both default to 0x01, plus
 * a separately stored signature length. Equality and hashing are overridden so that suites holding
 * equal signature bytes compare equal.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class SignSuite(
        val encryptAlgorithm: Int = 0x01,
        val digestAlgorithm: Int = 0x01,
        val signatureLength: Int,
        val signature: ByteArray,
) {
    fun getDigestAlgorithmAlt() = digestAlgorithm
    fun getSignatureLengthAlt() = signatureLength
    fun getSignatureBytes() = signature

    // Compares the signature by content rather than by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SignSuite

        if (encryptAlgorithm != other.encryptAlgorithm) return false
        if (digestAlgorithm != other.digestAlgorithm) return false
        if (signatureLength != other.signatureLength) return false
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    /**
     * Combines the same four fields that equals checks, hashing the array by content so equal
     * suites get equal hashes.
     */
    override fun hashCode(): Int {
        var result = encryptAlgorithm
        result = 31 * result + digestAlgorithm
        result = 31 * result + signatureLength
        result = 31 * result + signature.contentHashCode()
        return result
    }
}
