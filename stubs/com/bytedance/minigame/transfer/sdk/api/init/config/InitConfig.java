/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the configuration the host passes to IInitService.init, with the members the plug-in reads; the host sets them through the setters.
 */
package com.bytedance.minigame.transfer.sdk.api.init.config;

import com.bytedance.minigame.transfer.sdk.api.init.config.log.ILogWriter;
import com.bytedance.minigame.transfer.sdk.api.init.config.permission.IPermissionHandler;
import com.bytedance.minigame.transfer.sdk.api.init.config.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitConfig {
    public enum Orientation {
        PORTRAIT(1), LANDSCAPE(0);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        /** The matching ActivityInfo screen orientation. */
        public int getValue() {
            return value;
        }
    }

    private String appId = "";
    private String clientKey = "";
    private boolean debugMode;
    private Orientation orientation = Orientation.PORTRAIT;
    private ILogWriter logWriter;
    private IPermissionHandler permissionHandler;
    private List<PermissionInfo> permissionInfoReplace = new ArrayList<>();
    private List<PermissionInfo> permissionInfoAdd = new ArrayList<>();
    private Set<String> loginScopes = new HashSet<>();
    private boolean loginUiEnable = true;
    private boolean autoLoginUiEnable = true;
    private boolean loginPanelCloseEnable = true;
    private boolean loginToastWhenSuccess = true;
    private boolean loginToastWhenFail = true;
    private boolean payToastWhenFail = true;
    private boolean payLoading = true;
    private boolean refundToastWhenFail = true;
    private boolean refundLoading = true;
    private boolean privacyShowInNewWindow;
    private boolean showAntiPanel = true;

    public InitConfig(String appId, String clientKey) {
        this.appId = appId;
        this.clientKey = clientKey;
    }

    public InitConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public InitConfig setOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public InitConfig setLogWriter(ILogWriter logWriter) {
        this.logWriter = logWriter;
        return this;
    }

    public InitConfig setPermissionHandler(IPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
        return this;
    }

    public InitConfig setLoginScopes(Set<String> loginScopes) {
        this.loginScopes = loginScopes;
        return this;
    }

    public String getAppId() { return appId; }

    public String getClientKey() { return clientKey; }

    public boolean getDebugMode() { return debugMode; }

    public Orientation getOrientation() { return orientation; }

    public ILogWriter getLogWriter() { return logWriter; }

    public IPermissionHandler getPermissionHandler() { return permissionHandler; }

    public List<PermissionInfo> getPermissionInfoReplace() { return permissionInfoReplace; }

    public List<PermissionInfo> getPermissionInfoAdd() { return permissionInfoAdd; }

    public Set<String> getLoginScopes() { return loginScopes; }

    public boolean getLoginUiEnable() { return loginUiEnable; }

    public boolean getAutoLoginUiEnable() { return autoLoginUiEnable; }

    public boolean getLoginPanelCloseEnable() { return loginPanelCloseEnable; }

    public boolean getLoginToastWhenSuccess() { return loginToastWhenSuccess; }

    public boolean getLoginToastWhenFail() { return loginToastWhenFail; }

    public boolean getPayToastWhenFail() { return payToastWhenFail; }

    public boolean getPayLoading() { return payLoading; }

    public boolean getRefundToastWhenFail() { return refundToastWhenFail; }

    public boolean getRefundLoading() { return refundLoading; }

    public boolean getPrivacyShowInNewWindow() { return privacyShowInNewWindow; }

    public boolean getShowAntiPanel() { return showAntiPanel; }
}
