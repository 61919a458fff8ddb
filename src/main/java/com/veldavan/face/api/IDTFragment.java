/*
 * Screens report title-bar back and close taps through the callback set on them.
 */
package com.veldavan.face.api;

/**
 * A screen of the face run, with the close and back buttons of its title bar.
 */
public interface IDTFragment {

    interface ICloseCallBack {
        void onBack();

        void onClose();
    }

    void setCloseCallBack(ICloseCallBack closeCallBack);

    void initTitleBar(boolean canGoBack);
}
