/*
 * Defines the two Bundle-backed messages of the share flow: ShareRequest, carrying caller
 * identity, state, media and optional mini-app, anchor, hashtag and share-parameter data, and
 * ShareResponse, carrying error codes, state and extras. Each reads and writes a flat Bundle using
 * the same string keys in both directions, after the base class handles its own keys first.
 * getType returns 3 for requests and 4 for responses, the codes ShareDispatcher switches on.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;

public class ShareModel {
    private static final String TAG = "Aweme.OpenSDK.Share";

    public static final int UNKNOWN = -1;
    public static final int SHARE_MODE_DEFAULT = 0;
    public static final int SHARE_MODE_WEB = 1;
    public static final int SHARE_MODE_APP = 2;

    public static class ShareRequest extends BaseReq {
        public String mCallerPackage;
        public String mState;
        public String mClientKey;
        public String feature;

        /**
         * Filled only by fromBundle; toBundle writes the landing-page scene key from
         * landpageScene, not from this field.
         */
        private int mTargetSceneType = 0;
        public ArrayList<String> mHashTagList;

        public MediaContent mediaContent;
        public MicroAppInfo mMicroAppInfo;
        public AnchorObject mAnchorInfo;
        public ShareParam shareParam;

        /**
         * true: the landing page scene is written as 2, otherwise 0
         */
        public boolean landpageScene = false;

        @Deprecated
        public boolean newShare = false;

        public int shareToType = 0;
        public int requireApi = 10003;

        public ShareRequest() {
        }

        /**
         * The bundle must be non-null, since fromBundle reads from it directly; ShareDispatcher
         * checks for null before calling this.
         */
        public ShareRequest(Bundle bundle) {
            fromBundle(bundle);
        }

        /**
         * Only the media content is validated; client key, state and the other fields may be
         * missing and the request still passes.
         */
        @Override
        public boolean checkArgs() {
            if (mediaContent == null) {
                Log.e(TAG, "checkArgs fail ,mediaContent is null");
                return false;
            }
            return mediaContent.checkArgs();
        }

        @Override
        public int getType() {
            return 3;
        }

        /**
         * Missing string keys give null, a missing share-to-type gives 0 and a missing new-share
         * flag gives false; landpageScene and requireApi are left untouched.
         */
        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mCallerPackage = bundle.getString("_aweme_open_sdk_params_caller_package");
            callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
            mState = bundle.getString("_aweme_open_sdk_params_state");
            mClientKey = bundle.getString("_aweme_open_sdk_params_client_key");
            mTargetSceneType =
                bundle.getInt("_aweme_open_sdk_params_target_landpage_scene", 0);
            mHashTagList = bundle.getStringArrayList("_aweme_open_sdk_params_hashtag_list");
            mediaContent = MediaContent.Builder.fromBundle(bundle);
            // Mini-app, anchor and share-parameter data are parsed by their own unserialize
            // methods from the same flat Bundle.
            mMicroAppInfo = MicroAppInfo.unserialize(bundle);
            mAnchorInfo = AnchorObject.unserialize(bundle);
            newShare = bundle.getBoolean("_aweme_open_sdk_params_share_new_share", false);
            shareParam = ShareParam.unserialize(bundle);
            shareToType = bundle.getInt("_aweme_open_sdk_params_share_to_type");
            feature = bundle.getString("_aweme_open_sdk_params_feature");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_aweme_open_sdk_params_caller_local_entry", callerLocalEntry);
            bundle.putString("_aweme_open_sdk_params_client_key", mClientKey);
            bundle.putString("_aweme_open_sdk_params_caller_package", mCallerPackage);
            // For example, landpageScene true writes 2 and false writes 0, whatever
            // mTargetSceneType holds.
            if(landpageScene) {
                bundle.putInt("_aweme_open_sdk_params_target_landpage_scene", 2);
            } else {
                bundle.putInt("_aweme_open_sdk_params_target_landpage_scene", 0);
            }
            bundle.putString("_aweme_open_sdk_params_state", mState);
            // Optional parts are written only when non-null, so absent ones leave no keys behind.
            if (mediaContent != null) {
                bundle.putAll(MediaContent.Builder.toBundle(mediaContent));
            }
            // For a list [a, b], "a" is written under the target-scene key and the whole list
            // under the hashtag key; a null or empty list writes neither.
            if (mHashTagList != null && mHashTagList.size() > 0) {
                bundle.putString("_aweme_open_sdk_params_target_scene",
                        (String) ZeusTransformUtils.preCheckCast(mHashTagList.get(0), String.class,
                        "com.bytedance.minigame.transfer.plugin"));
                bundle.putStringArrayList("_aweme_open_sdk_params_hashtag_list", mHashTagList);
            }
            if (mMicroAppInfo != null) {
                mMicroAppInfo.serialize(bundle);
            }
            if (mAnchorInfo != null) {
                mAnchorInfo.serialize(bundle);
            }
            if(shareParam != null) {
                shareParam.serialize(bundle);
            }
            // These three are written unconditionally, so feature may be stored as null and
            // shareToType as 0.
            bundle.putBoolean("_aweme_open_sdk_params_share_new_share", newShare);
            bundle.putInt("_aweme_open_sdk_params_share_to_type", shareToType);
            bundle.putString("_aweme_open_sdk_params_feature", feature);
        }
    }

    /**
     * Response delivered back to the caller; it does not override checkArgs, so validation is left
     * to BaseResp.
     */
    public static class ShareResponse extends BaseResp {
        public String state;
        public int subErrorCode;

        public ShareResponse() {
        }

        public ShareResponse(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            errorCode = bundle.getInt("_aweme_open_sdk_params_error_code");
            errorMsg = bundle.getString("_aweme_open_sdk_params_error_msg");
            extras = bundle.getBundle("_bytedance_params_extra");
            state = bundle.getString("_aweme_open_sdk_params_state");
            // Defaults to -1000 when absent, so a missing sub-error code can be told apart from a
            // real 0, while a missing errorCode reads as 0.
            subErrorCode = bundle.getInt("_aweme_open_sdk_params_sub_error_code", -1000);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_aweme_open_sdk_params_error_code", errorCode);
            bundle.putString("_aweme_open_sdk_params_error_msg", errorMsg);
            bundle.putInt("_aweme_open_sdk_params_type", getType());
            bundle.putBundle("_bytedance_params_extra", extras);
            bundle.putString("_aweme_open_sdk_params_state", state);
            bundle.putInt("_aweme_open_sdk_params_sub_error_code", subErrorCode);
        }
    }
}
