/*
 * Static entry point for the SDK. initWithConfig starts the native bridge once through init, turns
 * a MetasecConfig into a JSON array and asks the dispatcher to register it under an app ID.
 * getClient then asks the dispatcher for that app ID's handle and wraps it in a MetasecClient. The
 * shared state is the initialized flag and the configs map keyed by app ID, and every public
 * method is synchronized on the class. initWithConfig must have succeeded for an app ID before
 * getClient returns anything but null.
 */
package com.bytedance.mobsec.metasec.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import ms.bd.transfer.AppContextHolder;
import ms.bd.transfer.AssetBootstrap;
import ms.bd.transfer.ClassAvailability;
import ms.bd.transfer.HandlerRegistry;
import ms.bd.transfer.NativeSecurityInterceptor;
import ms.bd.transfer.NullValueProvider;
import ms.bd.transfer.ProviderRegistrar;
import ms.bd.transfer.RetrofitHeaderHook;
import ms.bd.transfer.TagHolder;
import ms.bd.transfer.TransferHelper;

import org.json.JSONArray;

/**
 * MetaSec 入口，提供客户机类的入口
 */
public final class MetasecSdk {

   public static final int defaultMode = 0;
   public static int loadState;
   /**
    * Set to true only as the last step of init, so getClient returns null until every handler is
    * registered.
    */
   private static volatile boolean initialized = false;
   /**
    * Maps an app ID to its config. An entry is added only after native registration returns true,
    * and it is the same instance each MetasecClient changes.
    */
   private static final ConcurrentHashMap<String, MetasecConfig> configs = new ConcurrentHashMap();

