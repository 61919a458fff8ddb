/*
 * Holds a single share text and moves it in and out of an Android Bundle as a JSON string under
 * one fixed key, so unserialize reads back what serialize wrote.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TextObject implements IMediaObject {
   private static final String SHARE_CONTENT_TEXT = "_aweme_open_sdk_params_share_content_text";
   @SerializedName("text")
   public String text;

   @Override
   public boolean checkArgs() {
      // Null and empty text both fail the check.
      return !TextUtils.isEmpty(this.text);
   }

   @Override
   public void serialize(Bundle bundle) {
      // The JSON is built from the whole object before the null check, so a null bundle just
      // discards it.
      String json = GsonUtils.getGson().toJson(this);
      if (bundle != null) {
         bundle.putString("_aweme_open_sdk_params_share_content_text", json);
      }
   }

   @Override
   public int type() {
      return 1;
   }

   @Override
   public void unserialize(Bundle bundle) {
      // A null bundle or a missing key leaves the current text unchanged.
      if (bundle != null) {
         String json = bundle.getString("_aweme_open_sdk_params_share_content_text");
         if (json != null) {
            TextObject object = (TextObject)ZeusTransformUtils.preCheckCast(GsonUtils.getGson().fromJson(json, TextObject.class), TextObject.class, "com.bytedance.minigame.transfer.plugin");
            if (object != null) {
               // Only the text field is copied from the parsed object; if parsing yields null, the
               // existing text stays.
               this.text = object.text;
            }

         }
      }
   }
}
