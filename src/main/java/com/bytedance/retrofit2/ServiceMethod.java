/*
 * Turns one annotated interface method into a reusable request template and converts each response
 * body. The constructor reads the method annotations first, so the form and multipart flags are
 * already set when each parameter is parsed into a ParameterHandler. It also picks the call
 * adapter, then the response converter from that adapter's response type. For every call,
 * toRequest starts a fresh RequestBuilder from the template and lets each handler write its
 * argument into it, in parameter order. It then resolves the URL against the base URL. adapt hands
 * the call to the adapter, and toResponse hands the body to the converter.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.MetricsHook;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.MetricsProvider;
import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Enable;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.HeaderMap;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.Id;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Priority;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Tag;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.FormBody;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One method of a service interface, read once from its annotations: it builds the
 * {@link Request} for each set of arguments and converts the answer's body.
 */
final class ServiceMethod<T> {
    /**
     * Copied from the Retrofit2 instance at construction, so every call of this method shares the
     * same provider, executor, interceptor list and hook objects.
     */
    final MetricsProvider.ProviderFactory callProvider;
    final Executor httpExecutor;
    final List<Interceptor> interceptors;
    final MetricsHook responseInterceptor;
    /**
     * Fixed per method: streaming comes from Streaming, and priorityLevel comes from Priority, or
     * 3 when that annotation is absent.
     */
    final boolean streaming;
    final int priorityLevel;

    private final Retrofit2 retrofit;
    private final Method method;
    private final CallAdapter<T, ?> callAdapter;
    private final Converter<TypedInput, T> responseConverter;
    private String httpMethod;
    /**
     * Empty until setHttpMethod stores the GET or POST value; resolveUrl turns an empty value into
     * the base URL alone, unless a Url parameter replaces it.
     */
    private String relativeUrl = "";
    /**
     * Method-level headers from Headers, filled only in the constructor and copied into each
     * RequestBuilder, so calls never change this list.
     */
    private final List<Header> headers = new ArrayList<>();
    private boolean isFormEncoded;
    private boolean isMultipart;
    /**
     * One handler per parameter, in declaration order; toRequest pairs handler i with argument i.
     */
    private final ParameterHandler[] parameterHandlers;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit2 retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        this.callProvider = retrofit.clientProvider;
        this.httpExecutor = retrofit.httpExecutor;
        this.interceptors = retrofit.interceptors;
        this.responseInterceptor = retrofit.responseInterceptor;

