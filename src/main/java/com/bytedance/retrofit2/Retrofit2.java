/*
 * Builder collects the endpoint, client provider, interceptors, factories and executors; build
 * fills in defaults and appends the platform's factories. create returns a dynamic proxy. Each
 * abstract method call is parsed once into a ServiceMethod, cached per Method, and wrapped in a
 * new SsHttpCall holding that invocation's arguments. The method's call adapter turns the call
 * into the declared return type. Converter and adapter lookups walk their factory lists in order
 * and take the first non-null answer, so earlier factories win.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.MetricsHook;
import com.bytedance.retrofit2.b.MetricsProvider;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Turns a Java interface of annotated methods into calls: each method becomes a
 * {@link ServiceMethod}, each invocation an {@link SsHttpCall} that the raw client made by the
 * client provider sends, adapted to the method's return type.
 */
public final class Retrofit2 {
    /**
     * Shared by every instance built without its own http executor, and created lazily on the
     * first such build.
     */
    private static volatile Executor defaultHttpExecutor;

    /**
     * A method's annotations are parsed once per Method. ConcurrentHashMap lets proxies on several
     * threads read and fill the cache at the same time.
     */
    private final Map<Method, ServiceMethod<?>> serviceMethodCache = new ConcurrentHashMap<>();
    final Endpoint server;
    final MetricsProvider.ProviderFactory clientProvider;
    final List<Interceptor> interceptors;
    final List<Converter.ConverterFactory> converterFactories;
    final List<CallAdapter.CallAdapterFactory> callAdapterFactories;
    final Executor httpExecutor;
    final Executor callbackExecutor;
    final MetricsHook responseInterceptor;
    final RetrofitMetrics.Factory metricsFactory;

