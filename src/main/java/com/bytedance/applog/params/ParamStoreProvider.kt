package com.bytedance.applog.params

/**
 * NoOpParamsManager returns the same shared store for every biz value.
 */
interface ParamStoreProvider {
    /**
     * 获取与指定业务域关联的 ParamStore 实例。
     *
     * @param biz 业务标识，用于隔离不同业务域的数据访问。不能为空。
     * @return 与该业务域绑定的 ParamStore 实例
     */
    fun getStore(biz: String): ParamStore
}
