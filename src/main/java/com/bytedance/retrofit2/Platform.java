/*
 * Picks the platform defaults once, at class load. An Android instance is used when
 * android.os.Build loads and reports a nonzero SDK_INT; otherwise the base Platform is used. The
 * base version has no callback executor and no converter factories, and it supplies one call
 * adapter factory, either executor-backed or the shared default. Android posts callbacks to the
 * main thread and requires an executor. The class also records whether retrofit2.Retrofit can be
 * loaded.
 */
package com.bytedance.retrofit2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import retrofit2.Retrofit;

class Platform {

  private static final Platform instance;
  private static final boolean retrofitPresent;

  static {
    instance = createPlatform();
    retrofitPresent = checkRetrofitPresent();
  }

  static Platform getInstance() {
    return instance;
  }

  static boolean isRetrofitPresent() {return retrofitPresent;}

  private static Platform createPlatform() {
    try {
      ZeusTransformUtils.forName("android.os.Build", "com.bytedance.minigame.transfer.plugin");
      // Build may load yet report 0; that case falls through to the base Platform.
      if (Build.VERSION.SDK_INT != 0) {
        return new Android();
      }
    } catch (ClassNotFoundException ignored) {
    }
    return new Platform();
  }

  private static boolean checkRetrofitPresent() {
    try {
      // Building a Retrofit.Builder throws NoClassDefFoundError when the Retrofit classes are
      // absent, which marks it missing.
      new Retrofit.Builder();
      return true;
    } catch (NoClassDefFoundError ignored) {
      return false;
    }
  }

  boolean isDefaultMethod(Method method) {
    return false;
  }

  List<? extends CallAdapter.CallAdapterFactory> createCallAdapterFactories(@Nullable Executor executor) {
    executor = (Executor)ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin");
    // A non-null executor wins; without one, the shared DefaultCallAdapterFactory is used.
    if (executor != null) {
      return Collections.singletonList(new ExecutorCallAdapterFactory(executor));
    }
    return Collections.singletonList(DefaultCallAdapterFactory.INSTANCE);
  }

  List<? extends Converter.ConverterFactory> createConverterFactories() {
    return Collections.emptyList();
  }

  /**
   * @return the {@link Executor} on which asynchronous callbacks should be invoked. May return
   * {@code null}.
   */
  @Nullable
  public Executor callbackExecutor() {
    return null;
  }

  /**
   * Matches the single factory that createCallAdapterFactories returns.
   */
  int defaultCallAdapterFactoriesSize() {
    return 1;
  }

  /**
   * Matches the empty list that createConverterFactories returns.
   */
  int defaultConverterFactoriesSize() {
    return 0;
  }

  @Nullable
  Object invokeDefaultMethod(
      Method method,
      Class<?> declaringClass,
      Object proxy,
      @Nullable Object... args
  ) {
    // Android does not override this, so every platform throws here.
    throw new UnsupportedOperationException();
  }

  static class Android extends Platform {

    @Override
    boolean isDefaultMethod(Method method) {
      // Method.isDefault is available only from API 24, so older levels report false without
      // calling it.
      if (Build.VERSION.SDK_INT < 24) {
        return false;
      }
      return method.isDefault();
    }

    @Override
    public Executor callbackExecutor() {
      return new MainThreadExecutor();
    }

    @Override
    List<? extends CallAdapter.CallAdapterFactory> createCallAdapterFactories(@Nullable Executor executor) {
      executor = (Executor)ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin");
      if (executor != null) {
        return Collections.singletonList(new ExecutorCallAdapterFactory(executor));
      } else {
        // Unlike the base class there is no default factory here, so a null executor throws
        // AssertionError.
        throw new AssertionError();
      }
    }

    @Override
    List<? extends Converter.ConverterFactory> createConverterFactories() {
      return Collections.emptyList();
    }

    @Override
    int defaultCallAdapterFactoriesSize() {
      return 1;
    }

    @Override
    int defaultConverterFactoriesSize() {
      return 0;
    }

    static class MainThreadExecutor implements Executor {
      /**
       * Bound to the main looper, so every posted Runnable runs on the main thread.
       */
      private final Handler handler = new Handler(Looper.getMainLooper());

      @Override
      public void execute(Runnable r) {
        r = (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        handler.post(r);
      }
    }
  }
}
