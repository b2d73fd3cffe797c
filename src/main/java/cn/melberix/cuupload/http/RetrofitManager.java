/*
 * Builds one shared Retrofit client from a base URL and interceptor list given once through init,
 * and hands out cached service objects for interface classes. init only records the static
 * settings. The enum holder builds the single instance on the first get(), so init must run before
 * that first get(). Settings passed after it do not reach the client already built. create then
 * reuses one service object per interface class for the life of the process.
 */
package cn.melberix.cuupload.http;

import android.text.TextUtils;

import cn.melberix.cuupload.http.convert.NullConverterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @desc 网络请求工具类
 */
public class RetrofitManager {
    /**
     * Set by the first accepted init; every later init call returns at once without touching
     * sBaseURL or sInterceptors.
     */
    private static boolean isInit = false;
    private static String sBaseURL;
    private static List<Interceptor> sInterceptors;

    private Retrofit mRetrofit;

    /**
     * Cache of service objects keyed by interface class, so repeated create calls with the same
     * class return the same object.
     */
    private Map<Class<?>, Object> mMap;

    private RetrofitManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Interceptors go onto the builder before build(), so the client handed to Retrofit below
        // includes them.
        addInterceptors(builder);
        // Retrofit asks converter factories in the order they are added. The Gson factory, which
        // accepts any type, stays last; placed earlier, it would take String bodies away from the
        // scalars factory.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(sBaseURL)
                .addConverterFactory(NullConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mMap = new HashMap<>();
    }

    public static void init(String baseURL, List<Interceptor> interceptors) {
        if (isInit) {
            return;
        }
        // A null or zero-length baseURL is refused before isInit is set, so a later call with a
        // valid URL can still initialize.
        if (TextUtils.isEmpty(baseURL)) {
            throw new NullPointerException("baseURL is empty!");
        }
        sBaseURL = baseURL;
        sInterceptors = interceptors;
        isInit = true;
    }

    public static RetrofitManager get() {
        // The enum constant is created when Singleton is first touched, which happens here, and
        // the JVM runs that creation once even with concurrent callers.
        return Singleton.instance.get();
    }

    private enum Singleton {
        instance;

        private RetrofitManager mManager;

        Singleton() {
            mManager = new RetrofitManager();
        }

        private RetrofitManager get() {
            return mManager;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> cls) {
        if (!mMap.containsKey(cls)) {
            T service = mRetrofit.create(cls);
            mMap.put(cls, service);
        }
        return (T) mMap.get(cls);
    }

    private void addInterceptors(OkHttpClient.Builder builder) {
        if (sInterceptors == null) {
            return;
        }
        // Interceptors are added in list order, and OkHttp runs application interceptors in that
        // same order.
        for (Interceptor interceptor : sInterceptors) {
            builder.addInterceptor(interceptor);
        }
    }
}
