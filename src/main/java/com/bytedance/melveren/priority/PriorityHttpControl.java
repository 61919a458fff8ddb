/*
 * Decides for each request whether to delay it, and rewrites each request's priority and request
 * level from configured path rules. Every request checked for delaying is first recorded by the
 * frequency rules, then matched against a block list or an allow list of paths. Selected requests
 * go to the inherited delay controller along with delayMillis. resolveRequest passes a request
 * through the level rules and then the delay rules. Rules come either from a JSON settings object
 * in parseConfig or from the update and setter methods, and onEnable and onDisable start and stop
 * the delay rules.
 */
package com.bytedance.melveren.priority;

import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * description: 对路径进行分级管理，包含：
 * 1.根据请求频率进行降优先级
 * 2.对请求级别进行分级
 * 3.并配置降低请求避让间隔时长
 */
public class PriorityHttpControl extends TTHttpCallPriorityControl.PriorityControlBase {
    /**
     * Receives every request seen by shouldApplyPriority, whether or not that request is then
     * delayed.
     */
    private final PriorityFrequencyRules frequencyRules = new PriorityFrequencyRules();
    private final PriorityLevelRules levelRules = new PriorityLevelRules();
    private final PriorityDelayRules delayRules = new PriorityDelayRules();
    /**
     * Paths whose requests are delayed; when this set is non-empty it alone decides, and
     * allowPaths is not consulted.
     */
    private final Set<String> blockPaths = new CopyOnWriteArraySet<>();
    /**
     * Paths exempt from delay, consulted only while blockPaths is empty; every other path is then
     * delayed.
     */
    private final Set<String> allowPaths = new CopyOnWriteArraySet<>();

    /**
     * Delay in milliseconds handed to the controller: 60000 is one minute, kept until
     * updateDelayConfig replaces it.
     */
    private int delayMillis = 60000;

    /**
     * Recording happens before the path checks, so frequency counts include requests that end up
     * not delayed. With both lists empty nothing is selected; with blockPaths empty and allowPaths
     * holding "/a", a request for "/b" is selected but "/a" is not.
     */
    private boolean shouldApplyPriority(final Request request) {
        frequencyRules.record(request);

        if (!blockPaths.isEmpty()) {
            return TTHttpCallPriorityControl.matchesPath(blockPaths, request.getPath());
        } else if (!allowPaths.isEmpty()) {
            return !TTHttpCallPriorityControl.matchesPath(allowPaths, request.getPath());
        }

        return false;
    }

    @Override
    public void delayRequest(final Request request) {
        // Requests that are not selected return at once, with no delay applied.
        if (shouldApplyPriority(request)) {
            delayController.delayIfNeeded(request, false, true, delayMillis);
        }
    }

    @Override
    public boolean executeWithPriority(final Request request, final Executor executor, final Runnable command) {
        Executor wrappedExecutor = (Executor) ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin");
        Runnable wrappedCommand = (Runnable) ZeusTransformUtils.wrapperContextForParams(command, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        // Returns false without scheduling the command when the request is not selected; otherwise
        // it returns whatever the controller returns.
        if (shouldApplyPriority(request)) {
            return delayController.executeDelayed(request, false, delayMillis, wrappedCommand, wrappedExecutor);
        }
        return false;
    }

    @Override
    public Request resolveRequest(final Request request) {
        // The delay rules receive the request that already carries the level rules' priority and
        // request level; reversing these two calls would hand them the original values instead.
        final Request levelResolved = levelRules.resolvePriority(request);
        final Request delayResolved = delayRules.resolveDelay(levelResolved);
        return delayResolved;
    }

    @Override
    public boolean parseConfig(final JSONObject settings) {
        // The base config, frequency rules and controller config are loaded before the validity
        // check, so they take effect even when false is returned.
        super.parseConfig(settings);
        frequencyRules.loadConfig(settings);
        delayController.loadConfig(settings, controllerConfig);

        final JSONObject priority = settings.optJSONObject("priority");
        // Fails only when the frequency rules are invalid and there is no priority object; the
        // level rules, delay rules and path lists are then left as they were.
        if (!frequencyRules.isValid() && priority == null) {
            return false;
        }
        levelRules.loadLevels(priority);
        delayRules.loadConfig(settings);

        final JSONObject delay = settings.optJSONObject("delay");
        if (delay != null) {
            // Entries are added to the existing sets, so repeated calls accumulate paths, whereas
            // updateDelayConfig clears the sets first.
            blockPaths.addAll(TTHttpCallPriorityControl.readPathSet(delay, "bl_with_priority"));
            allowPaths.addAll(TTHttpCallPriorityControl.readPathSet(delay, "wl_with_priority"));
        }

        return true;
    }

    public void setRecordPaths(Set<String> checkPaths) {
        Set<String> frequencyPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(checkPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        frequencyRules.setRecordPaths(frequencyPaths);
    }

    public void updateDelayConfig(Set<String> blockPaths, Set<String> allowPaths, int delayMillis, int adaptiveDelay, int adaptiveInitDelay, int adaptiveMaxDelay) {
        Set<String> bl_paths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(blockPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> allow_paths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(allowPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        delayController.setAdaptiveDelay(adaptiveDelay, adaptiveInitDelay, adaptiveMaxDelay);
        // The parameters shadow the fields, hence the this. prefix; the old lists are dropped and
        // replaced whole.
        this.blockPaths.clear();
        this.allowPaths.clear();
        this.blockPaths.addAll(bl_paths);
        this.allowPaths.addAll(allow_paths);
        this.delayMillis = delayMillis;
    }

    public void updatePriorityPaths(Set<String> high, Set<String> normal, Set<String> low) {
        Set<String> highPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(high, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> normalPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(normal, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> lowPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(low, Set.class, "com.bytedance.minigame.transfer.plugin");
        levelRules.replaceLevels(highPaths, normalPaths, lowPaths);
    }

    public void updateDelayRules(Map<String, Integer> levelDelays, Set<String> highBlockPaths, Set<String> normalBlockPaths, Set<String> lowBlockPaths,
                                 Set<String> allowPaths, long maxInternalTime, long wifiExtDelay, long use2gExtDelay, long use3gExtDelay) {
        Map<String, Integer> delayMap = (Map<String, Integer>) ZeusTransformUtils.wrapperContextForParams(levelDelays, Map.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> blockHighPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(highBlockPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> blockNormalPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(normalBlockPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> blockLowPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(lowBlockPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        Set<String> allowDelayPaths = (Set<String>) ZeusTransformUtils.wrapperContextForParams(allowPaths, Set.class, "com.bytedance.minigame.transfer.plugin");
        delayRules.updateRules(delayMap, blockHighPaths, blockNormalPaths, blockLowPaths, allowDelayPaths, maxInternalTime, wifiExtDelay, use2gExtDelay, use3gExtDelay);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        delayRules.start();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Disabling also resets the controller, on top of stopping the delay rules that onEnable
        // started.
        delayRules.stop();
        delayController.reset();
    }

    @Override
    TTHttpCallPriorityControl.ModeType getModeType() {
        return TTHttpCallPriorityControl.ModeType.PRIORITY;
    }

}