   /**
    * 通过核心配置初始化 MetasecSdk
    *
    * @param context 上下文
    * @param config 核心配置
    * @return 注册成功返回 true；该应用 ID 已注册或注册被拒绝时返回 false
    * @throws NullPointerException 如果 context 或 config 为 null，或者 {@link MetasecConfig#appId} 与 {@link MetasecConfig#fallbackAppId} 均为空
    */
   public static synchronized boolean initWithConfig(Context context, MetasecConfig config) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      if (context == null) {
         throw new NullPointerException("context could not be null");
      } else if (config == null) {
         throw new NullPointerException("config could not be null");
      } else {
         // appId is preferred, and fallbackAppId is used only when appId is null or empty. For
         // example, appId "" with fallbackAppId "123" registers under "123".
         String appID = null;
         if (config.appId != null && config.appId.length() > 0) {
            appID = config.appId;
         } else {
            appID = config.fallbackAppId;
         }

         if (appID != null && appID.length() > 0) {
            // init runs before the duplicate check, so the bridge is started even when this call
            // then returns false. After the first run it does nothing.
            MetasecSdk.init(context, "metasec_ml");
            // A repeated app ID returns false without calling the dispatcher, and the stored
            // config is not replaced.
            if (configs.containsKey(appID)) {
               return false;
            } else {
               // The array is built in a fixed order: ten string values (including both IDs and
               // the tag), three values converted with String.valueOf, then the extra and custom
               // arrays, 15 elements in all.
               JSONArray args = new JSONArray();
               args.put(MetasecConfig.toJsonValue(config.appId));
               args.put(MetasecConfig.toJsonValue(config.configH));
               args.put(MetasecConfig.toJsonValue(config.fallbackAppId));
               args.put(MetasecConfig.toJsonValue(config.configI));
               args.put(MetasecConfig.toJsonValue(TagHolder.getTag()));
               args.put(MetasecConfig.toJsonValue(config.configB));
               args.put(MetasecConfig.toJsonValue(config.configC));
               args.put(MetasecConfig.toJsonValue(config.configD));
               args.put(MetasecConfig.toJsonValue(config.configE));
               args.put(MetasecConfig.toJsonValue(config.configF));
               args.put(String.valueOf(config.configJ));
               args.put(String.valueOf(config.configK));
               args.put(String.valueOf(config.configL));
               JSONArray extraArray = new JSONArray();
               // Entries with an empty key are skipped, but their values are kept even when empty.
               // Pairs are flattened as key, value; the custom parameters below follow the same
               // rule.
               Iterator iterator = config.extraParams.entrySet().iterator();

               Entry entry;
               while(iterator.hasNext()) {
                  entry = (Entry)ZeusTransformUtils.preCheckCast(iterator.next(), Entry.class, "com.bytedance.minigame.transfer.plugin");
                  if (!TextUtils.isEmpty((CharSequence)ZeusTransformUtils.preCheckCast(entry.getKey(), CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                     extraArray.put(MetasecConfig.toJsonValue(entry.getKey()));
                     extraArray.put(MetasecConfig.toJsonValue(entry.getValue()));
                  }
               }

               args.put(extraArray);
               JSONArray customArray = new JSONArray();
               iterator = config.customParams.entrySet().iterator();

               while(iterator.hasNext()) {
                  entry = (Entry)ZeusTransformUtils.preCheckCast(iterator.next(), Entry.class, "com.bytedance.minigame.transfer.plugin");
                  if (!TextUtils.isEmpty((CharSequence)ZeusTransformUtils.preCheckCast(entry.getKey(), CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                     customArray.put(MetasecConfig.toJsonValue(entry.getKey()));
                     customArray.put(MetasecConfig.toJsonValue(entry.getValue()));
                  }
               }

               args.put(customArray);
               String initParamsJson = args.toString();
               int registryState = HandlerRegistry.state;
               // Code 67108865 receives the JSON text, and the result is unboxed as a Boolean.
               Object initResultObj = MatrixDispatcher.dispatch(67108865, 0, 0L, initParamsJson, (Object)null);
               if ((Boolean)ZeusTransformUtils.preCheckCast(initResultObj, Boolean.class, "com.bytedance.minigame.transfer.plugin")) {
                  // The config is stored only when the dispatcher returns true. On false the app
                  // ID stays free, so a later call can try again.
                  configs.put(appID, config);
                  return true;
               } else {
                  return false;
               }
            }
         } else {
            // A missing ID throws before init has run or the dispatcher has been called.
            throw new NullPointerException("appID must be set");
         }
      }
   }

   /**
    * 获取核心客户机。如果该应用 ID 未注册、原生层未返回句柄，
    * 或者没有初始化，返回 null
    *
    * @param appID 应用 ID
    * @return 核心客户机 {@link MetasecClient}.
    */
   public static synchronized MetasecClient getClient(String appID) {
      // A null app ID throws even before the initialized check. An uninitialized SDK returns null.
      if (appID == null) {
         throw new NullPointerException("appID must be set");
      } else if (!initialized) {
         return null;
      } else {
         int registryState = HandlerRegistry.state;
         // Code 67108866 asks for the handle of this app ID, and a null answer means no client.
         Object handleObj = MatrixDispatcher.dispatch(67108866, 0, 0L, appID, (Object)null);
         if (handleObj == null) {
            return null;
         } else {
            // The config is looked up only after the handle. An app ID the dispatcher knows but
            // that this class never stored still yields null.
            MetasecConfig config = (MetasecConfig)ZeusTransformUtils.preCheckCast(configs.get(appID), MetasecConfig.class, "com.bytedance.minigame.transfer.plugin");
            if (config == null) {
               return null;
            } else {
               Context ctx = (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppContextHolder.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
               // The handle is unboxed as a Long. The context comes from AppContextHolder, which
               // init filled.
               return new MetasecClient(config, ctx, (Long)ZeusTransformUtils.preCheckCast(handleObj, Long.class, "com.bytedance.minigame.transfer.plugin"));
            }
         }
      }
   }

   /**
    * Runs its body at most once, guarded by initialized. If a step throws, the flag stays false
    * and a later call repeats the whole sequence. The context must be non-null, because
    * getApplicationContext is called on it.
    */
   static synchronized void init(Context context, String module) {
      context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
      if (!initialized) {
         Context ctx = (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
         // The context is stored before any handler is registered, because handlers such as
         // DnsInfoProvider and SignatureProvider read it from AppContextHolder.
         AppContextHolder.getInstance().setContext(ctx);
         TransferHelper.start(ctx, module);
         // Code 16777217 is dispatched once before and once after the handler for that code is
         // registered.
         String lookupResult = (String)ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
         HandlerRegistry.register(16777218, new SignatureProvider());
         HandlerRegistry.register(16777217, new Handler16777217());
         lookupResult = (String)ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "", new byte[0]), String.class, "com.bytedance.minigame.transfer.plugin");
         HandlerRegistry.register(16777219, new Handler16777219());
         HandlerRegistry.register(16777221, new Handler16777221());
         HandlerRegistry.register(16777222, new Handler16777222());
         HandlerRegistry.register(16777223, new Handler16777223());
         HandlerRegistry.register(16777224, new Handler16777224());
         HandlerRegistry.register(16777225, new Handler16777225());
         HandlerRegistry.register(16777226, new Handler16777226());
         HandlerRegistry.register(16777228, new Handler16777228());
         HandlerRegistry.register(16777232, new Handler16777232());
         HandlerRegistry.register(16777233, new Handler16777233());
         HandlerRegistry.register(16777235, new Handler16777235());
         HandlerRegistry.register(16777238, new Handler16777238());
         HandlerRegistry.register(16777239, new Handler16777239());
         HandlerRegistry.register(16777241, new Handler16777241());
         HandlerRegistry.register(16777242, new Handler16777242());
         HandlerRegistry.register(16777243, new RmnetIpProvider());
         HandlerRegistry.register(16777244, new DnsInfoProvider());
         HandlerRegistry.register(16777245, new Handler16777245());
         HandlerRegistry.register(16777246, new Handler16777246());
         HandlerRegistry.register(16777247, new Handler16777247());
         HandlerRegistry.register(16777248, new Handler16777248());
         HandlerRegistry.register(16777249, new Handler16777249());
         HandlerRegistry.register(16777250, new Handler16777250());
         HandlerRegistry.register(16777251, new Handler16777251());
         HandlerRegistry.register(16777240, new Handler16777240());
         HandlerRegistry.register(16777252, new Handler16777252());
         HandlerRegistry.register(16777253, new Handler16777253());
         HandlerRegistry.register(16777254, new Handler16777254());
         HandlerRegistry.register(16777255, new Handler16777255());
         HandlerRegistry.register(16777256, new Handler16777256());
         HandlerRegistry.register(16777257, new Handler16777257());
         // Codes 33554433 and 33554434 get working handlers only when
         // ClassAvailability.isPluginAvailable() is true; otherwise each gets a NullValueProvider.
         HandlerRegistry.register(33554433, (HandlerRegistry.MessageHandler)(ClassAvailability.isPluginAvailable() ? new NativeSecurityInterceptor() : new NullValueProvider()));
         HandlerRegistry.register(33554434, (HandlerRegistry.MessageHandler)(ClassAvailability.isPluginAvailable() ? new RetrofitHeaderHook() : new NullValueProvider()));
         AssetBootstrap.registerHandlers();
         ProviderRegistrar.registerProviders();
         // Codes 16777219 (with the context) and 16777220 are dispatched only after every handler
         // is registered, and initialized is set last.
         MatrixDispatcher.dispatch(16777219, 0, 0L, null, ctx);
         MatrixDispatcher.dispatch(16777220, 0, 0L, null, null);
         initialized = true;
      }

   }

   /**
    * Metasec 客户机接口
    */
   public interface MetasecApi {

      void report(String event);

      String getToken();

      /**
       * MetasecClient returns at most one entry here, and an empty map when the handle is -1 or
       * the dispatcher's result has the wrong shape.
       */
      Map<String, String> exchange(String url, int sec, Map<String, String> headerMap);

      /**
       * MetasecClient returns an empty map for null or empty input and decodes key/value pairs
       * otherwise.
       */
      Map<String, String> decode(String url, int sec);

      /**
       * MetasecClient does not check its handle in this method; only an empty URL short-circuits
       * it.
       */
      Map<String, String> parse(String url, byte[] body);

      void setState(int state);

      /**
       * 更新 {@link MetasecConfig#configC}
       * @param c 新的值
       */
      void setConfigC(String c);

      /**
       * 更新 {@link MetasecConfig#configD}
       * @param d 新的值
       */
      void setConfigD(String d);

      /**
       * 更新 {@link MetasecConfig#configE}
       * @param e 新的值
       */
      void setConfigE(String e);

      /**
       * 更新 {@link MetasecConfig#configF}
       * @param f 新的值
       */
      void setConfigF(String f);
   }
}
