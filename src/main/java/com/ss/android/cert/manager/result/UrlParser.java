/*
 * Splits an http or https URL into a base and a path. The base holds the scheme, the host and an
 * optional port, and ends in a slash; the path keeps any query. Call parse before the getters,
 * because until then, or if the URL is rejected, both return null.
 */
package com.ss.android.cert.manager.result;

import android.text.TextUtils;

import java.net.URL;

public class UrlParser {
   private static final String TAG="ParserUrl";
   private String mUrl;
   private String baseUrl;
   private String path;
   public UrlParser(String url){
      this.mUrl= url;
   }
   public String getBaseUrl(){
      return baseUrl;
   }
   public String getPath(){
      return path;
   }
   public static boolean isHttpUrl(String url){
      if (TextUtils.isEmpty(url)){
         return false;
      }
      // Only the prefix is checked, so a string like "httpx" passes here and then fails in new
      // URL.
      return url.startsWith("http")||url.startsWith("https");
   }
   public UrlParser parse(){
      if(!isHttpUrl(mUrl)){
         return this;
      }
      try {
         URL u=new URL(mUrl);
         String protocol=u.getProtocol();
         String host=u.getHost();
         int port=u.getPort();
         StringBuilder sb=new StringBuilder();
         if (host!=null){
            if (protocol!=null){
               sb.append(protocol);
               sb.append("://");
            }
            sb.append(host);
            if (port>0){
               sb.append(':');
               sb.append(port);
            }
            sb.append("/");
         }
         baseUrl=sb.toString();
         path=u.getPath()+(u.getQuery()==null?"": "?"+u.getQuery());
      } catch (Throwable throwable) {
         throwable.printStackTrace();
      }
      return this;
   }
}
