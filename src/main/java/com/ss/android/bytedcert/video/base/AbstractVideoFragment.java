/*
 * Runs a fixed setup sequence for subclasses. onCreateView inflates the layout from getLayoutId,
 * then calls onViewInflated and parseArguments; onViewCreated then calls initData, initViews and
 * initListeners in that order. A cancelled flag lets any step stop the ones after it.
 */
package com.ss.android.bytedcert.video.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class AbstractVideoFragment extends BaseVideoFragment {
    /**
     * Reset to false in onCreateView, so a cancel from an earlier view does not carry over to a
     * recreated view.
     */
    private boolean cancelled;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        cancelled = false;
        View view = ZeusTransformUtils.inflate(inflater, getLayoutId(), container, false, "com.bytedance.minigame.transfer.plugin");
        onViewInflated(view);
        // Receives savedInstanceState, not getArguments(), so it is null on a first creation.
        parseArguments(savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked after each step, so a cancel() made inside initData or initViews skips every
        // step after it.
        if (cancelled) {
            return;
        }
        initData();
        if (cancelled) {
            return;
        }
        initViews(view, savedInstanceState);
        if (cancelled) {
            return;
        }
        initListeners(view);
    }

    /***
         * 取消标识置为true后，onViewCreated中剩余的初始化步骤不再执行
         */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 数据初始化
     */
    public abstract void initData();

    public abstract int getLayoutId();

    /***
     * 参数处理
     *
     * @param savedInstanceState bundle
     */
    public void parseArguments(Bundle savedInstanceState) {
    }

    /***
     * 初始化view
     *
     * @param view view
     */
    public abstract void initViews(View view, Bundle savedInstanceState);

    public void onViewInflated(View view) {

    }

    /***
     * 初始化事件
     *
     * @param view view
     */
    public abstract void initListeners(View view);
}
