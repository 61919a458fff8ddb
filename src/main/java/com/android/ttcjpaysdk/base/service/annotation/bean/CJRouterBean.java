/*
 * Holds one route as a public type and target class, both null until set.
 */
package com.android.ttcjpaysdk.base.service.annotation.bean;

/**
 * One route of a route group's registry: the page it opens, an activity to start or a fragment to
 * make.
 */
public class CJRouterBean {
    public enum Type {
        ACTIVITY,
        FRAGMENT
    }

    public Type type;
    public Class<?> targetClz;
}
