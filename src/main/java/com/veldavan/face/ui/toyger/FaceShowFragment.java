/*
 * Builds the scan screen in code as a frame with a single close button, which calls onClose on the
 * callback given by setCloseCallBack; nothing happens if no callback was set. The title-bar
 * request is accepted but ignored, because this screen has no back button.
 */
package com.veldavan.face.ui.toyger;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.api.IDTFragment;

/**
 * The scan screen: the camera preview's place and the close button.
 */
public class FaceShowFragment extends Fragment implements IDTFragment {
    public ICloseCallBack closeCallBack;
    public Button closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        closeButton = new Button(getActivity());
        closeButton.setText(R.string.dtf_message_box_btn_exit);
        closeButton.setOnClickListener(v -> {
            if (closeCallBack != null) {
                closeCallBack.onClose();
            }
        });
        // Top-start gravity pins the button to the upper left in left-to-right layouts and to the
        // upper right in right-to-left ones.
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        return root;
    }

    @Override
    public void setCloseCallBack(ICloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    @Override
    public void initTitleBar(boolean canGoBack) {
    }
}
