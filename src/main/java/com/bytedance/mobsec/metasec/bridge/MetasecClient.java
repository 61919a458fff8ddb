/*
 * A per-application client that passes each API call to MatrixDispatcher.dispatch along with the
 * native handle from MetasecSdk.getClient, using a separate dispatch code for each operation.
 * Every method except parse first checks the handle against -1 and, if it matches, does nothing or
 * returns an empty result. The dispatcher returns flat arrays of alternating keys and values,
 * which are rebuilt into maps. The config setters also write into the MetasecConfig that
 * MetasecSdk keeps for this app ID, so that stored config reflects every update.
 */
package com.bytedance.mobsec.metasec.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import ms.bd.transfer.HandlerRegistry;

import org.json.JSONArray;

/**
 * MetaSec 客户机，把调用连同句柄转发给 {@link MatrixDispatcher}
 */
public final class MetasecClient implements MetasecSdk.MetasecApi {
   /**
    * Native instance handle; -1 is treated as "no instance", and the guarded methods then skip the
    * dispatcher.
    */
   private final long handle;
   private final Context appContext;
   /**
    * The same object held in MetasecSdk's configs map, so the setConfig methods change the stored
    * registration as well.
    */
   private final MetasecConfig config;

   /**
    * A null context is rejected with NullPointerException. Only its application context is kept,
    * wrapped, so the client does not hold the caller's context.
    */
   MetasecClient(MetasecConfig config, Context ctx, long handle) {
      Context mContext = (Context)ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
      Objects.requireNonNull(mContext, "context could not be null");
      this.config = config;
      this.appContext = ZeusTransformUtils.wrapperContext((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(mContext.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
      this.handle = handle;
   }

   @Override
   public final Map<String, String> exchange(String data, int sec, Map<String, String> headers) {
      headers = (Map)ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
      if (this.handle != -1) {
         String headerData = "";
         // With a null or empty header map, headerData stays "" and is still sent to the
         // dispatcher.
         if (headers != null && headers.size() > 0) {
            JSONArray headersArr = new JSONArray();
            Iterator iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry<String, String> entry = (Entry)ZeusTransformUtils.preCheckCast(iterator.next(), Entry.class, "com.bytedance.minigame.transfer.plugin");
               // Entries whose key or value is null or empty are skipped, because
               // TextUtils.isEmpty treats null as empty. The rest are flattened as key, value,
               // key, value; for example {"a":"1","b":""} becomes ["a","1"].
               if (!TextUtils.isEmpty((CharSequence)ZeusTransformUtils.preCheckCast(entry.getKey(), CharSequence.class, "com.bytedance.minigame.transfer.plugin")) && !TextUtils.isEmpty((CharSequence)ZeusTransformUtils.preCheckCast(entry.getValue(), CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                  headersArr.put(entry.getKey());
                  headersArr.put(entry.getValue());
               }
            }

            headerData = headersArr.toString();
         }

         int registryState = HandlerRegistry.state;
         // Code 33554440 carries sec as the int argument, the handle, the data string and the
         // header JSON text.
         Object execResult = MatrixDispatcher.dispatch(33554440, sec, this.handle, data, headerData);
         if (execResult instanceof Object[]) {
            Object[] rawArgs = (Object[])((Object[])execResult);
            // Only the first two elements are used, so the returned map holds at most one entry.
            // Any other result shape gives an empty immutable map.
            if (rawArgs.length >= 2 && rawArgs[0] != null && rawArgs[1] != null) {
               HashMap map = new HashMap();
               map.put(rawArgs[0].toString(), rawArgs[1].toString());
               return map;
            }
         }
      }

      return Collections.emptyMap();
   }

   @Override
   public final Map<String, String> decode(String data, int sec) {
      if (this.handle != -1) {
         HashMap<String, String> headerMap = new HashMap();
         // Null or empty data returns an immutable empty map without calling the dispatcher.
         if (data != null && data.length() != 0) {
            int registryState = HandlerRegistry.state;
            // The result is cast to String[]: a null result passes the cast, fails the instanceof
            // check below and yields an empty mutable map.
            String[] rawArgs = (String[])MatrixDispatcher.dispatch(33554442, sec, this.handle, data, null);
            // An odd-length array is ignored entirely. Pairs with a null key or value are dropped,
            // and a later duplicate key overwrites an earlier one; for example ["k","1","k","2"]
            // gives {k=2}.
            if (rawArgs instanceof String[] && rawArgs.length % 2 == 0) {
               for(int i = 0; i < rawArgs.length; i += 2) {
                  String key = rawArgs[i];
                  String value = rawArgs[i + 1];
                  if (key != null && value != null) {
                     headerMap.put(key, value);
                  }
               }
            }

            return headerMap;
         } else {
            return Collections.emptyMap();
         }
      } else {
         return Collections.emptyMap();
      }
   }

   @Override
   public final void report(String event) {
      // A null or empty event is not sent. The application context goes along as the object
      // argument.
      if (this.handle != -1 && !TextUtils.isEmpty(event)) {
         int registryState = HandlerRegistry.state;
         MatrixDispatcher.dispatch(33554433, 0, this.handle, event, this.appContext);
      }
   }

   @Override
   public final String getToken() {
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         // The dispatcher's result is returned cast to String; "" is returned only when the handle
         // is -1.
         Object tokenObj = MatrixDispatcher.dispatch(33554439, 0, this.handle, null, null);
         return (String)ZeusTransformUtils.preCheckCast(tokenObj, String.class, "com.bytedance.minigame.transfer.plugin");
      } else {
         return "";
      }
   }

   @Override
   public final Map<String, String> parse(String url, byte[] body) {
      HashMap<String, String> headerMap = new HashMap();
      // This method has no handle check; only an empty or null URL stops the call, and it then
      // returns an empty mutable map.
      if (url != null && url.length() != 0) {
         int registryState = HandlerRegistry.state;
         String[] resultArr = (String[])MatrixDispatcher.dispatch(33554438, 0, this.handle, url, body);
         // The result is decoded into pairs as in decode. A null or odd-length result leaves the
         // map empty.
         if (resultArr != null && resultArr.length % 2 == 0) {
            for(int i = 0; i < resultArr.length; i += 2) {
               String key = resultArr[i];
               String value = resultArr[i + 1];
               if (key != null && value != null) {
                  headerMap.put(key, value);
               }
            }
         }
      }

      return headerMap;
   }

   @Override
   public final void setState(int state) {
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         // The new state travels as the int argument of code 33554441.
         MatrixDispatcher.dispatch(33554441, state, this.handle, null, null);
      }
   }

   @Override
   public final void setConfigC(String configC) {
      // The config is updated before the handle check, so the stored value changes even when the
      // handle is -1 and nothing is dispatched.
      this.config.configC = configC;
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         MatrixDispatcher.dispatch(33554434, 0, this.handle, configC, this.appContext);
      }
   }

   @Override
   public final void setConfigD(String configD) {
      // Same pattern as setConfigC, with code 33554437.
      this.config.configD = configD;
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         MatrixDispatcher.dispatch(33554437, 0, this.handle, configD, this.appContext);
      }
   }

   @Override
   public final void setConfigE(String configE) {
      // Same pattern, with code 33554435.
      this.config.configE = configE;
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         MatrixDispatcher.dispatch(33554435, 0, this.handle, configE, this.appContext);
      }
   }

   @Override
   public final void setConfigF(String configF) {
      // Same pattern, with code 33554436.
      this.config.configF = configF;
      if (this.handle != -1) {
         int registryState = HandlerRegistry.state;
         MatrixDispatcher.dispatch(33554436, 0, this.handle, configF, this.appContext);
      }
   }
}
