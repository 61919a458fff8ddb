/*
 * Configurable action that checks a URL against inherited match conditions and then either drops
 * the request with a set probability, rewrites its scheme, host and path, or applies a regex
 * replacement. parseConfig fills these settings from JSON, keeps drop code and probability inside
 * their allowed ranges, and disables the action when it has no match condition or nothing to do.
 * doDispatch reports its result through slot 0 of the urls list.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ReplaceDispatchAction extends ConfigurableDispatchAction {
    private static final String TAG = "h";

    /**
     * Accepted drop codes are -555 or any value from -5559 to -5551 inclusive.
     */
    public static final int DEFAULT_DROP_CODE = -555;

    private static final int DROP_CODE_MIN = -5559;

    private static final int DROP_CODE_MAX = -5551;
    private String hostReplace;
    private String schemeReplace;
    private String pathReplace;
    private boolean drop = false;
    private String replaceText;
    private String replaceRegex;
    private int dropCode = DEFAULT_DROP_CODE;
    /**
     * Percentage chance, 0 to 100, that a matching request is dropped.
     */
    private int possibility = 100;
    // url could not be change by action
    private boolean disabled = false;

    @Override
    public DispatchResultEnum doDispatch(DispatchRequest request, String url, List<String> urls) {
        List<String> urlsWrapper = (List) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "com.bytedance.minigame.transfer.plugin");
        if (Logger.debug()) {
            Logger.d(TAG, "tc action");
        }

        Uri uri = Uri.parse(url);
        if (!this.disabled && matchesUri(uri)) {
            urlsWrapper.set(0, url);
            // Drop takes precedence over every replacement setting.
            if (this.drop) {
                if (Logger.debug()) {
                    Logger.d(TAG, "drop action");
                }
                if (shouldDrop()) {
                    // The slot is emptied so a dropped request carries no URL onward.
                    urlsWrapper.set(0, "");
                    return DispatchResultEnum.DISPATCH_DROP;
                } else {
                    return DispatchResultEnum.DISPATCH_NONE;
                }
            } else if (!this.hostReplace.isEmpty() || !this.schemeReplace.isEmpty() || !this.pathReplace.isEmpty()) {
                String replacedUrl = url;

                if (uri.getScheme() != null && schemeMatches(uri.getScheme(), this.schemeReplace)) {
                    replacedUrl = replacedUrl.replaceFirst(uri.getScheme(), this.schemeReplace);
                }
                if (uri.getHost() != null && !TextUtils.isEmpty(this.hostReplace)) {
                    replacedUrl = replacedUrl.replaceFirst(uri.getHost(), this.hostReplace);
                }
                if (uri.getPath() != null && !TextUtils.isEmpty(this.pathReplace)) {
                    // The whole encoded path is replaced, and the query and fragment are kept.
                    replacedUrl = Uri.parse(replacedUrl).buildUpon().encodedPath(this.pathReplace).build().toString();
                }

                urlsWrapper.set(0, replacedUrl);

                return DispatchResultEnum.DISPATCH_HIT;
            } else {
                // The regex rewrite needs both the pattern and the replacement text.
                if (!TextUtils.isEmpty(this.replaceText) && !TextUtils.isEmpty(this.replaceRegex)) {
                    urlsWrapper.set(0, url.replaceAll(this.replaceRegex, this.replaceText));

                    return DispatchResultEnum.DISPATCH_HIT;
                } else {
                    return DispatchResultEnum.DISPATCH_NONE;
                }
            }
        }

        // A disabled action or a URL that matches no condition leaves the URL unchanged.
        urlsWrapper.set(0, url);
        return DispatchResultEnum.DISPATCH_NONE;
    }

    @Override
    public void onDispatchDone(String url, boolean success, int retryCount) {
        // do noop
    }

    @Override
    public int getDropCode() {
        return this.dropCode;
    }

    @Override
    public int getOrder() {
        // The base class stores this -1 as the recorded rule's retryCount.
        return -1;
    }

    @Override
    public boolean parseConfig(JSONObject config, List<Boolean> retrySet, String groupKey, long id) {
        List<Boolean> retrySetWrapper = (List) ZeusTransformUtils.wrapperContextForParams(retrySet, List.class, "com.bytedance.minigame.transfer.plugin");
        parseMatchConfig(config);

        this.serviceName = config.optString("service_name");
        this.schemeReplace = config.optString("scheme_replace");
        this.hostReplace = config.optString("host_replace");
        this.pathReplace = config.optString("path_replace");
        this.replaceText = config.optString("replace");
        // The regex is read only when replacement text is set; an invalid pattern disables the
        // action but still reports success.
        if (!TextUtils.isEmpty(this.replaceText)) {
            String replaceRegex = config.optString("regex");


            if (!isPatternStringValid(replaceRegex)) {
                this.disabled = true;
                return true;
            }
            this.replaceRegex = replaceRegex;
        }

        // Drop is enabled only by the exact value 1.
        this.drop = config.optInt("drop") == 1;
        // The fallback -1 is outside the accepted codes, so a missing key keeps -555.
        int config_drop_code = config.optInt("drop_code", -1);
        if (config_drop_code == DEFAULT_DROP_CODE || (config_drop_code >= DROP_CODE_MIN && config_drop_code <= DROP_CODE_MAX)) {
            this.dropCode = config_drop_code;
        }
        // Out-of-range values keep the default of 100, which means always drop.
        int config_possibility = config.optInt("possibility", 100);
        if (config_possibility >= 0 && config_possibility <= 100) {
            this.possibility = config_possibility;
        }

        // no match condition, or nothing to drop or replace: the action never applies
        if ((this.hostEqualConditions.isEmpty() && this.hostPatternConditions.isEmpty() && this.pathEqualConditions.isEmpty() && this.pathPrefixConditions.isEmpty() && this.pathPatternConditions.isEmpty())
                || (!this.drop && this.schemeReplace.isEmpty() && this.hostReplace.isEmpty() && this.pathReplace.isEmpty() && this.replaceText.isEmpty())) {
            this.disabled = true;
        }
        // Both return paths leave slot 0 false, so this action is never configured: notifyDone
        // never reaches onDispatchDone and recorded rules have secure set to false.
        retrySetWrapper.set(0, false);
        return true;
    }

    private boolean shouldDrop() {
        if (this.possibility >= 100) {
            return true;
        } else if (this.possibility <= 0) {
            return false;
        }

        // nextInt(100) yields 0 to 99, so possibility 30 drops on 30 of the 100 values.
        if (new Random().nextInt(100) < this.possibility) {
            return true;
        }

        if (Logger.debug()) {
            Logger.d(TAG, "tc drop action was probabilistic discard");
        }

        return false;
    }

    /**
     * Schemes match when they are equal, or when both are http/https, or both are ws/wss; e.g.
     * http to https matches, http to ws does not.
     */
    private boolean schemeMatches(String orgScheme, String newSchema) {
        if (TextUtils.isEmpty(newSchema)) {
            return false;
        }

        if (orgScheme.equals(newSchema)) {
            return true;
        }

        if (((!orgScheme.equals("http") && !orgScheme.equals("https")) || (!newSchema.equals("http") && !newSchema.equals("https"))) &&
                ((!orgScheme.equals("ws") && !orgScheme.equals("wss")) || (!newSchema.equals("ws") && !newSchema.equals("wss")))) {
            return false;
        }
        return true;
    }
}
