/*
 * The face detection result for one frame; toString prints its JSON form, so logs show both public
 * fields.
 */
package com.veldavan.toyger.base.face;

import com.alibaba.fastjson.JSON;

/**
 * What the algorithm saw in one frame: whether a face is there and how good it is.
 */
public class ToygerFaceAttr {
    public boolean hasFace;
    public float quality;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
