/*
 * Enlarges the area that triggers a view's touch handling by installing a TouchDelegate on the
 * parent, using the view's hit rectangle grown by the given padding.
 */
package com.android.ttcjpaysdk.base.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TouchAreaUtils {

    /**
     * 擴展控件的觸摸範圍
     * @param target 觸發點擊事件的控件
     * @param padding 點擊區域擴展範圍 left, top, right, bottom
     */
    public static void expandTouchArea(final View target, final int[] padding) {
        try{
            // padding must hold exactly left, top, right and bottom; a null array throws here, and
            // the catch below prints it.
            if(target == null || padding.length != 4) return;
            final View parent = (View) ZeusTransformUtils.preCheckCast(target.getParent(),
                View.class,
                "com.bytedance.minigame.transfer.plugin");
            // Posting defers the measurement until pending layout has run, so getHitRect returns
            // real bounds.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    target.getHitRect(bounds);
                    // Example: a hit rect of (10, 10, 50, 40) with padding {8, 4, 8, 4} becomes
                    // (2, 6, 58, 44).
                    bounds.left -= padding[0];
                    bounds.top -= padding[1];
                    bounds.right += padding[2];
                    bounds.bottom += padding[3];
                    // A parent holds only one TouchDelegate, so expanding a second child of the
                    // same parent replaces the first.
                    parent.setTouchDelegate(new TouchDelegate(bounds, target));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