        Type returnType = method.getGenericReturnType();
        // A return type such as List<String> passes, while List<?> or a bare type variable fails
        // here, before any adapter lookup.
        if (RetrofitUtils2.hasUnresolvableType(returnType)) {
            throw methodError("Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw methodError("Service methods cannot return void.");
        }
        Annotation[] methodAnnotations = method.getAnnotations();
        // The adapter must come first, because the chosen adapter's responseType() decides which
        // body type the converter has to produce.
        this.callAdapter = (CallAdapter<T, ?>) retrofit.callAdapter(returnType, methodAnnotations);
        this.responseConverter = retrofit.responseBodyConverter(callAdapter.responseType(), methodAnnotations);

        boolean streamingFlag = false;
        int priority = 3;
        // Annotations not listed here are ignored; a second HTTP method annotation throws in
        // setHttpMethod.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof GET) {
                setHttpMethod("GET", ((GET) annotation).value());
            } else if (annotation instanceof POST) {
                setHttpMethod("POST", ((POST) annotation).value());
            } else if (annotation instanceof Headers) {
                for (String header : ((Headers) annotation).value()) {
                    // Example: "Accept: text/plain" has its colon at index 6, giving name "Accept"
                    // and value "text/plain". A leading colon (index 0), no colon (-1) or a colon
                    // as the last character is rejected.
                    int colon = header.indexOf(':');
                    if (colon <= 0 || colon == header.length() - 1) {
                        throw methodError("@Headers value must be in the form \"Name: Value\". Found: \"%s\"", header);
                    }
                    headers.add(new Header(header.substring(0, colon).trim(), header.substring(colon + 1).trim()));
                }
            } else if (annotation instanceof FormUrlEncoded) {
                isFormEncoded = true;
            } else if (annotation instanceof Multipart) {
                isMultipart = true;
            } else if (annotation instanceof Streaming) {
                streamingFlag = true;
            } else if (annotation instanceof Priority) {
                // A Priority annotation overrides the starting value of 3.
                priority = ((Priority) annotation).value();
            }
        }
        if (httpMethod == null) {
            throw methodError("HTTP method annotation is required (e.g., @GET, @POST, etc.).");
        }
        // Form and multipart bodies are allowed only on POST, the one recognised method that
        // carries a body here.
        if ((isFormEncoded || isMultipart) && !"POST".equals(httpMethod)) {
            throw methodError("FormUrlEncoded and Multipart can only be specified on HTTP methods with request body (e.g., @POST).");
        }
        this.streaming = streamingFlag;
        this.priorityLevel = priority;

        Type[] parameterTypes = method.getGenericParameterTypes();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // Must follow the method-annotation loop, because the Body, FieldMap and PartMap checks in
        // parseParameter read isFormEncoded and isMultipart.
        parameterHandlers = new ParameterHandler[parameterTypes.length];
        for (int p = 0; p < parameterTypes.length; p++) {
            parameterHandlers[p] = parseParameter(p, parameterTypes[p], parameterAnnotations[p], methodAnnotations);
        }
    }

    private void setHttpMethod(String name, String value) {
        // httpMethod doubles as the marker that GET or POST has already been seen.
        if (httpMethod != null) {
            throw methodError("Only one HTTP method is allowed. Found: %s and %s.", httpMethod, name);
        }
        httpMethod = name;
        relativeUrl = value;
    }

    private ParameterHandler parseParameter(int p, Type type, Annotation[] annotations, Annotation[] methodAnnotations) {
        // Only the first recognised annotation on a parameter counts: its handler is returned at
        // once, and the parameter's other annotations are not examined.
        for (Annotation annotation : annotations) {
            if (annotation instanceof Url) {
                // Replaces the template URL; a null argument becomes null, which resolveUrl treats
                // as empty, so the request goes to the base URL.
                return (builder, value) -> builder.url = value == null ? null : value.toString();
            } else if (annotation instanceof Query) {
                final Query query = (Query) annotation;
                // The converter is looked up once here, not on every call; a null argument is
                // skipped, so no query pair is written.
                final Converter<Object, String> converter = retrofit.stringConverter(type, annotations);
                return (builder, value) -> {
                    if (value != null) {
                        builder.addQuery(query.value(), converter.convert(value), query.encode());
                    }
                };
            } else if (annotation instanceof QueryMap) {
                final boolean encode = ((QueryMap) annotation).encode();
                return (builder, value) -> {
                    if (value != null) {
                        // Entries go through toString, not a converter; pairs with a null key or
                        // value are dropped, and their order follows the map's iteration order.
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                builder.addQuery(entry.getKey().toString(), entry.getValue().toString(), encode);
                            }
                        }
                    }
                };
            } else if (annotation instanceof com.bytedance.retrofit2.http.Header) {
                final String name = ((com.bytedance.retrofit2.http.Header) annotation).value();
                final Converter<Object, String> converter = retrofit.stringConverter(type, annotations);
                return (builder, value) -> {
                    if (value != null) {
                        // Added after the Headers values that toRequest copies in first, so a
                        // header with the same name appears twice instead of being replaced.
                        builder.headers.add(new Header(name, converter.convert(value)));
                    }
                };
            } else if (annotation instanceof HeaderMap) {
                return (builder, value) -> {
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                builder.headers.add(new Header(entry.getKey().toString(), entry.getValue().toString()));
                            }
                        }
                    }
                };
            } else if (annotation instanceof HeaderList) {
                return (builder, value) -> {
                    if (value != null) {
                        // Each non-null element is cast to Header, so an element of any other type
                        // fails with ClassCastException while the request is being built.
                        for (Object header : (List<?>) value) {
                            if (header != null) {
                                builder.headers.add((Header) header);
                            }
                        }
                    }
                };
            } else if (annotation instanceof Body) {
                // Such a body would clash with the FormBody or multipart container that toRequest
                // creates and prefers for these methods.
                if (isFormEncoded || isMultipart) {
                    throw parameterError(p, "@Body parameters cannot be used with form or multi-part encoding.");
                }
                final Converter<Object, TypedOutput> converter = retrofit.requestBodyConverter(type, annotations, methodAnnotations);
                return (builder, value) -> {
                    // Checked at call time, because the argument is only known then.
                    if (value == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    builder.body = converter.convert(value);
                };
            } else if (annotation instanceof FieldMap) {
                if (!isFormEncoded) {
                    throw parameterError(p, "@FieldMap parameters can only be used with form encoding.");
                }
                final boolean encode = ((FieldMap) annotation).encode();
                return (builder, value) -> {
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                // The single encode flag applies to both the field name and its
                                // value.
                                builder.formBody.addFieldEncoded(entry.getKey().toString(), encode, entry.getValue().toString(), encode);
                            }
                        }
                    }
                };
            } else if (annotation instanceof PartMap) {
                if (!isMultipart) {
                    throw parameterError(p, "@PartMap parameters can only be used with multipart encoding.");
                }
                final String encoding = ((PartMap) annotation).encoding();
                return (builder, value) -> {
                    if (value != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                            if (entry.getKey() != null && entry.getValue() != null) {
                                // Each value must already be a TypedOutput: it is cast, not
                                // converted, and every part gets the same encoding string.
                                builder.multipart.addPart(entry.getKey().toString(), encoding, (TypedOutput) entry.getValue());
                            }
                        }
                    }
                };
            } else if (annotation instanceof AddCommonParam || annotation instanceof Enable) {
                // Only Boolean.TRUE enables it, and false or null turn it off; without such a
                // parameter, the RequestBuilder default of true remains.
                return (builder, value) -> builder.addCommonParam = Boolean.TRUE.equals(value);
            } else if (annotation instanceof MaxLength) {
                // null maps to -1, the value RequestBuilder starts with; any Number is narrowed
                // with intValue, for example 5000L becomes 5000.
                return (builder, value) -> builder.maxLength = value == null ? -1 : ((Number) value).intValue();
            } else if (annotation instanceof ExtraInfo) {
                return (builder, value) -> builder.extraInfo = value;
            } else if (annotation instanceof Tag) {
                return (builder, value) -> builder.tag = value;
            } else if (annotation instanceof Id) {
                // null maps to 0, the RequestBuilder default.
                return (builder, value) -> builder.requestId = value == null ? 0 : ((Number) value).intValue();
            }
        }
        // Reached when no annotation matched, including a parameter with no annotations at all;
        // parameterError numbers the parameter from 1.
        throw parameterError(p, "No Retrofit annotation found.");
    }

    /**
     * Builds the request from the arguments; metrics, when given, travel with it.
     */
    Request toRequest(RetrofitMetrics metrics, Object[] args) throws IOException {
        // A new builder per call keeps the arguments of one call out of the next.
        RequestBuilder builder = new RequestBuilder();
        builder.url = relativeUrl;
        // Method-level headers go in first, so headers from parameters follow them in the final
        // list.
        builder.headers.addAll(headers);
        // These containers must exist before the handlers run, because FieldMap and PartMap
        // handlers add straight into them.
        if (isFormEncoded) {
            builder.formBody = new FormBody();
        } else if (isMultipart) {
            builder.multipart = new MultipartTypedOutput();
        }
        // A null args array counts as zero arguments, which matches only a method with no
        // parameters.
        int count = args == null ? 0 : args.length;
        if (count != parameterHandlers.length) {
            throw new IllegalArgumentException("Argument count (" + count + ") doesn't match expected count (" + parameterHandlers.length + ")");
        }
        for (int i = 0; i < count; i++) {
            parameterHandlers[i].apply(builder, args[i]);
        }
        // The form or multipart container takes precedence over builder.body; the constructor
        // already forbids Body together with either, so at most one source is set.
        TypedOutput body = builder.body;
        if (builder.formBody != null) {
            body = builder.formBody;
        } else if (builder.multipart != null) {
            body = builder.multipart;
        }
        // Every option set here overrides the Request.Builder defaults, so addCommonParam is true
        // unless a parameter turned it off.
        Request.Builder request = new Request.Builder()
                .url(builder.resolveUrl(retrofit.baseUrl()))
                .method(httpMethod, body)
                .headers(builder.headers)
                .priority(priorityLevel)
                .streaming(streaming)
                .maxLength(builder.maxLength)
                .addCommonParam(builder.addCommonParam)
                .extraInfo(builder.extraInfo)
                .tag(builder.tag)
                .requestId(builder.requestId);
        Request result = request.build();
        // Metrics are attached after build; when none are passed, the request keeps the metrics
        // field of a new Request.Builder.
        if (metrics != null) {
            result.setMetrics(metrics);
        }
        return result;
    }

    T toResponse(TypedInput body) throws IOException {
        // The converter chosen at construction does all the decoding; its IOException propagates
        // to the caller.
        return responseConverter.convert(body);
    }

    T convertBody(TypedInput body) throws IOException {
        // Same conversion as toResponse.
        return toResponse(body);
    }

    RetrofitMetrics.Factory getMetricsFactory() {
        return retrofit.metricsFactory;
    }

    /**
     * The adapter decides which object is returned to the caller of the interface method.
     */
    Object adapt(Call<T> call) {
        return callAdapter.adapt(call);
    }

    private RuntimeException methodError(String message, Object... args) {
        // Each message ends with the declaring class's simple name and the method name, as in
        // "...\n    for method Api.getUser".
        return new IllegalArgumentException(String.format(message, args) + "\n    for method " + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    private RuntimeException parameterError(int p, String message) {
        // p is zero-based, so the first parameter is reported as #1.
        return methodError(message + " (parameter #" + (p + 1) + ")");
    }

    interface ParameterHandler {
        /**
         * Runs once per call with that parameter's argument, which may be null; the IOException
         * comes from converters or from query encoding.
         */
        void apply(RequestBuilder builder, Object value) throws IOException;
    }

    /**
     * The parts of a request while the arguments are applied.
     */
    static final class RequestBuilder {
        /**
         * Starts as the template URL and may be replaced by a Url parameter.
         */
        String url;
        /**
         * Query pairs already joined with '&', without a leading '?'.
         */
        final StringBuilder query = new StringBuilder();
        final List<Header> headers = new ArrayList<>();
        TypedOutput body;
        FormBody formBody;
        MultipartTypedOutput multipart;
        /**
         * Defaults: common params on, no length limit (-1) and request id 0.
         */
        boolean addCommonParam = true;
        int maxLength = -1;
        Object extraInfo;
        Object tag;
        int requestId;

        void addQuery(String name, String value, boolean encode) throws UnsupportedEncodingException {
            // Example: addQuery("q", "a b", true) then addQuery("n", "1", false) gives
            // "q=a+b&n=1", because URLEncoder uses form encoding, where a space becomes '+'.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode ? URLEncoder.encode(name, "UTF-8") : name)
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }

        /**
         * An absolute URL stands alone; a relative one is joined to the base URL with one slash.
         */
        String resolveUrl(String baseUrl) {
            String target = url == null ? "" : url;
            if (!target.startsWith("http://") && !target.startsWith("https://")) {
                if (target.isEmpty()) {
                    target = baseUrl;
                } else if (baseUrl.endsWith("/") && target.startsWith("/")) {
                    target = baseUrl + target.substring(1);
                } else if (baseUrl.endsWith("/") || target.startsWith("/")) {
                    target = baseUrl + target;
                } else {
                    target = baseUrl + "/" + target;
                }
            }
            if (query.length() == 0) {
                return target;
            }
            return target + (target.indexOf('?') < 0 ? '?' : '&') + query;
        }
    }
}
