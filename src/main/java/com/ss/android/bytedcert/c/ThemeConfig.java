/*
 * The base of the theme: each getter returns a constant, so a subclass changes a value by
 * overriding its getter. Only certMode and beautyIntensity hold state. DEFAULT is one shared
 * instance, so setting either field on it affects every user of DEFAULT.
 */
package com.ss.android.bytedcert.c;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Look of the certification pages. Every value has a default; a subclass overrides what it sets.
 */
public class ThemeConfig {
    public static final ThemeConfig DEFAULT = new ThemeConfig();

    public String certMode = "";
    /**
     * Starts at 0f until setBeautyIntensity is called.
     */
    private float beautyIntensity;

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getScreenColor() {
        return Color.WHITE;
    }

    public int getNavBarColor() {
        return Color.WHITE;
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    public float getTextSize() {
        return 0;
    }

    public int getProgressColor() {
        // Colours are ARGB ints; the 0xFF alpha makes this one fully opaque.
        return 0xFF2A90D7;
    }

    public int getProgressBgColor() {
        return 0xFFE8E8E8;
    }

    public int getProgressWidth() {
        return 0;
    }

    public int getProgressGap() {
        return 0;
    }

    public Drawable getBackgroundDrawable() {
        return null;
    }

    public boolean isReturnStyle() {
        return false;
    }

    public boolean isWebThemeMode() {
        return false;
    }

    public boolean isLoadingEnabled() {
        return false;
    }

    public boolean isSdkInitLoading() {
        return false;
    }

    public int getSensorOrientation() {
        return -1;
    }

    public float getBeautyIntensity() {
        return beautyIntensity;
    }

    public void setBeautyIntensity(float beautyIntensity) {
        this.beautyIntensity = beautyIntensity;
    }
}
