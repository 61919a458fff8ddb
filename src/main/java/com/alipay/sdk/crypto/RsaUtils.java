/*
 * Encrypts a string with an RSA public key given as Base64 text, splitting the UTF-8 bytes into
 * segments small enough for one PKCS#1 block each. generatePublicKey turns the key text into a
 * PublicKey, and encryptWithPublicKey then encrypts each segment with one doFinal call and joins
 * the blocks. Any failure is logged and gives null rather than an exception.
 */
package com.alipay.sdk.crypto;

import com.alipay.sdk.m.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * 算法名
     */
    public static final String ALGORITHM = "RSA";

    /**
     * 转换为公钥对象
     *
     * @param algorithm 算法名
     * @param key       公钥字符串
     */
    public static PublicKey generatePublicKey(String algorithm, String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo structure; bad Base64 or a
        // wrong structure surfaces as an exception to the caller.
        byte[] decoded = Base64Codec.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        return KeyFactory.getInstance(algorithm)
                .generatePublic(keySpec);
    }

    /**
     * 通过公钥对字符串进行加密
     *
     * @param strSource 需要加密的字符串
     * @param key       公钥字符串
     * @return 加密后的字节数组
     */
    public static byte[] encryptWithPublicKey(String strSource, String key) {

        // 分段加密
        byte[] encryptedBytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            // 生成公钥
            PublicKey publicKey = generatePublicKey(ALGORITHM, key);
            // The cipher is reused for every segment: each doFinal ends one block and leaves the
            // cipher ready for the next one.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] bytes = strSource.getBytes("UTF-8");
            // One segment is as much as one PKCS#1 block takes in: the key's bytes less 11. Some
            // providers answer 0 for the cipher's block size, which never moved the offset on.
            int outputSize = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
            byteArrayOutputStream = new ByteArrayOutputStream();

            // The offset is rebuilt from the segment count rather than summed. A 600-byte input
            // gives segments 0–244, 245–489 and 490–599, so 768 bytes of output for a 2048-bit
            // key.
            int offSet = 0;
            int i = 0;
            // 对数据分段加密
            while (bytes.length - offSet > 0) {
                if (bytes.length - offSet > outputSize) {
                    byte[] cache = cipher.doFinal(bytes, offSet, outputSize);
                    byteArrayOutputStream.write(cache);
                } else {
                    byte[] cache = cipher.doFinal(bytes, offSet, bytes.length - offSet);
                    byteArrayOutputStream.write(cache);
                }
                i = i + 1;
                offSet = i * outputSize;
            }
            encryptedBytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // Any failure, including a null source or a key that is not RSA, is only logged, so
            // the method then returns null.
            Logger2.logThrowable(e);
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Logger2.logThrowable(e);
                }
            }
        }
        return encryptedBytes;
    }
}
