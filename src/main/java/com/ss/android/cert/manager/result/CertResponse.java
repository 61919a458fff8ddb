/*
 * Holds the outcome of one certification request: the raw BcResponse, a success flag, a top-level
 * error code and message, a detail code and message, the log id, and the parsed body with its data
 * object. The BcResponse constructor parses a JSON body, and the Pair constructor copies a given
 * error. The (int, String) constructor stores a default error at top level and keeps the given one
 * as detail. success stays false unless it is passed in, copied, or set by a parsed status_code of
 * 0.
 */
package com.ss.android.cert.manager.result;

import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.cert.manager.constants.CertConstants2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class CertResponse {
   public BcResponse response;
   public boolean success;
   public int errorCode;
   public String errorMsg;
   public int detailErrorCode;
   public String detailErrorMsg;
   public String logId;
   public JSONObject jsonBody;
   public JSONObject jsonData;
   public CertResponse(CertResponse response){
      super();
      // Every constructor starts errorMsg as an empty string; here the copied value replaces it
      // straight after.
      this.errorMsg="";
      this.response=response.response;
      this.success=response.success;
      this.errorCode=response.errorCode;
      this.errorMsg=response.errorMsg;
      this.detailErrorCode=response.detailErrorCode;
      this.detailErrorMsg=response.detailErrorMsg;
      this.logId=response.logId;
      // The copy is shallow, so jsonBody and jsonData are the same JSONObject instances as in the
      // source, and changes show in both.
      this.jsonBody=response.jsonBody;
      this.jsonData=response.jsonData;
   }
   public CertResponse(boolean success){
      this.errorMsg="";
      this.success=success;
   }
   public CertResponse(boolean success,JSONObject jsonData){
      this.errorMsg="";
      this.success=success;
      this.jsonData=jsonData;
   }
   public CertResponse(BcResponse response){
      super();
      this.errorMsg="";
      this.response=response;
      // With no response, this falls back to the unknownError pair, and success stays false.
      if(response==null){
         this.errorCode=(Integer)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.unknownError.first,Integer.class,"com.bytedance.minigame.transfer.plugin");
         this.errorMsg=(String)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.unknownError.second,String.class,"com.bytedance.minigame.transfer.plugin");
      }
      else{
         String string=response.getBody();
         try {
            // An empty or null body leaves errorCode at 0 and errorMsg empty but success false, so
            // a zero code alone does not mean success.
            if (!TextUtils.isEmpty(string)){
               this.jsonBody=new JSONObject(string);
               // optInt returns 0 when status_code is missing, so a body such as {"data":{}} still
               // counts as a success.
               this.errorCode=jsonBody.optInt("status_code");
               this.errorMsg=jsonBody.optString("description");
               this.jsonData=jsonBody.optJSONObject("data");
               this.logId=jsonBody.optString("log_id");
               if (this.errorCode==0){
                  this.success=true;
               }
            }
         } catch (Exception exception) {
            exception.printStackTrace();
            this.errorCode=(Integer)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.parseError.first,Integer.class,"com.bytedance.minigame.transfer.plugin");
            this.errorMsg=(String)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.parseError.second,String.class,"com.bytedance.minigame.transfer.plugin");
         }
      }
      // In this constructor the detail fields end up equal to the top-level ones on every path.
      this.detailErrorCode=this.errorCode;
      this.detailErrorMsg=this.errorMsg;
   }
   public CertResponse(Pair<Integer,String> error){
      super();
      this.errorMsg="";
      if(error==null){
         this.errorCode=(Integer)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.unknownError.first,Integer.class,"com.bytedance.minigame.transfer.plugin");
         this.errorMsg=(String)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.unknownError.second,String.class,"com.bytedance.minigame.transfer.plugin");
      }
      else{
         this.errorCode=(Integer)ZeusTransformUtils.preCheckCast(error.first,Integer.class,"com.bytedance.minigame.transfer.plugin");
         this.errorMsg=(String)ZeusTransformUtils.preCheckCast(error.second,String.class,"com.bytedance.minigame.transfer.plugin");
      }
      this.detailErrorCode=this.errorCode;
      this.detailErrorMsg=this.errorMsg;
   }
   /**
    * The given code and message go only into the detail fields. For example, new CertResponse(500,
    * "timeout") keeps defaultError at top level, with detailErrorCode 500 and detailErrorMsg
    * "timeout".
    */
   public CertResponse(int i,String errorMsg){
      this.errorMsg="";
      this.errorCode=(Integer)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.defaultError.first,Integer.class,"com.bytedance.minigame.transfer.plugin");
      this.errorMsg=(String)ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.defaultError.second,String.class,"com.bytedance.minigame.transfer.plugin");
      this.detailErrorCode=i;
      this.detailErrorMsg=errorMsg;
   }
   @Override
   public String toString(){
      return "CertResponse{bcResponse="+this.response+", success="+this.success+", errorCode="+this.errorCode+", errorMsg='"+this.errorMsg+"'"+", detailErrorCode="+this.detailErrorCode+", detailErrorMsg='"+this.detailErrorMsg+"'"+", logId='"+this.logId+"'"+", jsonBody="+this.jsonBody+", jsonData="+this.jsonData+"}";
   }
}
