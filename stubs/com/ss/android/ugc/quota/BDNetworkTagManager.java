package com.ss.android.ugc.quota;

import android.util.Pair;

/**
 * Stand-in for the maker's network-tag SDK, which is not served: it builds no tag, so requests go
 * without one (the app log's poster sends them untagged, as it does when building a tag fails).
 */
public final class BDNetworkTagManager {
    private static final BDNetworkTagManager INSTANCE = new BDNetworkTagManager();

    public static BDNetworkTagManager getInstance() {
        return INSTANCE;
    }

    public Pair<String, String> buildBDNetworkTag(BDNetworkTagContextProviderAdapter provider) {
        return null;
    }
}
