/*
 * Network operations the library calls: fetching packages, downloading into a PositionedBuffer,
 * posting forms and fetching push stats; all but the download return a NetResponse.
 */
package com.bytedance.geckox.net;

import android.util.Pair;

import com.bytedance.geckox.buffer.impl.PositionedBuffer;

import java.util.List;

public interface NetworkClient {
    NetResponse fetchPackage(String url, String request);
    void downloadTo(String url, long length, PositionedBuffer sink);
    NetResponse postForm(String url, List<Pair<String, String>> headers);
    NetResponse fetchPushStats(String url);
}
