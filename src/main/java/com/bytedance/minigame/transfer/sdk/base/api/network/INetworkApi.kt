/*
 * Declares a Retrofit-style service in which every method takes the full request address as its
 * Url argument, plus optional headers and query parameters, and returns a call object for the
 * caller to run. The methods differ in three ways: GET or POST; a typed body or form-encoded
 * fields; and a String result or a streamed TypedInput result. They also differ in whether they
 * return the retrofit Call or the package's own response Call. Every map parameter defaults to a
 * new empty map and useCache defaults to true, so a bare URL is enough for any method.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Streaming
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderMap
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import org.json.JSONObject

/**
 * The path comes only from the Url argument, which Retrofit resolves against the base URL of the
 * creator that built this service, so an absolute URL replaces that base.
 */
interface INetworkApi {
    /**
     * Returns the body as a String; useCache is bound through AddCommonParam.
     */
    @GET
    fun get(
        @Url url: String,
        @AddCommonParam useCache: Boolean = true,
        @HeaderMap headers: Map<String, String> = mutableMapOf(),
        @QueryMap queries: Map<String, String> = mutableMapOf()
    ): Call<String>

    /**
     * Sends the same request as get, but returns the package's response Call type instead of the
     * retrofit Call.
     */
    @GET
    fun getFetch(
        @Url url: String,
        @AddCommonParam useCache: Boolean = true,
        @HeaderMap headers: Map<String, String> = mutableMapOf(),
        @QueryMap queries: Map<String, String> = mutableMapOf()
    ): com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<String>

    /**
     * With Streaming the body is handed over as TypedInput without being read fully into memory
     * first, which suits large downloads.
     */
    @Streaming
    @GET
    fun getTypedInput(
        @Url url: String,
        @AddCommonParam useCache: Boolean = true,
        @HeaderMap headers: Map<String, String> = mutableMapOf(),
        @QueryMap queries: Map<String, String> = mutableMapOf()
    ): Call<TypedInput>

    /**
     * With no body given, the body defaults to an empty JSON object, built freshly through
     * JsonUtils.toRequestBody on each call.
     */
    @POST
    fun post(
        @Url url: String,
        @AddCommonParam useCache: Boolean = true,
        @HeaderMap headers: Map<String, String> = mutableMapOf(),
        @QueryMap queries: Map<String, String> = mutableMapOf(),
        @Body body: TypedOutput = JsonUtils.toRequestBody(JSONObject())
    ): Call<String>

    /**
     * FormUrlEncoded sends the fields map as the form body, and queries still go into the URL.
     */
    @FormUrlEncoded
    @POST
    fun postForm(
            @Url url: String,
            @AddCommonParam useCache: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap queries: Map<String, String> = mutableMapOf(),
            @FieldMap fields: Map<String, String> = mutableMapOf()
    ): Call<String>

    /**
     * Sends the same form POST as postForm, but returns the package's response Call type.
     */
    @FormUrlEncoded
    @POST
    fun postFormFetch(
        @Url url: String,
        @AddCommonParam useCache: Boolean = true,
        @HeaderMap headers: Map<String, String> = mutableMapOf(),
        @QueryMap queries: Map<String, String> = mutableMapOf(),
        @FieldMap fields: Map<String, String> = mutableMapOf()
    ): com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<String>

    /**
     * Streams the result as TypedInput and, like post, defaults the body to an empty JSON object.
     */
    @Streaming
    @POST
    fun postTypedInput(
            @Url url: String,
            @AddCommonParam useCache: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap queries: Map<String, String> = mutableMapOf(),
            @Body body: TypedOutput = JsonUtils.toRequestBody(JSONObject())
    ): Call<TypedInput>

    /**
     * Takes form fields and streams the result as TypedInput.
     */
    @Streaming
    @FormUrlEncoded
    @POST
    fun postFormTypedInput(
            @Url url: String,
            @AddCommonParam useCache: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap queries: Map<String, String> = mutableMapOf(),
            @FieldMap fields: Map<String, String> = mutableMapOf()
    ): Call<TypedInput>

    /**
     * Matches post, including the empty-JSON default body, but returns the package's response Call
     * type.
     */
    @POST
    fun postFetch(
            @Url url: String,
            @AddCommonParam useCache: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap queries: Map<String, String> = mutableMapOf(),
            @Body body: TypedOutput = JsonUtils.toRequestBody(JSONObject())
    ): com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<String>
}
