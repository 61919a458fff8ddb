package com.veldavan.face.ui.toyger;

/**
 * The scan screen for near-far liveness.
 */
public class NearFarFaceShowFragment extends FaceShowFragment {
}
