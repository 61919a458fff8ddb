/*
 * Builds the permission notice shown by DefaultUiListener: the title and message constructor
 * inflates dtf_custom_toast into this layout, then looks up the background container and both text
 * views by id. Colors come from CustomUiConfigUtil.guideConfig, with a color resource passed
 * alongside each lookup, and the background gets rounded corners. Each looked-up view is
 * null-checked, so a layout lacking one of the ids just skips that part.
 */
package com.veldavan.face.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.utils.CustomUiConfigUtil;
import com.veldavan.face.display.DisplayUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * permission toast view
 */
public class PermissionToastView extends RelativeLayout {


    /**
     * Only calls super and inflates nothing, so a view built this way has no title or message
     * children.
     */
    public PermissionToastView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,AttributeSet.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Title and message are shown exactly as passed, with no formatting or truncation here.
     */
    public PermissionToastView(Context context, String title, String msg) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), null);
        // The context is reassigned to its wrapped form so inflation and the dp conversion use the
        // same context given to super.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        ZeusTransformUtils.inflate(LayoutInflater.from(context), R.layout.dtf_custom_toast, this,"com.bytedance.minigame.transfer.plugin");

        RelativeLayout rlPermissionToast = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.rl_permission_toast),RelativeLayout.class,"com.bytedance.minigame.transfer.plugin");

        if (rlPermissionToast != null) {
            int bgColor = CustomUiConfigUtil.guideConfig.getPermissionToastBgColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"), R.color.dtf_guide_permission_toast_bg);
            rlPermissionToast.setBackgroundColor(bgColor);
            // The corner radius is 12 dp converted to pixels for this context, so it scales with
            // screen density.
            DisplayUtils.setClipRoundCorner(rlPermissionToast, DisplayUtils.dpToPx(context, 12.0F));
        }

        TextView title_tv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.txt_title),TextView.class,"com.bytedance.minigame.transfer.plugin");
        TextView msg_tv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.txt_content),TextView.class,"com.bytedance.minigame.transfer.plugin");

        if (title_tv != null) {
            // Each text color is resolved from the guide config at construction, with the matching
            // color resource given as the second argument.
            int textColor = CustomUiConfigUtil.guideConfig.getPermissionToastTitleColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"), R.color.dtf_guide_permission_toast_title_color);
            title_tv.setTextColor(textColor);
            title_tv.setText(title);
        }

        if (msg_tv != null) {
            int textMsgColor = CustomUiConfigUtil.guideConfig.getPermissionToastMsgColor((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"), R.color.dtf_guide_permission_toast_msg_color);
            msg_tv.setTextColor(textMsgColor);
            msg_tv.setText(msg);
        }
    }


}
