/*
 * Hands an install outcome to an InstallSession on the main thread: onResult posts success at
 * once, and scheduleDelayedCall posts failure after delayMillis. Both runnables share the session
 * field. Each checks it for null, calls the session, re-registers this task through
 * registerWithManager, and then resets session via wrapperContextForParams with null.
 */
package com.bytedance.bdinstall.util;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.BdInstallFacade;
import com.bytedance.bdinstall.InstallSession;
import com.bytedance.bdinstall.ResultCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class InstallTask implements ResultCallback {

  private InstallSession session;
  private final long delayMillis;
  private final Handler mHandler;
  private AppInfo appInfo;

  public InstallTask(long delayMillis, InstallSession session, AppInfo appInfo) {
    this.session = (InstallSession) ZeusTransformUtils.wrapperContextForParams(session, InstallSession.class, "com.bytedance.minigame.transfer.plugin");
    // The main looper makes both runnables run on the UI thread, whatever thread calls onResult or
    // scheduleDelayedCall.
    this.mHandler = new Handler(Looper.getMainLooper());
    this.delayMillis = delayMillis;
    this.appInfo = appInfo;
  }

  @Override
  public void onResult(final AppConfig result) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (session != null) {
          session.onSuccess(result);
          registerWithManager();
        }
        session = (InstallSession) ZeusTransformUtils.wrapperContextForParams(null, InstallSession.class, "com.bytedance.minigame.transfer.plugin");
      }
    });
  }

  public void scheduleDelayedCall() {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (session != null) {
          session.onFailure();
          registerWithManager();
        }
        session = (InstallSession) ZeusTransformUtils.wrapperContextForParams(null, InstallSession.class, "com.bytedance.minigame.transfer.plugin");
      }
    }, delayMillis);
  }

  private void registerWithManager() {
    // A non-default AppInfo registers with the implementation found by its app id as a string. A
    // null or default AppInfo goes to BdInstallFacade.configure instead.
    if (appInfo != null && !appInfo.isDefaultInstance()) {
      BdInstallFacade.getImplByName(String.valueOf(appInfo.getAppId())).addResultCallback(this);
    } else {
      BdInstallFacade.configure(this);
    }
  }
}
