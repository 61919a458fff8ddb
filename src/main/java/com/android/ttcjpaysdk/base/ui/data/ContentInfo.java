/*
 * Holds a title, a list of sub_title/sub_content pairs, and an error code and message; every field
 * starts non-null, as empty strings or an empty list.
 */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.config.Marker;

import java.util.ArrayList;

public class ContentInfo implements Marker{
    public String  title = "";    
    public ArrayList<ContentItem> content_list = new ArrayList<>();
    public String error_code="";
    public String error_message="";
    
    public static class ContentItem implements Marker{
        public String sub_title = "";
        public String sub_content = "";
    }
}
