/*
 * Handles a dispatched request by returning the bytes of the first signing signature of the app's
 * own package, read through PackageManager with GET_SIGNATURES. MetasecSdk.init registers it under
 * code 16777218. A NameNotFoundException is passed on to the caller rather than caught.
 */
package com.bytedance.mobsec.metasec.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import ms.bd.transfer.AppContextHolder;
import ms.bd.transfer.HandlerRegistry;

/**
 * [MATRIX] 获取应用签名
 */
final class SignatureProvider extends HandlerRegistry.MessageHandler {

  @Override
  public final Object handleFallback(final int what, final long msg, final String stringMsg, final Object objMsg)
      throws PackageManager.NameNotFoundException {
    Context appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
    PackageManager packageManager = appContext.getPackageManager();
    PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
    Signature[] signatures = packageInfo.signatures;
    // Only the first signature is returned, and any further signers are ignored. A null or empty
    // array gives null.
    if (signatures != null && signatures.length > 0) {
      return signatures[0].toByteArray();
    }
    return null;
  }
}
