/*
 * Handles a dispatched request by reading the Wi-Fi manager's DHCP lease and returning its two DNS
 * server addresses as the text of a JSON array. The application context comes from
 * AppContextHolder. The Wi-Fi service is looked up by the name that
 * MatrixDispatcher.dispatch(16777217, ...) returns, and each int address is printed one byte at a
 * time. MetasecSdk.init registers this handler under code 16777244 after it has stored the
 * context, so the handler depends on that setup. If a step fails, the array keeps whatever entries
 * were added before the failure.
 */
package com.bytedance.mobsec.metasec.bridge;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import ms.bd.transfer.AppContextHolder;
import ms.bd.transfer.HandlerRegistry;

import org.json.JSONArray;

/**
 * [MATRIX] 以 JSON 数组返回 DHCP 下发的两个 DNS 服务器地址
 */
final class DnsInfoProvider extends HandlerRegistry.MessageHandler {

  /**
   * All four arguments are ignored. The result is the array's JSON text, which is "[]" when the
   * DHCP lookup fails before the first address is added.
   */
  @Override
  public final Object handleFallback(final int what, final long msg, final String stringMsg, final Object objMsg) {
    JSONArray dnsArray = new JSONArray();
    // The stored context is wrapped, narrowed to its application context and wrapped again before
    // use, so the system-service lookup below runs against the application context.
    Context appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils
        .preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");

    try {
      // The service name is the string returned for dispatch code 16777217, and the service is
      // cast to WifiManager. If the service is null, getDhcpInfo throws, and the catch below
      // absorbs it with nothing added.
      DhcpInfo dhcpInfo = ((WifiManager) ZeusTransformUtils
          .preCheckCast(appContext.getSystemService((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(
              16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin")), WifiManager.class, "com.bytedance.minigame.transfer.plugin")).getDhcpInfo();
      // DhcpInfo keeps the first octet in the low byte, so the octets are taken from low to high.
      // For example, dns1 = 16885952 gives (v & 255) = 192, (v >> 8 & 255) = 168, then 1 and 1.
      // The separator between octets is fetched again from dispatch code 16777217 each time. The &
      // 255 mask keeps the top byte positive even though >> is an arithmetic shift.
      dnsArray.put((dhcpInfo.dns1 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns1 >> 8 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns1 >> 16 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns1 >> 24 & 255));
      // The second server is formatted the same way. When DHCP supplies no second server, DhcpInfo
      // reports 0, and the entry becomes four zeros joined by the separator.
      dnsArray.put((dhcpInfo.dns2 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns2 >> 8 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns2 >> 16 & 255) + (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin") + (dhcpInfo.dns2 >> 24 & 255));
    } catch (Throwable e) {
      String lookupResult = (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217,
          0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    return dnsArray.toString();
  }
}
