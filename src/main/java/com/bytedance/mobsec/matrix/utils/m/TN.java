/*
 * Declares two Retrofit2 endpoints that return the raw body. p1 posts body and p2 gets; both go to
 * a full url with the given headers. @Streaming leaves the response as an unread TypedInput stream
 * instead of reading it into memory first.
 */
package com.bytedance.mobsec.matrix.utils.m;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;

/**
 * The security bridge's requests through Retrofit: a POST with a body and a GET, each to the
 * whole url, answering the raw body.
 */
public interface TN {
    @Streaming
    @POST
    Call<TypedInput> p1(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    @Streaming
    @GET
    Call<TypedInput> p2(@Url String url, @HeaderList List<Header> headers);
}
