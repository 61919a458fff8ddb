/*
 * Subclasses supply the type number; checkArg accepts every sticker unless a subclass overrides
 * it.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

/**
 * A sticker that a share puts on the media; its type says which kind.
 */
public abstract class BaseSticker {
    public abstract int getType();

    public boolean checkArg() {
        return true;
    }
}
