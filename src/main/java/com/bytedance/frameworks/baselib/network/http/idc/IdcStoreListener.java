package com.bytedance.frameworks.baselib.network.http.idc;

import org.json.JSONObject;

public interface IdcStoreListener {
    /**
     * 更新idc信息
     * @param oldIdc ： 旧idc
     * @param newIdc : 新idc
     */
    void onStoreIdcChanged(String keyHost, String keyUrlIndex, String oldIdc, String newIdc, String oldRegion, String newRegion);

    /**
     * 处理idc返回结果
     * @param response : 返回结果response
     */
    boolean handleIdcResponse(JSONObject response, String hostPath, String url, boolean serverFlow);

    /**
     * Sets the idc for hostPathKey, without the old value or region that onStoreIdcChanged
     * carries.
     */
    void updateIdc(String hostPathKey, String idc);
}
