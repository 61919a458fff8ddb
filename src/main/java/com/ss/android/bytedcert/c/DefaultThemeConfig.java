/*
 * Overrides each colour and size getter with a lookup by a fixed key that falls back to
 * ThemeConfig's own value. The drawable, the flags and the sensor orientation are not overridden
 * and keep the base defaults.
 */
package com.ss.android.bytedcert.c;

import java.util.HashMap;
import java.util.Map;

/**
 * A ThemeConfig read from a map of colours and sizes (ByteCertManager.setParams); a key that is
 * absent keeps the default.
 */
public class DefaultThemeConfig extends ThemeConfig {
    /**
     * Kept by reference and not copied, so later changes to the caller's map show up in these
     * getters.
     */
    private final Map<String, Integer> theme;

    public DefaultThemeConfig(HashMap<String, Integer> theme) {
        // A null map becomes an empty one, so every getter falls back to its default.
        this.theme = theme == null ? new HashMap<String, Integer>() : theme;
    }

    private int get(String key, int fallback) {
        Integer value = theme.get(key);
        // Keys are case-sensitive, and a present key always wins, even when its value equals the
        // default.
        return value == null ? fallback : value;
    }

    @Override
    public int getBackgroundColor() {
        return get("backgroundColor", super.getBackgroundColor());
    }

    @Override
    public int getScreenColor() {
        return get("screenColor", super.getScreenColor());
    }

    @Override
    public int getNavBarColor() {
        return get("navBarColor", super.getNavBarColor());
    }

    @Override
    public int getTextColor() {
        return get("textColor", super.getTextColor());
    }

    @Override
    public float getTextSize() {
        // The map holds Integers, so the float default is cut to int and the result widened back
        // to float; a default of 14.5 would come out as 14.0.
        return get("textSize", (int) super.getTextSize());
    }

    @Override
    public int getProgressColor() {
        return get("progressColor", super.getProgressColor());
    }

    @Override
    public int getProgressBgColor() {
        return get("progressBgColor", super.getProgressBgColor());
    }

    @Override
    public int getProgressWidth() {
        return get("progressWidth", super.getProgressWidth());
    }

    @Override
    public int getProgressGap() {
        return get("progressGap", super.getProgressGap());
    }
}
