package com.bytedance.sdk.xbridge.cn.auth

import android.util.Base64
import android.util.Log
import com.bytedance.sdk.xbridge.cn.auth.bean.DigestAlgorithm
import com.bytedance.sdk.xbridge.cn.auth.bean.EncryptAlgorithm
import com.bytedance.sdk.xbridge.cn.auth.bean.SignAlgorithm
import com.bytedance.sdk.xbridge.cn.auth.bean.SignSuiteV2
import com.bytedance.sdk.xbridge.cn.auth.bean.TASMEncryptInfo
import com.bytedance.sdk.xbridge.cn.auth.bean.TASMVerifyType
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Reads a trailer at the end of a file. Counting back from the end: 4-byte type, 4-byte version,
 * 8-byte timestamp and 1-byte signature count. Then come the sections, nearest first, each an
 * algorithm byte preceded by a 4-byte length and that many data bytes.
 */
object TasmVerifier {

    const val TYPE_SIZE = 4

    const val TIMESTAMP_SIZE = 8

    const val COUNT_SIZE = 1

    const val ALGORITHM_SIZE = 1

    const val OFFSET_SIZE = 4

    /**
     * Returns null for an unknown type or when any read throws, for example on an array shorter
     * than the trailer.
     */
    fun parse(array: ByteArray): TASMEncryptInfo? {
        return try {
            val type = readType(array)
            when (type) {
                null -> {
                    null
                }

                // URL trailers carry only version and timestamp, with no signature sections.
                TASMVerifyType.URL -> {
                    TASMEncryptInfo(
                        type = type,
                        totalLength = TYPE_SIZE + OFFSET_SIZE + TIMESTAMP_SIZE,
                        version = readVersion(array),
                        time = readTimestamp(array)
                    )
                }

                else -> {
                    val alCount = readCount(array)
                    val suites = mutableListOf<SignSuiteV2>()
                    // offset from the end of the trailer to the current section
                    var offset = 0
                    // A count of zero leaves the suite list empty, which verify rejects.
                    for (i in 0 until alCount) {
                        val sign = readSectionData(
                            array, offset = offset
                        )
                        suites.add(
                            SignSuiteV2(
                                readSectionType(
                                    array,
                                    offset
                                ), sign
                            )
                        )
                        // Steps past this section's data, length field and algorithm byte. For
                        // example, a 256-byte signature places the next section 261 bytes further
                        // from the end.
                        offset += sign.size + ALGORITHM_SIZE + OFFSET_SIZE
                    }
                    TASMEncryptInfo(
                        type = type,
                        totalLength = TYPE_SIZE + OFFSET_SIZE + TIMESTAMP_SIZE + COUNT_SIZE + offset,
                        version = readVersion(array),
                        time = readTimestamp(array),
                        signSuitesNumber = readCount(array),
                        signSuites = suites
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("XBridge-auth", "tasm file parse error:${e.message}")
            null
        }
    }

    /**
     * step1 拿出摘要算法和加签算法 -> 构造Signature
     * step2 拿公钥 、调用update方法(跳过文件开头4字节, 读到 TASMEncryptInfo.totalLength 之前)
     * step3 verify是否通过
     */
    fun verify(
        tasm: TASMEncryptInfo,
        file: ByteArray,
        publicKey: String
    ): Boolean {
        if (tasm.signSuites.isNullOrEmpty()) {
            return false
        }
        // Passes as soon as one suite verifies. Suites with other algorithms count as failures,
        // and the next suite is tried.
        tasm.signSuites?.forEach {
            val ok = when {
                DigestAlgorithm.SHA256 == it.signAlgorithm.digestAlgorithm
                        && EncryptAlgorithm.RSA == it.signAlgorithm.encryptAlgorithm -> {
                    val signature = Signature.getInstance("SHA256withRSA")
                    val keyFactory = KeyFactory.getInstance("RSA")
                    val publicKeySpec =
                        X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
                    val publicKey = keyFactory.generatePublic(publicKeySpec)
                    signature.initVerify(publicKey)
                    // Signed bytes run from index 4 up to, but not including, file.size -
                    // totalLength, so the first four bytes are left out.
                    signature.update(
                        file,
                        TYPE_SIZE,
                        file.size - tasm.totalLength - TYPE_SIZE
                    )
                    signature.verify(it.signature)
                }
                else -> {
                    false
                }
            }
            if (ok) {
                return true
            }
        }

        return false
    }

    /**
     *
     * Verify pack file by public key
     * @param file file bytes
     * @param publicKey key
     */
    fun verifyFile(
        file: ByteArray,
        publicKey: String
    ): Boolean {
        val tasmEncryptInfo = parse(file)
        return if (tasmEncryptInfo != null) {
            verify(tasmEncryptInfo, file, publicKey)
        } else {
            false
        }
    }

    /**
     *The reading position starts from the end 的-4字节位置 ,The function returns the tasm type
     */
    fun readType(bytes: ByteArray): TASMVerifyType? {
        // Length keeps its default of -1, so this reads the last 4 bytes up to the end.
        val value = readUnsigned(bytes, -TYPE_SIZE).toInt()
        val type = TASMVerifyType.getType(value)
        return type
    }

    /**
     * The reading position starts from the end -8字节位置 ,The function returns the tasm version
     */
    fun readVersion(bytes: ByteArray): Int {
        return readUnsigned(bytes, -TYPE_SIZE - OFFSET_SIZE, OFFSET_SIZE).toInt()
    }

    /**
     * The reading position starts from the end -16字节位置 ,The function returns the tasm timestamp
     */
    fun readTimestamp(bytes: ByteArray): String {
        return readUnsigned(
            bytes,
            -TYPE_SIZE - OFFSET_SIZE - TIMESTAMP_SIZE,
            TIMESTAMP_SIZE
        ).toString()
    }

    /**
     * The reading position starts from the end -17字节位置 ,The function returns the tasm signature algorithm count
     */
    fun readCount(bytes: ByteArray): Int {
        return readUnsigned(
            bytes,
            -TYPE_SIZE - OFFSET_SIZE - TIMESTAMP_SIZE - COUNT_SIZE,
            COUNT_SIZE
        ).toInt()
    }

    /**
     * The reading position starts from the end -18 - offset 字节位置 ,The function returns the tasm signature algorithm type
     */
    fun readSectionType(bytes: ByteArray, offset: Int): SignAlgorithm {
        // The unsigned value 0..255 is narrowed back to a signed byte for fromByte.
        return SignAlgorithm.fromByte(
            readUnsigned(
                bytes,
                -TYPE_SIZE - OFFSET_SIZE - TIMESTAMP_SIZE - COUNT_SIZE - ALGORITHM_SIZE - offset,
                ALGORITHM_SIZE
            ).toInt().toByte()
        )
    }

    /**
     * Reads the 4-byte section length that precedes the algorithm byte of a section
     */
    fun readLength(bytes: ByteArray, offset: Int = 0): Int {
        return readUnsigned(
            bytes,
            -TYPE_SIZE - OFFSET_SIZE - TIMESTAMP_SIZE - COUNT_SIZE - ALGORITHM_SIZE - OFFSET_SIZE - offset,
            OFFSET_SIZE
        ).toInt()
    }

    /**
     * Copies the section data that lies right before its length field
     */
    fun readSectionData(bytes: ByteArray, offset: Int = 0): ByteArray {
        val length = readLength(bytes, offset)
        // For example, the first section (offset 0) with length 256 spans size-278 to size-23.
        val bytesToCopy = copyRange(
            bytes,
            -TYPE_SIZE - OFFSET_SIZE - TIMESTAMP_SIZE - COUNT_SIZE - ALGORITHM_SIZE - OFFSET_SIZE - length - offset,
            length
        )
        return bytesToCopy
    }

    /**
     * A negative start counts from the end of the array
     */
    fun copyRange(bytes: ByteArray, start: Int, length: Int): ByteArray {
        var actualStart = start
        if (actualStart < 0) {
            actualStart += bytes.size
        }
        // Throws when the range falls outside the array, and parse catches this.
        return bytes.copyOfRange(actualStart, actualStart + length)
    }

    /**
     * Reads a little-endian unsigned value; a negative start counts from the end,
     * a negative or too large length reads up to the end of the array
     */
    fun readUnsigned(bytes: ByteArray, start: Int = 0, length: Int = -1): Long {
        var value: Long = 0
        var actualStart = start
        if (actualStart < 0) {
            actualStart += bytes.size
        }
        var end = actualStart + length
        if (end > bytes.size || length < 0) {
            end = bytes.size
        }
        val actualLength = end - actualStart
        for (i in 0 until actualLength) {
            val byte = bytes[actualStart + i]
            // Masking with 0xFF stops a negative byte from setting high bits. For example, bytes
            // 0x01, 0x02 give 0x0201 = 513.
            value = value or (byte.toLong() and (0xFF.toLong()) shl i * 8)
        }
        return value
    }
}
