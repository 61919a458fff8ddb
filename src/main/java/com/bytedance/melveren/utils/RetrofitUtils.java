/*
 * Creates Retrofit2 instances and caches one per base URL. A process-wide interceptor list is
 * added to every new instance before that instance's own interceptors. Whenever that list changes,
 * the cache is emptied so the next getRetrofit rebuilds with the new list. Instances returned by
 * createRetrofit directly are not cached and keep the interceptors they were built with. Without a
 * client factory, each instance uses one that builds a RetrofitInterceptor over MelveRenInit's
 * context.
 */
package com.bytedance.melveren.utils;

import com.bytedance.frameworks.baselib.network.http.gson.GsonConverterFactory;
import com.bytedance.frameworks.baselib.network.http.ok3.client.RetrofitInterceptor;
import com.bytedance.melveren.MelveRenInit;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit2;
import com.bytedance.retrofit2.b.MetricsProvider;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the Retrofit fork's instances: each one gets the global interceptors registered so far,
 * then its own, and sends through the OkHttp client unless another client is given.
 */
public final class RetrofitUtils {
    /**
     * Copy-on-write so createRetrofit can iterate while another thread adds or removes;
     * addInterceptor refuses null and duplicates.
     */
    private static final List<Interceptor> globalInterceptors = new CopyOnWriteArrayList<>();
    private static final Map<String, Retrofit2> retrofitsByUrl = new ConcurrentHashMap<>();
    /**
     * The context is read each time the factory is invoked, not at class load, so it picks up
     * MelveRenInit's context once init has run.
     */
    private static final MetricsProvider.ProviderFactory defaultClientProvider = () -> new RetrofitInterceptor(MelveRenInit.getContext());

    private RetrofitUtils() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !globalInterceptors.contains(interceptor)) {
            globalInterceptors.add(interceptor);
            // Cached instances were built with the old list; clearing the cache makes getRetrofit
            // build fresh ones on the next call.
            retrofitsByUrl.clear();
        }
    }

    public static void removeInterceptor(Interceptor interceptor) {
        if (globalInterceptors.remove(interceptor)) {
            retrofitsByUrl.clear();
        }
    }

    public static MetricsProvider.ProviderFactory defaultClientProvider() {
        return defaultClientProvider;
    }

    public static Retrofit2 createRetrofit(List<Interceptor> interceptors, List<? extends Converter.ConverterFactory> converterFactories,
                                           List<? extends CallAdapter.CallAdapterFactory> callAdapterFactories,
                                           MetricsProvider.ProviderFactory clientProvider, String baseUrl) {
        Retrofit2.Builder builder = new Retrofit2.Builder()
                .setEndpoint(baseUrl)
                .client(clientProvider != null ? clientProvider : defaultClientProvider);
        // Global interceptors are added before the caller's list, so they always come first in the
        // builder.
        for (Interceptor interceptor : globalInterceptors) {
            builder.addInterceptor(interceptor);
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (converterFactories != null) {
            for (Converter.ConverterFactory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        }
        if (callAdapterFactories != null) {
            for (CallAdapter.CallAdapterFactory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        }
        return builder.build();
    }

    /**
     * The shared instance for that base URL, with Gson and the global interceptors.
     */
    public static Retrofit2 getRetrofit(String baseUrl) {
        // A null baseUrl makes ConcurrentHashMap.get throw NullPointerException.
        Retrofit2 retrofit = retrofitsByUrl.get(baseUrl);
        if (retrofit == null) {
            // Null lists skip their loops in createRetrofit and a null client factory selects the
            // default one; Gson is the only converter.
            retrofit = createRetrofit(null, java.util.Collections.singletonList(GsonConverterFactory.create()), null, null, baseUrl);
            retrofitsByUrl.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static <S> S createService(String baseUrl, Class<S> service) {
        return getRetrofit(baseUrl).create(service);
    }
}
