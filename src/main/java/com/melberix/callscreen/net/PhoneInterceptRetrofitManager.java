/*
 * Builds one shared Retrofit client for phone-intercept services from static settings stored by
 * init. init must run before the first get. get triggers the enum singleton, whose constructor
 * reads the base URL and interceptor list at that moment, and later changes to those fields do not
 * reach the built client. Requests pass through the caller's interceptors, then
 * TimeoutInterceptor, then an inline interceptor that rewrites a staging URL and applies
 * per-request timeouts from headers. phoneInterceptCreate hands out cached service proxies.
 */
package com.melberix.callscreen.net;

import android.content.Context;
import android.text.TextUtils;

import cn.melberix.cuokhttp.CuOkHttpClientFactory;

import com.prinetia.xzz.http.convert.NullConverterFactory;
import com.prinetia.xzz.http.interceptor.TimeoutInterceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

public class PhoneInterceptRetrofitManager {
    /**
     * Header names a request can carry to override its connect, read or write timeout in
     * milliseconds. The inline interceptor reads these headers and strips them before sending.
     */
    public static String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static String READ_TIMEOUT = "READ_TIMEOUT";
    public static String WRITE_TIMEOUT = "WRITE_TIMEOUT";
    /**
     * Lets init succeed only once.
     */
    private static boolean isInit = false;
    private static boolean mIsRelease = true;
    private static String sBaseURL = null;
    private static Context sContext = null;
    private static List<Interceptor> sInterceptors = null;
    private static boolean useProxy = false;
    private Retrofit mPhoneInterceptRetrofit;
    private Map<Class<?>, Object> mPhoneInterceptMap;

    private PhoneInterceptRetrofitManager() {
        String property = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        boolean z = false;
        if (property != null && port != null) {
            z = true;
        }
        useProxy = z;
        OkHttpClient.Builder builder = CuOkHttpClientFactory.INSTANCE.getDefaultClientBuilder();
        // Default timeouts are one second each, so requests that need longer must send the timeout
        // headers.
        OkHttpClient.Builder builder2 = builder.connectTimeout(1, TimeUnit.SECONDS).readTimeout(1, TimeUnit.SECONDS).writeTimeout(1, TimeUnit.SECONDS);
        addInterceptors(builder2);
        // Converter factories are consulted in the order added, so NullConverterFactory is tried
        // before the scalar and Gson converters.
        this.mPhoneInterceptRetrofit = new Retrofit.Builder().client(builder2.build()).baseUrl(sBaseURL).addConverterFactory(NullConverterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        this.mPhoneInterceptMap = new HashMap<>();
    }

    public static PhoneInterceptRetrofitManager get() {
        return Singleton.instance.get();
    }

    /**
     * Rejects a second call, a null context, and a null or empty baseURL, and stores the
     * application context. With no interceptors passed, sInterceptors becomes an empty list, so
     * addInterceptors still adds its two built-in interceptors.
     */
    public static void init(Context context, boolean isRelease, String baseURL, Interceptor... interceptors) {
        if (isInit) {
            throw new RuntimeException("RetrofitManager already be inited!");
        } else if (context == null) {
            throw new NullPointerException("context is null!");
        } else if (!TextUtils.isEmpty(baseURL)) {
            sContext = context.getApplicationContext();
            mIsRelease = isRelease;
            sBaseURL = baseURL;
            sInterceptors = Arrays.asList(interceptors);
            isInit = true;
        } else {
            throw new NullPointerException("baseURL is empty!");
        }
    }

    /**
     * The enum constant is created on first access, so the manager is built lazily and only once.
     */
    private enum Singleton {
        instance;
        
        PhoneInterceptRetrofitManager mManager;

        private Singleton() {
            this.mManager = new PhoneInterceptRetrofitManager();
        }

        private PhoneInterceptRetrofitManager get() {
            return this.mManager;
        }
    }

    private void addInterceptors(OkHttpClient.Builder builder) {
        // If init never ran, the list is null and no interceptors are added.
        List<Interceptor> list = sInterceptors;
        if (list != null) {
            for (Interceptor interceptor : list) {
                builder.addInterceptor(interceptor);
            }
            builder.addInterceptor(new TimeoutInterceptor());
            // Rewrites the staging host and applies per-request timeouts taken from headers.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    try {
                        String url = originalRequest.url().toString();
                        // String.replace changes every occurrence, so "test01" is replaced
                        // anywhere in the URL, not only in one segment.
                        if (!TextUtils.isEmpty(url) && url.contains("api-staging.example/nemo")) {
                            originalRequest = originalRequest.newBuilder().url(url.replace("api-staging.example", "api.example").replace("test01", "test")).build();
                        }
                        // Defaults come from the chain, which means the one-second client values
                        // unless an earlier interceptor changed them. For example, a READ_TIMEOUT
                        // header of "5000" gives this call a five-second read timeout and is
                        // removed before sending. A non-numeric value makes parseInt throw, and
                        // the call fails.
                        int connectTimeoutMills = chain.connectTimeoutMillis();
                        int readTimeoutMills = chain.readTimeoutMillis();
                        int writeTimeoutMills = chain.writeTimeoutMillis();
                        Request.Builder newBuilder = originalRequest.newBuilder();
                        String header = originalRequest.header(PhoneInterceptRetrofitManager.CONNECT_TIMEOUT);
                        if (!TextUtils.isEmpty(header)) {
                            connectTimeoutMills = Integer.parseInt(header);
                            newBuilder.removeHeader(PhoneInterceptRetrofitManager.CONNECT_TIMEOUT);
                        }
                        String read = originalRequest.header(PhoneInterceptRetrofitManager.READ_TIMEOUT);
                        if (!TextUtils.isEmpty(read)) {
                            readTimeoutMills = Integer.parseInt(read);
                            newBuilder.removeHeader(PhoneInterceptRetrofitManager.READ_TIMEOUT);
                        }
                        String writeTimeoutStr = originalRequest.header(PhoneInterceptRetrofitManager.WRITE_TIMEOUT);
                        if (!TextUtils.isEmpty(writeTimeoutStr)) {
                            writeTimeoutMills = Integer.parseInt(writeTimeoutStr);
                            newBuilder.removeHeader(PhoneInterceptRetrofitManager.WRITE_TIMEOUT);
                        }
                        return chain.withConnectTimeout(connectTimeoutMills, TimeUnit.MILLISECONDS).withReadTimeout(readTimeoutMills, TimeUnit.MILLISECONDS).withWriteTimeout(writeTimeoutMills, TimeUnit.MILLISECONDS).proceed(newBuilder.build());
                    } catch (Exception e) {
                        throw e;
                    }
                }
            });
        }
    }

    /**
     * Creates each service proxy once per interface class and returns the cached one on later
     * calls.
     */
    public <T> T phoneInterceptCreate(Class<T> clazz) {
        if (!this.mPhoneInterceptMap.containsKey(clazz)) {
            this.mPhoneInterceptMap.put(clazz, this.mPhoneInterceptRetrofit.create(clazz));
        }
        return (T) this.mPhoneInterceptMap.get(clazz);
    }
}
