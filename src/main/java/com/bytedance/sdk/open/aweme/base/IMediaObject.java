/*
 * type() gives the number that MediaContent stores, so it can pick the class to rebuild when
 * reading the bundle back.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

/**
 * Content that a share carries (text, media...), written into and read from the share bundle.
 */
public interface IMediaObject {
    boolean checkArgs();

    void serialize(Bundle bundle);

    void unserialize(Bundle bundle);

    int type();
}
