/*
 * Two string fields, an icon URL and its text, both defaulting to empty.
 */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.config.Marker;

/** 
 * 图标 + 描述 的数据结构
 */
public class IconDesc implements Marker{
    public String icon_url = "";
    public String desc = "";
}
