/*
 * Turns a face-detection prompt into a direction hint. For prompt index 111 or 106, it compares
 * the centre of the face box with the point (240, 360) and returns a localized "move
 * right/left/down/up" string. For any other index, or for a rejected box, it returns the original
 * prompt unchanged.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Arrays;

public class FacePromptUtils {

    /**
     * Reads box as two corner points [x1, y1, x2, y2] and averages them to get the face centre, so
     * box needs at least four elements. The Context is wrapped through ZeusTransformUtils before
     * it is used for string lookups.
     */
    public static String adjustPromptByFace(Context context, String originPrompt, int promptIndex, float[] box) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String newPrompt = originPrompt;
        if (promptIndex == 111 || promptIndex == 106) {
            CertLogger.d("FaceDetectFlow", "promptIndex: " + promptIndex);
            CertLogger.d("FaceDetectFlow", "faceCoordinates: " + Arrays.toString(box));
            // An all-zero box, or one whose second corner has a negative coordinate, gets no hint,
            // and originPrompt is returned as is.
            if (box[0] == 0 && box[1] == 0 && box[2] == 0 && box[3] == 0 || box[2] < 0 || box[3] < 0) {
                //人脸框不合法
            } else {
                // offset of the face box centre from the point (240, 360)
                float pX = (box[0] + box[2]) / 2 - 240;
                float pY = (box[1] + box[3]) / 2 - 360;
                // The axis with the larger offset decides the hint, and a tie goes to the vertical
                // branch. Example: box [100, 300, 200, 400] gives a centre of (150, 350), so pX =
                // -90 and pY = -10. The horizontal offset wins and is negative, so the prompt
                // becomes "move right".
                if (Math.abs(pX) > Math.abs(pY)) {
                    if (pX < 0) {
                        newPrompt = context.getString(R.string.byted_face_detect_prompt_move_right);
                    } else {
                        newPrompt = context.getString(R.string.byted_face_detect_prompt_move_left);
                    }
                } else {
                    if (pY < 0) {
                        newPrompt = context.getString(R.string.byted_face_detect_prompt_move_down);
                    } else {
                        newPrompt = context.getString(R.string.byted_face_detect_prompt_move_up);
                    }
                }
            }
        }
        return newPrompt;
    }
}
