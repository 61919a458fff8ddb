package com.bytedance.melveren;

import com.bytedance.retrofit2.c.aa;
import com.bytedance.retrofit2.c.ae;
import com.bytedance.retrofit2.c.ag;
import com.bytedance.retrofit2.c.f;
import com.bytedance.retrofit2.c.l;
import com.bytedance.retrofit2.c.o;
import com.bytedance.retrofit2.c.q;
import com.bytedance.retrofit2.c.t;
import com.bytedance.retrofit2.c.w;
import com.bytedance.retrofit2.f_2;

import java.util.List;
import java.util.Map;

public abstract interface INetworkApi
{
  /**
   * doGet and doGetBytes take the same parameters and differ only in the declared response type.
   */
  @com.bytedance.retrofit2.c.h
  public abstract f_2<String> doGet(@com.bytedance.retrofit2.c.a_2 boolean addCommonParams, @o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap, @l List<com.bytedance.retrofit2.b.b_2> headers, @com.bytedance.retrofit2.c.d_2 Object extraInfo);
  
  @com.bytedance.retrofit2.c.h
  public abstract f_2<com.bytedance.retrofit2.mime.h> doGetBytes(@com.bytedance.retrofit2.c.a_2 boolean addCommonParams, @o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap, @l List<com.bytedance.retrofit2.b.b_2> headers, @com.bytedance.retrofit2.c.d_2 Object extraInfo);
  
  /**
   * Unlike the GET methods, doPost has no addCommonParams flag, so callers cannot choose it per
   * request.
   */
  @com.bytedance.retrofit2.c.g
  @t
  public abstract f_2<String> doPost(@o int maxLength, @ag String url, @aa Map<String, String> queryMap, @f(beg = true) Map<String, String> fieldMap, @l List<com.bytedance.retrofit2.b.b_2> headers, @com.bytedance.retrofit2.c.d_2 Object extraInfo);
  
  @ae
  @com.bytedance.retrofit2.c.h
  public abstract f_2<com.bytedance.retrofit2.mime.h> downloadFile(@com.bytedance.retrofit2.c.a_2 boolean addCommonParams, @o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap);
  
  /**
   * This overload adds headers and extraInfo; the shorter one above sends neither.
   */
  @ae
  @com.bytedance.retrofit2.c.h
  public abstract f_2<com.bytedance.retrofit2.mime.h> downloadFile(@com.bytedance.retrofit2.c.a_2 boolean addCommonParams, @o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap, @l List<com.bytedance.retrofit2.b.b_2> headers, @com.bytedance.retrofit2.c.d_2 Object extraInfo);
  
  /**
   * postBody and postMultiPart take no extraInfo argument, unlike the GET, POST and download
   * methods.
   */
  @t
  public abstract f_2<String> postBody(@o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap, @com.bytedance.retrofit2.c.b_2 com.bytedance.retrofit2.mime.i body, @l List<com.bytedance.retrofit2.b.b_2> headers);
  
  @q
  @t
  public abstract f_2<String> postMultiPart(@o int maxLength, @ag String url, @aa(beg = true) Map<String, String> queryMap, @w Map<String, com.bytedance.retrofit2.mime.i> partMap, @l List<com.bytedance.retrofit2.b.b_2> headers);
}
