package com.ss.android.ugc.quota;

/**
 * Stand-in for the maker's network-tag SDK's request context (see BDNetworkTagManager): what
 * triggered the request and whether the user is new.
 */
public abstract class BDNetworkTagContextProviderAdapter {
    public abstract int triggerType();

    public abstract boolean markAsNewUser();
}
