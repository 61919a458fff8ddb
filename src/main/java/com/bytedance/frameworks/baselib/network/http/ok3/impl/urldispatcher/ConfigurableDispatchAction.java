/*
 * Abstract base for URL dispatch actions: it wraps a subclass's doDispatch with a precondition
 * check and records each dispatched outcome as a DispatchRule. The urls list is an out-parameter
 * whose index 0 carries the resulting URL, so callers must pass a list with at least one element.
 * configure hands parseConfig a one-element Boolean list and keeps its first slot as the
 * configured flag, and notifyDone forwards results to onDispatchDone only when that flag is set.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ConfigurableDispatchAction extends BaseDispatchAction {

    private static final String TAG = "i";
    private boolean configured = false;

    public DispatchResultEnum dispatchAndRecord(DispatchRequest request, String url, List<String> urls, List<DispatchRule> rules) {
        List<String> urlsWrapper = (List) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "com.bytedance.minigame.transfer.plugin");
        List<DispatchRule> rulesWrapper = (List) ZeusTransformUtils.wrapperContextForParams(rules, List.class, "com.bytedance.minigame.transfer.plugin");
        // A rejected request or empty URL puts the input URL unchanged in slot 0 and adds no rule.
        if (!canDispatch(request) || TextUtils.isEmpty(url)) {
            urlsWrapper.set(0, url);
            return DispatchResultEnum.DISPATCH_NONE;
        }

        DispatchResultEnum resultEnum = doDispatch(request, url, urlsWrapper);
        DispatchRule dispatchRule = new DispatchRule();

        // Only DISPATCH_HIT and DISPATCH_DROP fill the rule; the rule's retryCount takes the
        // subclass's getOrder value.
        if (resultEnum != DispatchResultEnum.DISPATCH_NONE) {
            dispatchRule.enabled = true;
            dispatchRule.timestamp = getTimestamp();
            dispatchRule.priority = getPriority();
            dispatchRule.retryCount = getOrder();
            dispatchRule.domain = getDomain();
            // Only a hit stores the rewritten URL from slot 0 as the path; after a drop slot 0
            // holds no usable URL, so path stays unset.
            if (resultEnum == DispatchResultEnum.DISPATCH_HIT) {
                dispatchRule.path = (String) ZeusTransformUtils.preCheckCast(urlsWrapper.get(0), String.class, "com.bytedance.minigame.transfer.plugin");
                dispatchRule.secure = isConfigured();
            }

            request.setRetryCount(DISPATCHER_RETRY_COUNT);
        }
        // For every call that reaches doDispatch a rule is appended, so a DISPATCH_NONE result
        // still adds a rule with default fields.
        rulesWrapper.add(dispatchRule);

        return resultEnum;
    }

    @Override
    public boolean configure(JSONObject config, String groupKey, long id) {
        // the first element is filled in by parseConfig
        List<Boolean> config_arr = new ArrayList();
        // Slot 0 must exist before parseConfig runs, because subclasses call set(0, ...), which
        // throws IndexOutOfBoundsException on an empty list.
        config_arr.add(0, false);
        boolean parse_result = parseConfig(config, config_arr, groupKey, id);
        // The flag follows what parseConfig left in slot 0, not its return value.
        this.configured = (Boolean) ZeusTransformUtils.preCheckCast(config_arr.get(0), Boolean.class, "com.bytedance.minigame.transfer.plugin");
        return parse_result;
    }

    public void notifyDone(String url, boolean success, int retryCount) {
        // Actions that are not configured ignore completion notifications.
        if (!this.configured) {
            return;
        }
        onDispatchDone(url, success, retryCount);
    }

    public boolean isConfigured() {
        return this.configured;
    }

    public abstract int getOrder();

    public abstract DispatchResultEnum doDispatch(DispatchRequest request, String url, List<String> urls);

    public abstract void onDispatchDone(String url, boolean success, int retryCount);

    public abstract boolean parseConfig(JSONObject config, List<Boolean> retrySet, String groupKey, long id);



    /**
     * Defaults to -555; ReplaceDispatchAction overrides this with its parsed drop code.
     */
    public int getDropCode() {
        return ReplaceDispatchAction.DEFAULT_DROP_CODE;
    }
}
