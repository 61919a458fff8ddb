package com.bytedance.minigame.transfer.sdk.base.api.network

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.c.aa
import com.bytedance.retrofit2.c.ae
import com.bytedance.retrofit2.c.ag
import com.bytedance.retrofit2.c.b_2
import com.bytedance.retrofit2.c.f
import com.bytedance.retrofit2.c.g
import com.bytedance.retrofit2.c.h
import com.bytedance.retrofit2.c.m
import com.bytedance.retrofit2.c.t
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput
import org.json.JSONObject

/**
 * Every method takes its url per call. Headers, queries and fields default to a new empty map on
 * each call. useCache defaults to true unless a caller passes false.
 */
interface INetworkApi {
    @h
    fun get(
        @ag url: String,
        @a_2 useCache: Boolean = true,
        @m headers: Map<String, String> = mutableMapOf(),
        @aa queries: Map<String, String> = mutableMapOf()
    ): Call<String>

    /**
     * Same parameters as get, but it returns the fetch package's Call rather than the retrofit2
     * Call.
     */
    @h
    fun getFetch(
        @ag url: String,
        @a_2 useCache: Boolean = true,
        @m headers: Map<String, String> = mutableMapOf(),
        @aa queries: Map<String, String> = mutableMapOf()
    ): com.bytedance.minigame.transfer.sdk.base.api.network.fetch.Call<String>

    /**
     * Same parameters as get, but the response arrives as TypedInput instead of String, and
     * decoding is left to the caller.
     */
    @ae
    @h
    fun getTypedInput(
        @ag url: String,
        @a_2 useCache: Boolean = true,
        @m headers: Map<String, String> = mutableMapOf(),
        @aa queries: Map<String, String> = mutableMapOf()
    ): Call<TypedInput>

    /**
     * With no body given, the body defaults to an empty JSON object, built freshly through
     * JsonUtils.toTypedOutput on each call.
     */
    @t
    fun post(
        @ag url: String,
        @a_2 useCache: Boolean = true,
        @m headers: Map<String, String> = mutableMapOf(),
        @aa queries: Map<String, String> = mutableMapOf(),
        @b_2 body: TypedOutput = JsonUtils.toTypedOutput(JSONObject())
    ): Call<String>

    /**
     * Takes a fields map in place of a body. An empty map is the default.
     */
    @g
    @t
    fun postForm(
            @ag url: String,
            @a_2 useCache: Boolean = true,
            @m headers: Map<String, String> = mutableMapOf(),
            @aa queries: Map<String, String> = mutableMapOf(),
            @f fields: Map<String, String> = mutableMapOf()
    ): Call<String>

    @g
    @t
    fun postFormFetch(
        @ag url: String,
        @a_2 useCache: Boolean = true,
        @m headers: Map<String, String> = mutableMapOf(),
        @aa queries: Map<String, String> = mutableMapOf(),
        @f fields: Map<String, String> = mutableMapOf()
    ): com.bytedance.minigame.transfer.sdk.base.api.network.fetch.Call<String>

    @ae
    @t
    fun postTypedInput(
            @ag url: String,
            @a_2 useCache: Boolean = true,
            @m headers: Map<String, String> = mutableMapOf(),
            @aa queries: Map<String, String> = mutableMapOf(),
            @b_2 body: TypedOutput = JsonUtils.toTypedOutput(JSONObject())
    ): Call<TypedInput>

    /**
     * Pairs the fields parameter of postForm with the TypedInput result of postTypedInput.
     */
    @ae
    @g
    @t
    fun postFormTypedInput(
            @ag url: String,
            @a_2 useCache: Boolean = true,
            @m headers: Map<String, String> = mutableMapOf(),
            @aa queries: Map<String, String> = mutableMapOf(),
            @f fields: Map<String, String> = mutableMapOf()
    ): Call<TypedInput>

    /**
     * Like post, with the body also defaulting to an empty JSON object, but it returns the fetch
     * package's Call.
     */
    @t
    fun postFetch(
            @ag url: String,
            @a_2 useCache: Boolean = true,
            @m headers: Map<String, String> = mutableMapOf(),
            @aa queries: Map<String, String> = mutableMapOf(),
            @b_2 body: TypedOutput = JsonUtils.toTypedOutput(JSONObject())
    ): com.bytedance.minigame.transfer.sdk.base.api.network.fetch.Call<String>
}
