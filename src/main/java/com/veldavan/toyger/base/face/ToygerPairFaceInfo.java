/*
 * Holds several collected faces as one list for a single check.
 */
package com.veldavan.toyger.base.face;

import java.util.List;

/**
 * The faces collected together for one check.
 */
public class ToygerPairFaceInfo {
    public List<ToygerFaceInfo> faceInfos;
}
