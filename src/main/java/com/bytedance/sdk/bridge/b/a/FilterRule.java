/*
 * Mutable holder for a rule: a pattern, a visibility group, and optional include and exclude
 * string lists. Nothing here applies the rule; it only stores values through getters and setters.
 */
package com.bytedance.sdk.bridge.b.a;

import com.bytedance.sdk.bridge.a.Visibility;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

/**
 * The filter rule class for bridge.
 */
public class FilterRule {

    private String pattern;

    /**
     * A rule belongs to the public group unless setGroup changes it.
     */
    private String group = Visibility.PUBLIC;

    /**
     * Stays null until set, so readers must handle a missing list.
     */
    private List<String> includes = null;

    private List<String> excludes = null;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public void setIncludes(List<String> includes) {
        // Stores the list returned by the wrapping helper rather than the argument itself.
        this.includes = (List<String>) ZeusTransformUtils.wrapperContextForParams(
                includes, List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public List<String> getExcludes() {
        return excludes;
    }

    public void setExcludes(List<String> excludes) {
        this.excludes = (List<String>) ZeusTransformUtils.wrapperContextForParams(
                excludes, List.class, "com.bytedance.minigame.transfer.plugin");
    }
}