    Retrofit2(Builder builder, List<Converter.ConverterFactory> converterFactories, List<CallAdapter.CallAdapterFactory> callAdapterFactories) {
        this.server = builder.server;
        this.clientProvider = builder.clientProvider;
        // Copied before wrapping, so later additions to the builder's list do not reach this
        // instance.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.converterFactories = Collections.unmodifiableList(converterFactories);
        this.callAdapterFactories = Collections.unmodifiableList(callAdapterFactories);
        this.httpExecutor = builder.httpExecutor;
        this.callbackExecutor = builder.callbackExecutor;
        this.responseInterceptor = builder.responseInterceptor;
        this.metricsFactory = builder.metricsFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        // Proxy.newProxyInstance accepts only interfaces, so a class is rejected up front with a
        // clearer message.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString run on the handler object itself and never turn
                // into a request.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // A default interface method runs its own body through Platform instead of
                // becoming a request.
                if (Platform.getInstance().isDefaultMethod(method)) {
                    return Platform.getInstance().invokeDefaultMethod(method, service, proxy, args);
                }
                ServiceMethod<Object> serviceMethod = (ServiceMethod<Object>) loadServiceMethod(method);
                // For a method with no parameters the proxy passes args as null. An empty array
                // replaces it, so SsHttpCall always gets an array. Each invocation builds a new
                // call.
                return serviceMethod.adapt(new SsHttpCall<>(serviceMethod, args == null ? new Object[0] : args));
            }
        });
    }

    /**
     * Two threads may both build a ServiceMethod for the same Method. putIfAbsent keeps only the
     * first one stored and the other is discarded, so every caller gets the same instance.
     */
    ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> result = serviceMethodCache.get(method);
        if (result == null) {
            result = new ServiceMethod<>(this, method);
            ServiceMethod<?> previous = serviceMethodCache.putIfAbsent(method, result);
            if (previous != null) {
                result = previous;
            }
        }
        return result;
    }

    public Endpoint server() {
        return server;
    }

    /**
     * Reads the url from the endpoint on every call; the instance does not store it.
     */
    public String baseUrl() {
        return server.getUrl();
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Factories are tried in list order, the caller's before the platform's (see build). The first
     * non-null adapter wins; if none answers, an exception is thrown.
     */
    public CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.CallAdapterFactory factory : callAdapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType + ".");
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<T, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        for (Converter.ConverterFactory factory : converterFactories) {
            Converter<?, TypedOutput> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, TypedOutput>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate TypedOutput converter for " + type + ".");
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<TypedInput, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.ConverterFactory factory : converterFactories) {
            Converter<TypedInput, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<TypedInput, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate TypedInput converter for " + type + ".");
    }

    /**
     * The converter that turns a query, field or header value into text; toString when no
     * factory offers one.
     */
    @SuppressWarnings("unchecked")
    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        for (Converter.ConverterFactory factory : converterFactories) {
            Converter<?, String> converter = factory.stringBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<T, String>) converter;
            }
        }
        return (Converter<T, String>) BuiltInConverters.ToStringConverter.INSTANCE;
    }

    /**
     * Double-checked locking on the volatile field creates one cached thread pool for the whole
     * process, however many instances are built. The pool starts threads on demand and reuses idle
     * ones.
     */
    static Executor defaultHttpExecutor() {
        if (defaultHttpExecutor == null) {
            synchronized (Retrofit2.class) {
                if (defaultHttpExecutor == null) {
                    defaultHttpExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return defaultHttpExecutor;
    }

    /**
     * The setters reject null, except responseInterceptor and metricsFactory. build requires the
     * endpoint and the client provider; everything else has a default. Interceptors and factories
     * are kept in the order they were added.
     */
    public static final class Builder {
        private Endpoint server;
        private MetricsProvider.ProviderFactory clientProvider;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.ConverterFactory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>();
        private Executor httpExecutor;
        private Executor callbackExecutor;
        private MetricsHook responseInterceptor;
        private RetrofitMetrics.Factory metricsFactory;

        public Builder setEndpoint(String url) {
            // A String url is wrapped in an Endpoint through Endpoints.ofUrl, so both overloads
            // end up in the same field.
            return setEndpoint(Endpoints.ofUrl(Objects.requireNonNull(url, "url == null")));
        }

        public Builder setEndpoint(Endpoint endpoint) {
            this.server = Objects.requireNonNull(endpoint, "endpoint == null");
            return this;
        }

        public Builder client(MetricsProvider.ProviderFactory provider) {
            this.clientProvider = Objects.requireNonNull(provider, "provider == null");
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(Objects.requireNonNull(interceptor, "interceptor == null"));
            return this;
        }

        public Builder addConverterFactory(Converter.ConverterFactory factory) {
            converterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            callAdapterFactories.add(Objects.requireNonNull(factory, "factory == null"));
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = Objects.requireNonNull(executor, "executor == null");
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = Objects.requireNonNull(executor, "executor == null");
            return this;
        }

        public Builder responseInterceptor(MetricsHook hook) {
            // null is accepted here and leaves the built instance with no response hook.
            this.responseInterceptor = hook;
            return this;
        }

        /**
         * If this receives null or is never called, build uses the RetrofitMetrics constructor as
         * the factory.
         */
        public Builder metricsFactory(RetrofitMetrics.Factory factory) {
            this.metricsFactory = factory;
            return this;
        }

        public Retrofit2 build() {
            if (server == null) {
                throw new IllegalStateException("Endpoint may not be null.");
            }
            if (clientProvider == null) {
                throw new IllegalStateException("ClientProvider may not be null.");
            }
            Platform platform = Platform.getInstance();
            // Defaults are written back into the builder's fields, so a second build from the same
            // builder reuses them.
            if (httpExecutor == null) {
                httpExecutor = defaultHttpExecutor();
            }
            if (callbackExecutor == null) {
                callbackExecutor = platform.callbackExecutor();
            }
            if (metricsFactory == null) {
                metricsFactory = RetrofitMetrics::new;
            }
            // The caller's adapter factories come first, then the platform's for callbackExecutor.
            // A caller's factory therefore wins for any type that both can handle.
            List<CallAdapter.CallAdapterFactory> adapters = new ArrayList<>(callAdapterFactories);
            adapters.addAll(platform.createCallAdapterFactories(callbackExecutor));
            // Converter order is BuiltInConverters, then the caller's factories, then the
            // platform's, and each lookup takes the first match.
            List<Converter.ConverterFactory> converters = new ArrayList<>();
            converters.add(new BuiltInConverters());
            converters.addAll(converterFactories);
            converters.addAll(platform.createConverterFactories());
            return new Retrofit2(this, converters, adapters);
        }
    }
}
