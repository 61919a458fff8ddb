/*
 * Plain holder whose getters return the fields as set: whether the guide page shows, its url, and
 * a rare-character flag.
 */
package com.veldavan.face.config;

/**
 * The guide page shown before the scan.
 */
public class NavigatePage {
    public boolean enable;
    public String url;
    public boolean needRareCharUi;

    public boolean isEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedRareCharUi() {
        return needRareCharUi;
    }
}
