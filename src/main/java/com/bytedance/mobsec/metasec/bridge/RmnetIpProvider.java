/*
 * Handles a dispatched request by walking every network interface and returning the name of the
 * first interface whose name starts with "rmnet" and that has a non-loopback IPv4 address. It
 * returns "" when no interface matches or when listing the interfaces throws SocketException.
 * MetasecSdk.init registers it under code 16777243.
 */
package com.bytedance.mobsec.metasec.bridge;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import ms.bd.transfer.HandlerRegistry;

/**
 * [MATRIX] 返回第一个带有非回环 IPv4 地址、名称以 rmnet 开头的网络接口名
 */
final class RmnetIpProvider extends HandlerRegistry.MessageHandler {
  @Override
  public final Object handleFallback(final int what, final long msg, final String stringMsg, final Object objMsg) {
    String ip = "";
    try {
      Enumeration<NetworkInterface> enList = NetworkInterface.getNetworkInterfaces();
      while (enList.hasMoreElements()) {
        NetworkInterface in = (NetworkInterface) ZeusTransformUtils
            .preCheckCast(enList.nextElement(), NetworkInterface.class, "com.bytedance.minigame.transfer.plugin");

        for (Enumeration<InetAddress> enumIpAddr = in.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
          InetAddress inetAddress = (InetAddress) ZeusTransformUtils
              .preCheckCast(enumIpAddr.nextElement(), InetAddress.class, "com.bytedance.minigame.transfer.plugin");
          String name = in.getName();
          if (!TextUtils.isEmpty(name) && !inetAddress.isLoopbackAddress() && (boolean) ZeusTransformUtils
              .instanceOf(inetAddress, Inet4Address.class) && name.startsWith("rmnet")) {
            ip = in.getName();
            return in.getName();
          }
        }
      }
    } catch (SocketException ex) {
      // A SocketException ends the search, and "" is returned, since a match would already have
      // returned.
      ex.toString();
    }
    return ip;
  }
}
