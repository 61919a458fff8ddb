/*
 * Rewrites a request's priority and request level from three path sets, checked in the order high,
 * low, normal, with a fixed fallback for unmatched paths. The sets are filled either from JSON by
 * loadLevels or in place by replaceLevels.
 */
package com.bytedance.melveren.priority;

import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * description: 请求级别规则
 */
public class PriorityLevelRules {
    private Set<String> highPaths = new CopyOnWriteArraySet<>();
    private Set<String> normalPaths = new CopyOnWriteArraySet<>();
    private Set<String> lowPaths = new CopyOnWriteArraySet<>();

    /**
     * Assigns newly read sets in place of the current ones, whereas replaceLevels clears and
     * refills the existing sets.
     */
    public void loadLevels(JSONObject objPriority) {
        highPaths = TTHttpCallPriorityControl.readPathSet(objPriority, "high");
        normalPaths = TTHttpCallPriorityControl.readPathSet(objPriority, "normal");
        lowPaths = TTHttpCallPriorityControl.readPathSet(objPriority, "low");
    }

    public void replaceLevels(Set<String> high, Set<String> normal, Set<String> low) {
        high = (Set<String>) ZeusTransformUtils.wrapperContextForParams(high, Set.class, "com.bytedance.minigame.transfer.plugin");
        normal = (Set<String>) ZeusTransformUtils.wrapperContextForParams(normal, Set.class, "com.bytedance.minigame.transfer.plugin");
        low = (Set<String>) ZeusTransformUtils.wrapperContextForParams(low, Set.class, "com.bytedance.minigame.transfer.plugin");

        highPaths.clear();
        normalPaths.clear();
        lowPaths.clear();
        highPaths.addAll(high);
        normalPaths.addAll(normal);
        lowPaths.addAll(low);
    }

    public Request resolvePriority(Request request) {
        // The builder starts from the incoming request, so every field other than priority and
        // request level carries over.
        Request.Builder builder = request.newBuilder();
        final String path = request.getPath();
        // High is checked first, so a path listed in several sets gets priority 3 and level 4.
        if (matchAndApply(highPaths, path, builder, 3, 4)) {
            return builder.build();
        } 
        // Low paths get priority -1 and level 1.
        if (matchAndApply(lowPaths, path, builder, -1, 1)) {
            return builder.build();
        }
        // 普通路径沿用请求原有的优先级和级别，超出范围时取固定值
        int defaultPriority = request.getPriority();
        if (defaultPriority >= 3) {
            defaultPriority = 1;
        }
        if (defaultPriority <= -1) {
            defaultPriority = 0;
        }

        int defaultRequestLevel = request.getRequestLevel();
        if (defaultRequestLevel >= 4) {
            defaultRequestLevel = 3;
        }
        if (defaultRequestLevel <= 0) {
            defaultRequestLevel = 2;
        }
        if (matchAndApply(normalPaths, path, builder, defaultPriority, defaultRequestLevel)) {
            return builder.build();
        } else {//默认级别
            // Unmatched paths get priority 1 and level 3, whatever their original values.
            return builder.priority(1).requestLevel(3).build();
        }
    }

    /**
     * Changes the builder only on a match, so a failed check leaves it untouched for the next one.
     */
    private boolean matchAndApply(Set<String> paths, String urlPath, Request.Builder requestBuilder, int priority, int requestLevel) {
        if (TTHttpCallPriorityControl.matchesPath((Set) ZeusTransformUtils.wrapperContextForParams(paths, Set.class, "com.bytedance.minigame.transfer.plugin"), urlPath)) {
            requestBuilder.priority(priority);
            requestBuilder.requestLevel(requestLevel);
            return true;
        }
        return false;
    }
}
