/*
 * Wraps a JSON-mapped list of URLs and gives it value semantics: equals and hashCode both depend
 * only on that list and treat a null list as its own case, so instances can serve as keys in
 * hash-based collections.
 */
package com.bytedance.sdk.open.aweme.base;

import com.google.gson.annotations.SerializedName;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.Serializable;
import java.util.List;

public class UrlModel implements Serializable {
   @SerializedName("url_list")
   protected List<String> urlList;

   @Override
   public boolean equals(Object other) {
      // Starts true so that two models with null lists compare equal, since null against null
      // falls through both branches.
      boolean result = true;
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         UrlModel model = (UrlModel)ZeusTransformUtils.preCheckCast(other, UrlModel.class, "com.bytedance.minigame.transfer.plugin");
         List<String> ownList = this.urlList;
         List<String> otherList = model.urlList;
         if (ownList != null) {
            // Delegates to List.equals, so element order and each element matter.
            result = ownList.equals(otherList);
         } else if (otherList != null) {
            result = false;
         }

         return result;
      } else {
         return false;
      }
   }

   public List<String> getUrlList() {
      return this.urlList;
   }

   @Override
   public int hashCode() {
      List<String> list = this.urlList;
      int hash;
      // A null list hashes to 0, consistent with equals treating two null lists as equal.
      if (list != null) {
         hash = list.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   public void setUrlList(List<String> list) {
      // The stored value is whatever ZeusTransformUtils returns for the list, not the argument
      // directly.
      this.urlList = (List)ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.bytedance.minigame.transfer.plugin");
   }
}
