/*
 * Sets up device-registration options. setContext, setAsync and setSyncOnStart return
 * RegisterOptions so they can be chained, while setExtraParams and setAccount return void.
 */
package com.ss.android.deviceregister;

import android.accounts.Account;
import android.content.Context;

import java.util.Map;

import com.ss.android.deviceregister.core.config.DeviceConfig;

public interface RegisterOptions {
   RegisterOptions setContext(Context context);

   RegisterOptions setAsync(boolean async);

   RegisterOptions setSyncOnStart(boolean syncOnStart);

   DeviceConfig getConfig();

   void setExtraParams(Map<String, String> params);

   void setAccount(Account account);

   boolean isRegistered();

   boolean isValid();

   void clearCache();

   void done();
}
