/*
 * Decides whether a page URL may call a protected bridge method, using the allow lists that
 * AuthInfoHandler stored in its shared map. isProtectedAllowed looks up the entry for the exact
 * URL and accepts a name found in the call or event list. When the bridge config is interceptable,
 * a name matching the last dot segment of a call entry is accepted too. clearAll triggers
 * requestAuth on BridgeAuthManager rather than touching the map.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeLogger;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.privilege.PrivilegeStore;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class AuthPermissionChecker extends PrivilegeStore<String, AuthConfigModel> {

    private static final String TAG = AuthPermissionChecker.class.getSimpleName();

    @Override
    public boolean isAllowed(String input) {
        
        String inputCopy = (String) ZeusTransformUtils.preCheckCast(input, String.class, "com.bytedance.minigame.transfer.plugin");


        return isValidDomain(inputCopy);
    }
    
    public boolean isValidDomain(String input){
        return false;
    }

    @Override
    public boolean isProtectedAllowed(String url, String methodName) {

        String urlCopy = (String) ZeusTransformUtils.preCheckCast(url, String.class, "com.bytedance.minigame.transfer.plugin");


        return hasPermission(urlCopy, methodName);
    }


    /**
     * A URL with no stored entry is refused, and the info list is never consulted here. Example:
     * with callAllowList [app.share], the name share is refused unless interception is on. With
     * interception on, it is accepted through matchesLastSegment.
     */
    public boolean hasPermission(String url, String name) {
        AuthConfigModel info = (AuthConfigModel) ZeusTransformUtils.preCheckCast(AuthInfoHandler.AUTH_INFO_CACHE.get(url), AuthConfigModel.class, "com.bytedance.minigame.transfer.plugin");

        if (info != null) {
            boolean hasPermission = info.callAllowList.contains(name) || info.eventAllowList.contains(name);
            BridgeConfig config = BridgeManager.INSTANCE.getBridgeConfig();
            if (config != null && config.getInterceptable()) {
                return hasPermission || matchesLastSegment(name, info.callAllowList);
            } else {
                return hasPermission;
            }
        }

        return false;
    }

    @Override
    public void clearAll() {
        BridgeAuthManager.getInstance().requestAuth();
    }

    /**
     * Returns true when some entry, split on dots into at least two parts, ends with methodName.
     * For app.share the last part is share, while an entry without a dot is skipped. A null list
     * or entry throws inside the try and is logged, giving false.
     */
    private boolean matchesLastSegment(String methodName, List<String> allowList) {

        List<String> allowListCopy = (List<String>) ZeusTransformUtils.wrapperContextForParams(allowList, List.class, "com.bytedance.minigame.transfer.plugin");


        try {
            for (int i = 0; i < allowListCopy.size(); i++) {

                String itemCopy = (String) ZeusTransformUtils.preCheckCast(allowListCopy.get(i), String.class, "com.bytedance.minigame.transfer.plugin");


                String[] split = itemCopy.split("\\.");
                if (split == null || split.length <= 1) {
                    continue;
                }
                if (TextUtils.equals(split[split.length - 1], methodName)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            BridgeLogger.INSTANCE.debug(TAG, e.getMessage());
        }
        return false;
    }
}
