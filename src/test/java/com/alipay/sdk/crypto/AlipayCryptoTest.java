package com.alipay.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

public class AlipayCryptoTest {
    private static final String KEY = "0123456789abcdefghijklmn";

    @Test
    public void tripleDesGoesThereAndBackUnderItsKeyOnly() {
        String sealed = TripleDesUtils.encryptDesEdeToBase64(KEY, "order 42", "iv");
        assertEquals("order 42", TripleDesUtils.decryptDesEdeToString(KEY, sealed, "iv"));
        assertNull(TripleDesUtils.decryptDesEdeToString("nmlkjihgfedcba9876543210", sealed, "iv"));
    }

    /** Text longer than one RSA block is encrypted block by block; the key's owner reads it whole. */
    @Test
    public void rsaEncryptsLongTextInBlocks() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        char[] text = new char[600];
        Arrays.fill(text, 'x');
        byte[] sealed = RsaUtils.encryptWithPublicKey(new String(text), Base64Codec.encode(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < sealed.length; i += 256) {
            opened.append(new String(cipher.doFinal(sealed, i, 256)));
        }
        assertEquals(3 * 256, sealed.length);
        assertEquals(new String(text), opened.toString());
    }

    /** The empty packet: version 1, an empty magic version, empty session and checksum; 24 bytes in all. */
    @Test
    public void emptyPacketIsBuiltWithItsEmptyVersionAsZeros() {
        byte[] packet = com.alipay.sdk.m.p.a_2.Qv().a;
        assertEquals(24, packet.length);
        assertArrayEquals(new byte[]{1, 0, 0}, Arrays.copyOf(packet, 3));
    }

    @Test
    public void gzipGoesThereAndBack() throws Exception {
        byte[] data = "log line, log line, log line".getBytes();
        assertArrayEquals(data, GzipUtils.decompress(GzipUtils.compress(data)));
    }

    /** Base64 agrees with the standard one for every padding, and rejects what isn't canonical. */
    @Test
    public void base64AgreesWithTheStandard() {
        for (int n = 0; n < 6; n++) {
            byte[] data = Arrays.copyOf(new byte[]{(byte) 0xfb, (byte) 0xff, 0x10, (byte) 0x80, 0x7f, 0x01}, n);
            String encoded = Base64Codec.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64Codec.decode(encoded));
        }
        assertArrayEquals("Man".getBytes(), Base64Codec.decode("TW\nFu"));
        assertNull(Base64Codec.decode("QR=="));
        assertNull(Base64Codec.decode("QQ==QUJD"));
        assertNull(Base64Codec.decode("QUJ"));
    }
}
