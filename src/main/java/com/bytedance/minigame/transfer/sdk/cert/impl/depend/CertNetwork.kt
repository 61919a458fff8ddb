/*
 * Implements the certification manager's HttpRequester on top of a Retrofit client obtained from
 * the NetworkManager service in ServiceLocator. Each override replaces null arguments with empty
 * values, turns the optional config map into a RequestContext, and hands off to CertNetworkClient.
 * CertNetworkClient picks a Retrofit instance for the URL, builds a call from the CertNetworkApi
 * interface and executes it on the calling thread, blocking until it finishes. Results come back
 * as the raw response body string, and the two error-mapping overrides turn thrown exceptions into
 * integer codes.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import android.util.Pair
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.CronetInternalException
import com.bytedance.frameworks.baselib.network.http.exception.HttpStatusException
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Response2
import com.bytedance.retrofit2.b.Header
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.Enable
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.Id
import com.bytedance.retrofit2.http.Multipart
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.PartMap
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Tag
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.retrofit2.mime.TypedString
import com.bytedance.melveren.config.RequestContext
import com.ss.android.cert.manager.api.HttpRequester
import com.ss.android.cert.manager.constants.UrlConstant
import com.ss.android.cert.manager.result.UrlParser

class CertNetwork : HttpRequester {

  // Sends a GET request with the given query parameters.
  override fun post(
      url: String?,
      headerMap: MutableMap<String, String>?,
      queryMap: MutableMap<String, String>?,
      config: MutableMap<String, Any>?
  ): String {
    // A null url returns an empty string without sending anything, and null maps become empty
    // mutable maps, so the client never receives null.
    return CertNetworkClient.post(
        url = url ?: return "",
        headerMap = headerMap ?: mutableMapOf(),
        queryMap = queryMap ?: mutableMapOf(),
        requestContext = config.buildRequestConfig()
    )
  }

  /**
   * Sends the fields as a form-urlencoded POST through doPost, with the same null handling as
   * post.
   */
  override fun request(
    url: String?,
    headerMap: MutableMap<String, String>?,
    fieldMap: MutableMap<String, String>?,
    config: MutableMap<String, Any>?
  ): String {
    return CertNetworkClient.request(
      url = url ?: return "",
      headerMap = headerMap ?: mutableMapOf(),
      fieldMap = fieldMap ?: mutableMapOf(),
      requestContext = config.buildRequestConfig()
    )
  }

  // Sends a POST request with the given string as body.
  override fun get(
    url: String?,
    headerMap: MutableMap<String, String>?,
    body: String?,
    config: MutableMap<String, Any>?
  ): String {
    return CertNetworkClient.postBody2(
      url = url ?: return "",
      headerMap = headerMap ?: mutableMapOf(),
      body = body ?: "",
      requestContext = config.buildRequestConfig()
    )
  }

  /**
   * Unlike the other three overrides this takes no config map, so no RequestContext is attached,
   * and the id sent with the call is fixed at -1.
   */
  override fun postMultipart(
      url: String?,
      headers: MutableMap<String, String>?,
      parameters: MutableMap<String, String>?,
      files: MutableMap<String, Pair<String, ByteArray>>?
  ): String {
    return CertNetworkClient.postMultiPart2(
        id = -1,
        path = url ?: return "",
        headerMap = headers ?: mutableMapOf(),
        pMap = parameters ?: mutableMapOf(),
        filesMap = files ?: mutableMapOf()
    )
  }

  /**
   * Uses only the exception type: HttpStatusException gives 105, CronetInternalException gives
   * -106, and anything else, including null, gives 0.
   */
  override fun mapErrorCode(e: Throwable?): Int {
    return when {
      e is HttpStatusException -> {
        105
      }
      e is CronetInternalException -> {
        -106
      }
      else -> {
        0
      }
    }
  }

  /**
   * Unlike mapErrorCode, this returns the status code carried by the exception itself, for
   * HttpStatusException or CronetIOException; null or any other throwable gives 0.
   */
  override fun mapNetworkErrorCode(e: Throwable?): Int {
    return when {
      e is HttpStatusException -> {
        e.statusCode
      }
      e is CronetIOException -> {
        e.statusCode
      }
      else -> {
        0
      }
    }
  }

  /**
   * Copies the optional timeout_connect, timeout_read and timeout_write entries onto a new
   * RequestContext. Absent keys keep RequestContext's defaults, and a null map yields a default
   * instance. Any value that is present must be a Long for its cast to succeed.
   */
  private fun Map<String, Any>?.buildRequestConfig() : RequestContext {
    val requestContext = this
    return RequestContext().apply {
      requestContext?.let {
        if (requestContext.containsKey("timeout_connect")) {
          timeoutConnect = requestContext["timeout_connect"] as Long
        }
        if (requestContext.containsKey("timeout_read")) {
          timeoutRead = requestContext["timeout_read"] as Long
        }
        if (requestContext.containsKey("timeout_write")) {
          timeoutWrite = requestContext["timeout_write"] as Long
        }
      }
    }
  }

  object CertNetworkClient {

    /**
     * Runs the call synchronously, so the calling thread waits for the response.
     */
    private fun execute(call: Call<String>): Response2<String>? = call.execute()

    /**
     * Builds the API against the base URL from UrlConstant; the !! throws NullPointerException
     * when the NetworkManager service or its Retrofit instance is missing.
     */
    private fun createDefaultApi(): CertNetworkApi {
      return ServiceLocator.getService(NetworkManager::class.java)?.run {
        getRetrofit(UrlConstant.getBaseUrl())?.create(CertNetworkApi::class.java)
      }!!
    }

    private fun createApiForUrl(url: String): CertNetworkApi {
      if (!url.startsWith("http")) {
        return createDefaultApi()
      }

      return try {
        val parser = UrlParser(url)
        parser.parse()

        ServiceLocator.getService(NetworkManager::class.java)?.run {
          getRetrofit(parser.baseUrl ?: "")?.create(CertNetworkApi::class.java)
        }!!
      } catch (e: Throwable) {
        createDefaultApi()
      }
    }

    fun post(url: String, headerMap: MutableMap<String, String>, queryMap: MutableMap<String, String>, requestContext: Any): String {
      val response = execute(
          createApiForUrl(url).doGet(
              processUrl = true,
              url = url,
              headers = headerMap.toHeaderList(),
              queryMap = queryMap,
              requestContext = requestContext
          )
      )

      // A null response is reported as the literal string "request error" rather than as an
      // exception.
      return if (response == null) "request error" else response.body
    }

    fun request(url: String, headerMap: MutableMap<String, String>, fieldMap: MutableMap<String, String>, requestContext: Any): String {
      val response = execute(
        createApiForUrl(url).doPost(
          processUrl = true,
          url = url,
          headers = headerMap.toHeaderList(),
          fieldMap = fieldMap,
          requestContext = requestContext
        )
      )

      return if (response == null) "request error" else response.body
    }

    fun postBody2(url: String, headerMap: MutableMap<String, String>, body: String, requestContext: Any): String {
      val response = execute(
          createApiForUrl(url).postBody(
              processUrl = true,
              url = url,
              headers = headerMap.toHeaderList(),
              body = TypedString(body),
              requestContext = requestContext)
      )
      return if (response == null) "request error" else response.body
    }

    fun postMultiPart2(id: Int, path: String, headerMap: MutableMap<String, String>,
                               pMap: MutableMap<String, String>, filesMap: Map<String, Pair<String, ByteArray>>): String {
      // Parameter parts go in first and file parts after them in the same map, so a file whose key
      // matches a parameter replaces it. For example, pMap {"a":"1"} with filesMap {"a":("x.png",
      // bytes)} sends part a as the file.
      val typedOutputParts = HashMap<String, TypedOutput>()
      // Entries with a blank name or a blank value are dropped.
      pMap.forEach { (t, u) ->
        if (t.isNotBlank() && u.isNotBlank()) {
          typedOutputParts[t] = TypedString(u)
        }
      }
      if (filesMap.isNotEmpty()) {
        filesMap.forEach { (t, u) ->
          if (t.isNotBlank()) {
            val fileName = u.first
            val fileByteArray = u.second
            // A file needs a non-blank key, a non-blank file name and a non-empty byte array, and
            // is then sent as application/octet-stream under that file name.
            if (!fileName.isNullOrBlank() && fileByteArray != null && fileByteArray.isNotEmpty()) {
              typedOutputParts[t] = TypedByteArray("application/octet-stream", fileByteArray, fileName)
            }
          }
        }
      }
      // Always uses the default base URL rather than createApiForUrl, passes path as the @Url, and
      // sends no query parameters.
      val response = execute(createDefaultApi().postMultiPart(
          processUrl = true,
          id = id,
          url = path,
          headers = headerMap.toHeaderList(),
          files = typedOutputParts,
          urlParts = mutableMapOf()
      ))
      return if (response == null) "request error" else response.body
    }
    /**
     * Skips pairs whose name or value is blank, so {"X-A":"1","X-B":""} yields only X-A, and an
     * empty map gives an empty list.
     */
    private fun MutableMap<String, String>.toHeaderList(): MutableList<Header> {
      val headers = mutableListOf<Header>()
      if (isNotEmpty()) {
        forEach { (t, u) ->
          if (t.isNotBlank() && u.isNotBlank()) {
            headers.add(Header(t, u))
          }
        }
      }
      return headers
    }
  }

  interface CertNetworkApi {

    @FormUrlEncoded
    @POST
    fun doPost(@Enable processUrl: Boolean,
               @Url url: String,
               @HeaderList headers: MutableList<Header>,
               @FieldMap fieldMap: MutableMap<String, String>,
               @Tag requestContext: Any): Call<String>

    @POST
    fun postBody(@Enable processUrl: Boolean,
                 @Url url: String,
                 @HeaderList headers: MutableList<Header>,
                 @Body body: TypedString,
                 @Tag requestContext: Any): Call<String>

    @GET
    fun doGet(@Enable processUrl: Boolean,
              @Url url: String,
              @HeaderList headers: MutableList<com.bytedance.retrofit2.b.Header>,
              @QueryMap queryMap: MutableMap<String, String>,
              @Tag requestContext: Any): Call<String>

    /**
     * Each PartMap entry becomes one part of the body, and urlParts is sent as query parameters.
     */
    @Multipart
    @POST
    fun postMultiPart(@Enable processUrl: Boolean,
                      @Id id: Int,
                      @Url url: String,
                      @HeaderList headers: MutableList<Header>,
                      @QueryMap urlParts: MutableMap<String, String>,
                      @PartMap files: MutableMap<String, TypedOutput>): Call<String>
  }
}
