/*
 * Picks a base URL for each of three backends from the international flag and the env string in
 * CreativeCenterUtils. The matching Retrofit client is built the first time one of the three
 * create methods asks for it. Each client gets 30-second timeouts, the interceptors from
 * addIntercept, scalar and Gson converters and an RxJava 2 call adapter. Host and logging level
 * are read only when a client is built, so a later env change reaches only clients not yet built.
 * The single instance lives in an enum and is reached through get().
 */
package com.melberix.creativecenter.http;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.utils.HeaderUti;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Process-wide holder of three lazily built Retrofit clients, one per backend host, each with a
 * cache of service instances keyed by interface class.
 */
public class CreativeRetrofitManager {

    /**
     * Each client is null until the first create call for its host, then reused for the life of
     * the process.
     */
    private Retrofit mRetrofit;
    private Retrofit mCustomRetrofit;
    private Retrofit openServerRetrofit;

    // 以 class 为 key ，class中的对象是 value
    private Map<Class<?>, Object> mMap = new HashMap<>();
    /**
     * mNemoMap holds services from mCustomRetrofit, and mOpenServerMap holds services from
     * openServerRetrofit.
     */
    private Map<Class<?>, Object> mNemoMap = new HashMap<>();
    private Map<Class<?>, Object> mOpenServerMap = new HashMap<>();
    /**
     * When true, every host getter returns its international URL and ignores env.
     */
    private boolean isInternational = false;

    private CreativeRetrofitManager() {
    }

    public boolean isInternational() {
        return isInternational;
    }

    /**
     * The instance is made by the enum constructor, which the JVM runs once, on first use of
     * Singleton.
     */
    public static CreativeRetrofitManager get() {
        return Singleton.instance.get();
    }


    public String getHost() {
        if (isInternational) {
            return "https://intl-api-creation.vendor-intl.example";
        }

        String env = CreativeCenterUtils.getInstance().env;
        // env must be non-null, because a switch on a null String throws NullPointerException. Any
        // value other than dev, test or staging falls through to the release host.
        switch (env) {
            case "dev":
                return "https://dev-api-creation.vendor.example";
            case "test":
                return "https://test-api-creation.vendor.example";
            case "staging":
                return "https://staging-api-creation.vendor.example";
            case "release":
            default:
                return "https://api-creation.vendor.example";
        }
    }

    public String getNemoHost() {

        if (isInternational) {
            return "https://intl-api.vendor-intl.example/";
        }

        String env = CreativeCenterUtils.getInstance().env;
        // Follows the same env rules as getHost, but every URL here ends in a slash.
        switch (env) {
            case "dev":
                return "https://backend-dev.vendor.example/";
            case "test":
                return "https://test-api.vendor.example/";
            case "staging":
                return "https://backend-test.vendor.example/";
            case "release":
            default:
                return "https://api.vendor.example/";
        }
    }

    private String getOpenServerHost() {

        if (isInternational) {
            // The trailing slash is needed because Retrofit rejects a base URL whose path does not
            // end in /, and this one has a path segment.
            return "https://intl-gateway.vendor-intl.example/open-service/";
        }

        String env = CreativeCenterUtils.getInstance().env;
        switch (env) {
            case "dev":
                return "https://dev-open-service.vendor.example/";
            case "test":
                return "https://test-open-service.vendor.example/";
            case "staging":
                return "https://staging-open-service.vendor.example/";
            case "release":
            default:
                return "https://open-service.vendor.example/";
        }
    }

    private enum Singleton {
        instance;

        Singleton() {
            mManager = new CreativeRetrofitManager();
        }

        CreativeRetrofitManager mManager;

        private CreativeRetrofitManager get() {
            return mManager;
        }
    }

    public void init() {
        // Replacing the maps drops cached services. The built Retrofit clients are kept, so their
        // hosts and interceptors stay as first built.
        mMap = new HashMap<>();
        mNemoMap = new HashMap<>();
        mOpenServerMap = new HashMap<>();
    }

    private void addIntercept(String env, OkHttpClient.Builder builder) {
        CreativeHttpLoggingInterceptor loggingInterceptor = new CreativeHttpLoggingInterceptor();
        // Logs at BODY for every env except exactly "release", including a null env.
        loggingInterceptor.setLevel(!"release".equals(env) ? CreativeHttpLoggingInterceptor.Level.BODY : CreativeHttpLoggingInterceptor.Level.NONE);

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newBuilder = request.newBuilder();
                HttpUrl url = chain.request().url();
                // getHeaderStr is called on every request, so the value is not fixed when the
                // client is built. addHeader appends and does not replace an existing header.
                newBuilder.addHeader("X-MelbeRix-Mobile-Requested", HeaderUti.getHeaderStr());


                return chain.proceed(newBuilder.build());
            }
        };

        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor, added last, sees headers added by the first two.
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new CreativeHttpHeadInterceptor());
        builder.addInterceptor(loggingInterceptor);


    }

    /**
     * 获取 api 常规
     */
    public <T> T create(final Class<T> clazz) {
        if (mRetrofit == null) {
            // The first call for this host builds the client, reading env and getHost() at that
            // moment, and caches its first service directly.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            addIntercept(CreativeCenterUtils.getInstance().env, builder);

            OkHttpClient okHttpClient = builder.build();
            // Retrofit tries converters in the order added. Scalars go first so that String and
            // primitive bodies stay raw, because Gson accepts any type and would otherwise take
            // them.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());


            mRetrofit = retrofitBuilder.build();

            T service = mRetrofit.create(clazz);
            mMap.put(clazz, service);
        }

        // Services are cached by interface class, one cache per host.
        if (!mMap.containsKey(clazz)) {
            T service = mRetrofit.create(clazz);
            mMap.put(clazz, service);
        }

        // The unchecked cast holds because each entry is stored under the class it was created
        // from.
        return (T) mMap.get(clazz);

    }

    /**
     * 获取 api  build
     */
    public <T> T createByNemoHost(final Class<T> clazz) {
        // Same build-and-cache steps as create, against getNemoHost() and mNemoMap.
        if (mCustomRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            addIntercept(CreativeCenterUtils.getInstance().env, builder);

            OkHttpClient okHttpClient = builder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getNemoHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());


            mCustomRetrofit = retrofitBuilder.build();

            T service = mCustomRetrofit.create(clazz);
            mNemoMap.put(clazz, service);
        }

        if (!mNemoMap.containsKey(clazz)) {
            T service = mCustomRetrofit.create(clazz);
            mNemoMap.put(clazz, service);
        }

        return (T) mNemoMap.get(clazz);

    }

    /**
     * 获取 api  build
     */
    public <T> T createByOpenServerHost(final Class<T> clazz) {
        // Same build-and-cache steps as create, against getOpenServerHost() and mOpenServerMap.
        if (openServerRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);

            addIntercept(CreativeCenterUtils.getInstance().env, builder);

            OkHttpClient okHttpClient = builder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(getOpenServerHost())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());


            openServerRetrofit = retrofitBuilder.build();

            T service = openServerRetrofit.create(clazz);
            mOpenServerMap.put(clazz, service);
        }

        if (!mOpenServerMap.containsKey(clazz)) {
            T service = openServerRetrofit.create(clazz);
            mOpenServerMap.put(clazz, service);
        }

        return (T) mOpenServerMap.get(clazz);

    }


}
