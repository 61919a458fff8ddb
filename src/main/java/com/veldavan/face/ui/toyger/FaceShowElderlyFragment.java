package com.veldavan.face.ui.toyger;

/**
 * The scan screen in elderly mode (suitable type "1").
 */
public class FaceShowElderlyFragment extends FaceShowFragment {
}
