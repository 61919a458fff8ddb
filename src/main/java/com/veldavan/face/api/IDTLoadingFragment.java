/*
 * Adds show and hide pairs for the loading and authorization views, a container for the
 * authorization page, and message boxes that answer through IMessageBoxCB with OK or cancel.
 */
package com.veldavan.face.api;

import android.widget.FrameLayout;

/**
 * The loading screen: loading view, the authorization page's container and message boxes.
 */
public interface IDTLoadingFragment extends IDTFragment {

    interface IMessageBoxCB {
        void onOK();

        void onCancel();
    }

    void onUILoadSuccess();

    void showLoadingView();

    void hideLoadingView();

    void showAuthorizationView();

    void hideAuthorizationView();

    FrameLayout getAuthorizationViewContainer();

    boolean showMessageBox(String title, String message, String okText, String cancelText, String errCode, IMessageBoxCB cb);
}
