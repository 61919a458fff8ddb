/*
 * Builds a packet by serializing its fields in a fixed order: header, session segment, sequence,
 * checksum block and CRC. Each segment's a() is called before its type, length and data fields are
 * read, because a() is what fills them. Qv builds an empty packet and returns null if construction
 * throws.
 */
package com.alipay.sdk.m.p;

import java.io.UnsupportedEncodingException;

/**
 * 数据包。
 * <p>
 * 长度限制是255。
 */
public class a_2 extends com.alipay.sdk.m.n.a_2 {

    public a_2(byte[] content) {
        super(content);
    }

    public static a_2 Qv() {
        a_2 packet = null;
        try {
            // The empty string encodes to zero bytes, so the session segment has type 0x01 and
            // length 0. The f block gives checksum type 0 with no data.
            packet = a_2.a("", 0L, new c_2(""), (short) 0, new f());
        } catch (Exception e) {
        }
        return packet;
    }

    /**
     * 创建数据包
     *
     * @param macVersion      mac版本
     * @param sdkVersionCode  sdk版本
     * @param segment         数据段
     * @param seq             序列号
     * @param checksumSegment 校验块
     */
    public static a_2 a(String macVersion, long sdkVersionCode, b_2 segment,
                        short seq, e checksumSegment) throws UnsupportedEncodingException {

        //2.1版本号
        byte[] version = com.alipay.sdk.m.n.c_2.b((byte) 1);
        // These assertions run only when assertions are enabled, and they pin each field to its
        // fixed width.
        assert 1 == version.length;

        //2.2 镁语版本号 (an empty version, as the empty packet has, is two zero bytes)
        byte[] mag = macVersion.isEmpty() ? new byte[2] : com.alipay.sdk.m.n.c_2.a(macVersion.charAt(0), macVersion.charAt(1));
        assert 2 == mag.length;

        //2.3 sessionId
        byte[] id = com.alipay.sdk.m.n.c_2.Z(sdkVersionCode);
        assert 8 == id.length;

        //2.4 保留位
        byte[] saveBits = com.alipay.sdk.m.n.c_2.b();
        assert 2 == saveBits.length;

        /*************************** 会话段 ****************************/

        //3.1 生成会话段摘要
        segment.a();

        //3.2 类型
        byte[] sessionType = com.alipay.sdk.m.n.c_2.b(segment.bBI);
        assert 1 == sessionType.length;

        //3.3 长度
        byte[] sessionLength = com.alipay.sdk.m.n.c_2.b(segment.bBB);
        assert 1 == sessionLength.length;

        //3.4 数据
        byte[] sessionData = segment.c.clone();
        // bBB is a signed byte, so & 0xff reads it as 0 to 255. A 300-byte payload makes bBB equal
        // 44, and this assertion then fails when enabled.
        assert sessionData.length == (segment.bBB & 0xff);

        /*************************** sendLog ****************************/

        //4.1 序列号
        byte[] sequence = com.alipay.sdk.m.n.c_2.a(seq);
        assert 2 == sequence.length;

        //4.2 保留位
        byte[] saveBits1 = com.alipay.sdk.m.n.c_2.b();
        assert 2 == saveBits1.length;

        /*************************** 校验块 ****************************/

        //5.1 生成校验块
        checksumSegment.a();

        //5.2 类型
        byte[] checksumType = com.alipay.sdk.m.n.c_2.b(checksumSegment.bBI);
        assert 1 == checksumType.length;

        //5.3 数据
        byte[] checksumData = checksumSegment.b.clone();
        // The checksum type byte is compared with the data length, so a type-0 block must carry
        // zero bytes.
        assert checksumData.length == (checksumSegment.bBI & 0xff);

        /*************************** 校验和 ****************************/

        //6.1 校验和
        byte[] crc = com.alipay.sdk.m.n.c_2.Qt();
        assert 4 == crc.length;

        // The arguments are in wire order. By the asserted widths, the fixed parts total 24 bytes,
        // plus the session data and the checksum data, so the empty packet's fields add up to 24
        // bytes.
        byte[] allData = com.alipay.sdk.m.n.c_2.a(version, mag, id, saveBits, sessionType, sessionLength
                , sessionData, sequence, saveBits1, checksumType, checksumData, crc);
        return new a_2(allData);
    }
}
