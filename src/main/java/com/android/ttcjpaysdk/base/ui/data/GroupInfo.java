/*
 * Holds a group's name and description, both empty by default, and is Serializable.
 */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.config.Marker;

import java.io.Serializable;

public class GroupInfo implements Marker, Serializable {
    public String groupName = "";
    public String groupDesc = "";
}
