/*
 * Keeps one process-wide Context: setContext stores the application context of the given context,
 * passed through ZeusTransformUtils wrappers for the plugin, and getContext returns it, null until
 * set.
 */
package ms.bd.transfer;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class AppContextHolder {
  private static final AppContextHolder instance = new AppContextHolder();
  private Context appContext;
  public static AppContextHolder getInstance() {
    return instance;
  }

  public final Context getContext() {
    return appContext;
  }

  public final void setContext(Context ctx) {
    ctx = (Context)ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
    // A null argument stores null, clearing any earlier context rather than keeping it.
    appContext = (Context) ZeusTransformUtils.wrapperContext(ctx != null
        ? (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ctx.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")
        : null, "com.bytedance.minigame.transfer.plugin");
  }
}
