/*
 * Bundles string crypto helpers. digest hashes a string's default-charset bytes with a named
 * MessageDigest and hands the result to toHex, and sha256 fixes the algorithm to SHA-256.
 * aesEncrypt and aesDecrypt form a pair using AES in CBC mode without padding, with Base64 around
 * the cipher text. Most failures are caught and come back as null or an empty string rather than
 * an exception, and getKey keeps its decoded value in a static field.
 */
package com.bytedance.bdinstall.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
  private static final String SHA256_ALGORITHM = "SHA-256";

  /**
   * Flag 2 is Base64.NO_WRAP, and the decoded bytes become a String in the platform charset. Any
   * failure, null input included, gives an empty string.
   */
  public static String decodeBase64(String str) {
    try {
      return new String(Base64.decode(str.getBytes("UTF-8"), 2));
    } catch (Exception unused) {
      return "";
    }
  }

  private static Key createDesKey(byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
    DESKeySpec dESKeySpec = new DESKeySpec(bArr);
    return SecretKeyFactory.getInstance("DES").generateSecret(dESKeySpec);
  }

  /**
   * A null or empty algorithm name falls back to SHA-256, and an unknown name is caught and gives
   * null. A null str throws before the try is reached.
   */
  public static String digest(String str, String str2) {
    byte[] bytes = str.getBytes();
    try {
      MessageDigest instance = MessageDigest.getInstance(TextUtils.isEmpty(str2) ? "SHA-256" : str2);
      instance.update(bytes);
      return toHex(instance.digest());
    } catch (Exception unused) {
      return null;
    }
  }

  private static String toHex(byte[] bArr) {
    if (bArr == null) {
      return null;
    }
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b2 : bArr) {
        sb.append(String.format("", Byte.valueOf(b2)));
      }
      return sb.toString();
    } catch (Throwable unused) {
      return null;
    }
  }

  public static String sha256(String str) {
    return digest(str, SHA256_ALGORITHM);
  }

  public static byte[] aesEncrypt(String str, String str2) {
    try {
      Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
      int blockSize = instance.getBlockSize();
      byte[] bytes = str.getBytes();
      int length = bytes.length;
      // NoPadding: pad the input with zero bytes up to a whole block
      if (length % blockSize != 0) {
        // Rounds up to a block multiple. For example, 20 bytes with 16-byte blocks gives 20 % 16 =
        // 4, so length becomes 20 + 12 = 32, and the new array's tail stays zero.
        length += blockSize - (length % blockSize);
      }
      byte[] bArr = new byte[length];
      System.arraycopy(bytes, 0, bArr, 0, bytes.length);
      // The key bytes must be 16, 24 or 32 long for AES; otherwise init throws and the method
      // returns null.
      instance.init(1, new SecretKeySpec(str2.getBytes(), "AES"), new IvParameterSpec("".getBytes()));

      return Base64.encode(instance.doFinal(bArr), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String aesDecrypt(byte[] bArr, String str) {
    try {
      byte[] decode = Base64.decode(bArr, 0);
      Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
      instance.init(2, new SecretKeySpec(str.getBytes(), "AES"), new IvParameterSpec("".getBytes()));
      // trim drops the trailing zero bytes added by aesEncrypt because it removes every character
      // at or below U+0020, so real leading or trailing whitespace in the text is lost too.
      return new String(instance.doFinal(decode)).trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static String key;

  public static String getKey() {
    // An empty result is not cached, so the decode runs again on the next call. The field is read
    // and written without synchronization.
    if (TextUtils.isEmpty(key)) {
      key = decodeBase64("");
    }
    return key;
  }

  private static final String EMPTY_VALUE = "";
}
