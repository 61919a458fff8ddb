/*
 * Contract for an install session: attaching the application, holding app info, install config and
 * app config, reporting readiness, registration state and the device id, running registration with
 * a callback listener, building header JSON, sending events and binding an account. onRegister
 * takes the listener type of the same simple name from the parent package, not this interface.
 */
package com.bytedance.bdinstall.service;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.InstallConfig;

import java.util.Map;

import org.json.JSONObject;

public interface InstallSession {
    void attachApp(Application application);

    void initParams(AppInfo appInfo, InstallConfig config);

    void setAppConfig(AppConfig appConfig);

    AppConfig getAppConfig();

    boolean isReady();

    String getDid();

    void onRegister(Context context, InstallConfig config, long time, com.bytedance.bdinstall.InstallSession listener);

    void saveParams(InstallConfig config);

    JSONObject getHeaderJson();

    InstallConfig getParams();

    void updateParams(InstallConfig config);

    void start();

    boolean isRegistered();

    void initSession(Context context, Map<String, String> params, boolean first, boolean second);

    void sendEvent(Context context, Map<String, Object> event);

    boolean mergeConfig(JSONObject json);

    void bindAccount(Account account);
}
