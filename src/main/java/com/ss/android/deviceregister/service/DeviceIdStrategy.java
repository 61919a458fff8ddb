package com.ss.android.deviceregister.service;

import android.content.Context;

interface DeviceIdStrategy {
    /**
     * 判断当前索要取的设备ID {@link #getOaid(Context)}
     * {@link #fetchInfo(Context)} 当前是否可用。
     *
     * @param context context
     */
    boolean isAvailable(Context context);

    String getOaid(Context context);
    FetchResult fetchInfo(Context context);

    /**
     * Plain holder for one fetch. Fields keep their Java defaults unless set.
     */
    class FetchResult{
        boolean limited;
        String deviceId;
        long timestamp;
    }

}
