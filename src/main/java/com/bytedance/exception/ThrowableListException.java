/*
 * Adds no behaviour to CompositeException; the constructor wraps the list through the same call
 * and passes it to the parent.
 */
package com.bytedance.exception;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class ThrowableListException extends CompositeException {
    public ThrowableListException(List<Throwable> throwables) {
        super((List) ZeusTransformUtils.wrapperContextForParams(throwables, List.class, "com.bytedance.minigame.transfer.plugin"));
    }
}
