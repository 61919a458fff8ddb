/*
 * Declares a Retrofit-style service in which every method takes its target through @Url, so one
 * interface can reach any endpoint, and each method returns a Call that the caller then runs.
 * Queries arrive as a map. Every method except doPost marks that query map encode = true. doPost
 * instead puts that flag on its form field map.
 */
package com.bytedance.melveren;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;


import java.util.List;
import java.util.Map;

public abstract interface INetworkApi
{
  @GET
  public abstract Call<String> doGet(@AddCommonParam boolean addCommonParams, @MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);
  
  /**
   * Same request as doGet, but the body comes back as a TypedInput rather than a String, so the
   * caller reads the raw bytes itself.
   */
  @GET
  public abstract Call<TypedInput> doGetBytes(@AddCommonParam boolean addCommonParams, @MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);
  
  @FormUrlEncoded
  @POST
  public abstract Call<String> doPost(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap, @FieldMap(encode = true) Map<String, String> fieldMap, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);
  
  @Streaming
  @GET
  public abstract Call<TypedInput> downloadFile(@AddCommonParam boolean addCommonParams, @MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap);
  
  @Streaming
  @GET
  public abstract Call<TypedInput> downloadFile(@AddCommonParam boolean addCommonParams, @MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);
  
  /**
   * Sends a caller-built TypedOutput as the entire request body, unlike doPost, which form-encodes
   * a field map.
   */
  @POST
  public abstract Call<String> postBody(@MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @Body TypedOutput body, @HeaderList List<Header> headers);
  
  /**
   * Each entry of the part map is sent as one multipart section, named by its key.
   */
  @Multipart
  @POST
  public abstract Call<String> postMultiPart(@MaxLength int maxLength, @Url String url, @QueryMap(encode = true) Map<String, String> queryMap, @PartMap Map<String, TypedOutput> partMap, @HeaderList List<Header> headers);
}
