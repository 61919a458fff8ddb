/*
 * Builds its whole layout in code as a vertical column: a title bar, a hidden horizontal progress
 * bar, and a body frame holding the guide container and a centred spinner. The buttons forward to
 * the callback set by setCloseCallBack. The show and hide methods toggle visibility and do nothing
 * before onCreateView, because every view field starts null. Message boxes are dialogs built on
 * the attached activity.
 */
package com.veldavan.face.ui.toyger;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.api.IDTLoadingFragment;

/**
 * The loading screen: a title bar with back and close, the guide page's container, the page's
 * progress bar and a loading spinner; message boxes are dialogs.
 */
public class FaceLoadingFragment extends Fragment implements IDTLoadingFragment {
    public ICloseCallBack closeCallBack;
    public FrameLayout authorizationContainer;
    public ProgressBar loadingView;
    public Button backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(getActivity());
        backButton = new Button(getActivity());
        backButton.setText("<");
        // Hidden until initTitleBar(true) reports that the guide page can go back.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> {
            // Clicks before setCloseCallBack are ignored instead of failing.
            if (closeCallBack != null) {
                closeCallBack.onBack();
            }
        });
        Button closeButton = new Button(getActivity());
        closeButton.setText(R.string.dtf_message_box_btn_exit);
        closeButton.setOnClickListener(v -> {
            if (closeCallBack != null) {
                closeCallBack.onClose();
            }
        });
        titleBar.addView(backButton);
        titleBar.addView(closeButton);
        root.addView(titleBar);
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // No field keeps this bar, so its id is the only way to reach it from outside.
        progressBar.setId(R.id.web_progress_bar);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        FrameLayout body = new FrameLayout(getActivity());
        authorizationContainer = new FrameLayout(getActivity());
        // The guide container starts hidden and appears only through showAuthorizationView.
        authorizationContainer.setVisibility(View.GONE);
        body.addView(authorizationContainer);
        // The spinner starts visible, so the screen shows loading until onUILoadSuccess or
        // hideLoadingView runs.
        loadingView = new ProgressBar(getActivity());
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Zero height with weight 1 gives the body all the height left under the title bar and the
        // progress bar.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void setCloseCallBack(ICloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    @Override
    public void initTitleBar(boolean canGoBack) {
        // The views exist only after onCreateView; before that this call does nothing.
        if (backButton != null) {
            backButton.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onUILoadSuccess() {
        // Only the spinner is hidden; the guide container's visibility is left to
        // showAuthorizationView.
        hideLoadingView();
    }

    @Override
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAuthorizationView() {
        if (authorizationContainer != null) {
            authorizationContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAuthorizationView() {
        if (authorizationContainer != null) {
            authorizationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public FrameLayout getAuthorizationViewContainer() {
        return authorizationContainer;
    }

    @Override
    public boolean showMessageBox(String title, String message, String okText, String cancelText, String errCode,
                                  final IMessageBoxCB cb) {
        // A detached fragment has no activity to show a dialog on, so false tells the caller that
        // nothing was shown.
        if (getActivity() == null) {
            return false;
        }
        // The box is not cancelable, so back or an outside tap cannot close it and the user must
        // press a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, (dialog, which) -> {
                    if (cb != null) {
                        cb.onOK();
                    }
                });
        // A null cancelText gives a one-button box, and a null cb makes the buttons only dismiss
        // the dialog.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                if (cb != null) {
                    cb.onCancel();
                }
            });
        }
        builder.show();
        return true;
    }
}
