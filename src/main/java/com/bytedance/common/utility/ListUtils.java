package com.bytedance.common.utility;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public final class ListUtils {

    /**
     * 判断列表是否为空
     *
     * @param list 列表
     * @param <T>  列表元素类型
     * @return true: 为空; false: 不为空
     */
    public static <T> boolean isEmpty(List<T> list) {

        list = (List<T>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");

        return list == null || list.size() == 0;
    }

    /**
     * 判断列表是否不为空
     *
     * @param list 列表
     * @param <T>  列表元素类型
     * @return true: 不为空; false: 为空
     */
    public static <T> boolean isNotEmpty(List<T> list) {

        list = (List<T>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");

        return list != null && list.size() > 0;
    }

    /**
     * 判断两个列表中的元素是否相同
     *
     * @param list1 列表1
     * @param list2 列表2
     * @param <T>   列表元素类型
     * @return true: 相同; false: 不同
     */
    public static <T> boolean isSameContent(List<T> list1, List<T> list2) {

        list1 = (List<T>) ZeusTransformUtils.wrapperContextForParams(list1, List.class, "com.bytedance.minigame.transfer.plugin");
        list2 = (List<T>) ZeusTransformUtils.wrapperContextForParams(list2, List.class, "com.bytedance.minigame.transfer.plugin");

        // The same reference, including both lists being null, counts as the same content.
        if (list1 == list2) {
            return true;
        }

        // Null against non-null, or lists of different sizes, are never the same.
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }

        // Comparison is by position, so the same elements in another order differ. Elements of
        // list1 must be non-null, because equals is called on them.
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }

        return true;
    }
}
