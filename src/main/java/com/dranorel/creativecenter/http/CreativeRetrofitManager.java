/*
 * Process-wide holder of two lazily built Retrofit clients, one for the main API host and one for
 * the open-service host. Each client has its own cache of service proxies keyed by interface
 * class. A host is chosen from isInternational and the env string of RobotCreativeCenterUtils only
 * when its client is first built, and later changes do not rebuild it. Both clients share the same
 * timeouts, converters, RxJava2 call adapter and interceptor chain.
 */
package com.dranorel.creativecenter.http;

import com.melberix.creativecenter.http.CreativeHttpLoggingInterceptor;

import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.utils.HeaderUti;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class CreativeRetrofitManager {
    private Map<Class<?>, Object> mMap;
    private Map<Class<?>, Object> mOpenServerMap;
    // 打开server 域名
    private Retrofit openServerRetrofit;
    /**
     * When true it overrides env in both host getters; the constructor starts it as false.
     */
    private boolean isInternational;
    private Retrofit mRetrofit;

    private CreativeRetrofitManager() {
        this.mMap = new HashMap<>();
        this.mOpenServerMap = new HashMap<>();
        this.isInternational = false;
    }

    public boolean isInternational() {
        return isInternational;
    }

    /**
     * Enum singleton: the JVM creates the single instance when Singleton is first initialised, so
     * get() needs no locking.
     */
    private enum Singleton {
        instance;
        CreativeRetrofitManager mManager;

        Singleton() {
            this.mManager = new CreativeRetrofitManager();
        }

        private CreativeRetrofitManager get() {
            return mManager;
        }
    }

    public static CreativeRetrofitManager get() {
        return Singleton.instance.get();
    }

    public String getHost() {
        if (isInternational) {
            return "https://intl-api-creation.intl-vendor.example";
        }
        // "test", "staging" and "dev" pick their own hosts, and any other value, including
        // "release", falls to the default host. A switch on a null String throws
        // NullPointerException, so env must be set first.
        switch (RobotCreativeCenterUtils.getInstance().env) {
            case "test":
                return "https://test-api-creation.vendor.example";
            case "staging":
                return "https://staging-api-creation.vendor.example";
            case "dev":
                return "https://dev-api-creation.vendor.example";
            default:
                return "https://api-creation.vendor.example";
        }
    }

    /**
     * These base URLs carry a path, so each ends in "/", as Retrofit requires.
     */
    private String getOpenServerHost() {
        if (isInternational) {
            return "https://intl-gateway.intl-vendor.example/open-service/";
        }
        switch (RobotCreativeCenterUtils.getInstance().env) {
            case "test":
                return "https://test-open-service.vendor.example/";
            case "staging":
                return "https://staging-open-service.vendor.example/";
            case "dev":
                return "https://dev-open-service.vendor.example/";
            default:
                return "https://open-service.vendor.example/";
        }
    }

    /**
     * Clears only the proxy caches. The built Retrofit clients and their hosts stay, so later
     * create calls make fresh proxies against the same hosts.
     */
    public void init() {
        mMap = new HashMap<>();
        mOpenServerMap = new HashMap<>();
    }

    /**
     * Application interceptors run in the order they are added, so the logging interceptor comes
     * last and logs the request with both headers attached. Logging is off when env is "release"
     * and logs full bodies otherwise.
     */
    private void addIntercept(String env, OkHttpClient.Builder builder) {
        CreativeHttpLoggingInterceptor httpLoggingInterceptor = new CreativeHttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel("release".equals(env) ? CreativeHttpLoggingInterceptor.Level.NONE : CreativeHttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A Request is immutable, so a copy is built with the extra header. addHeader
                // appends rather than replacing an existing value.
                Request.Builder builder = chain.request().newBuilder();
                chain.request().url().toString();
                String header = HeaderUti.getHeaderStr();
                builder.addHeader("X-MelbeRix-Mobile-Requested", header);
                return chain.proceed(builder.build());
            }
        });
        builder.addInterceptor(new CreativeHttpHeadInterceptor());
        builder.addInterceptor(httpLoggingInterceptor);
    }

    public <T> T create(final Class<T> service) {
        // Example: the first create(A) builds the client and caches A. create(B) then finds B
        // missing and adds it, and a second create(A) returns the cached proxy. After init(),
        // create(A) reuses the client but makes a new proxy.
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            addIntercept(RobotCreativeCenterUtils.getInstance().env, builder);

            // 添加转换器
            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(getHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            T apiService = mRetrofit.create(service);
            mMap.put(service, apiService);
        }
        if (!mMap.containsKey(service)) {
            T apiService = mRetrofit.create(service);
            mMap.put(service, apiService);
        }
        return (T) mMap.get(service);
    }

    /**
     * Same scheme as create, but with a separate client, base URL and cache, so one interface can
     * hold one proxy per host.
     */
    public <T> T createByOpenServerHost(final Class<T> service) {
        if (openServerRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            addIntercept(RobotCreativeCenterUtils.getInstance().env, builder);

            // 添加转换器
            openServerRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(getOpenServerHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            T apiService = openServerRetrofit.create(service);
            mOpenServerMap.put(service, apiService);
        }
        if (!mOpenServerMap.containsKey(service)) {
            T apiService = openServerRetrofit.create(service);
            mOpenServerMap.put(service, apiService);
        }
        return (T) mOpenServerMap.get(service);
    }

}
