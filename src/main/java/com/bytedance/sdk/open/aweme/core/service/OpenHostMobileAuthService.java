/*
 * Open service through which the host hands over a CarrierObject asynchronously through an
 * OpenCallback, and supplies its own UI configuration.
 */
package com.bytedance.sdk.open.aweme.core.service;

import com.bytedance.sdk.open.aweme.authorize.model.CarrierObject;
import com.bytedance.sdk.open.aweme.common.ui.HostCustomUiConfig;
import com.bytedance.sdk.open.aweme.core.IOpenService;
import com.bytedance.sdk.open.aweme.core.OpenCallback;

public interface OpenHostMobileAuthService extends IOpenService {
    void fetchCarrierObject(OpenCallback<CarrierObject> carrierObjectOpenCallback);
    HostCustomUiConfig getHostCustomUiConfig();
}
