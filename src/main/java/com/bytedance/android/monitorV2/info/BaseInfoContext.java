/*
 * getJsonInfo hands back whatever the subclass's createInfo builds, and each instance keeps its
 * own extras map that getExtras and putExtra share.
 */
package com.bytedance.android.monitorV2.info;

import com.bytedance.android.monitorV2.event.MonitorInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInfoContext implements InfoContext {
    private Map<String, Object> extras =  new HashMap<>();

    @Override
    public JsonInfo getJsonInfo() {
        // createInfo runs again on every call, so nothing is cached between calls.
        MonitorInfo monitorInfo = createInfo();
        return monitorInfo;
    }

    /**
     * 实现类只需要将最终要展示出来的信息对象传递出来即可
     *
     * @return MonitorInfo
     */
    public abstract MonitorInfo createInfo();

    @Override
    public abstract BaseNativeInfo getBaseInfo();

    /**
     * 返回额外添加字段
     *
     * @return Map
     */
    @Override
    public Map<String, Object> getExtras() {
        // Returns the instance's own map, so changes made through it show up in later reads and
        // puts.
        return extras;
    }

    /**
     * 添加额外的数据
     * Note：要保证putExtra添加的key是全局唯一的，如果和前面添加的key重复，会使用后面添加的覆盖前面添加的
     */
    @Override
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
