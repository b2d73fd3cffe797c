/*
 * Builds one shared Retrofit instance over an OkHttp client and hands out cached service proxies
 * from it. The base URL and extra interceptors come from init, or from ZcHelper's network config
 * when the singleton is first built without init having run. The constructor runs once through the
 * enum singleton, so init must run before the first get(). Later init calls change the static
 * fields but not the client already built.
 */
package com.melberix.zhongcao.http;

import android.text.TextUtils;
import android.util.Log;

import com.melberix.zhongcao.helper.ZcHelper;
import com.prinetia.xzz.http.convert.NullConverterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求入口类
 */
public class ZcRetrofitManager {

    /**
     * 基地址
     */
    private static String sBaseURL;
    /**
     * Retrofit对象
     */
    private Retrofit mRetrofit;
    /**
     * 拦截器
     */
    private static List<Interceptor> sInterceptors;
    /**
     * 缓存列表
     */
    private Map<Class<?>, Object> mMap;
    /**
     * 是否初始化
     */
    private static boolean isInit = false;

    private ZcRetrofitManager() {
        if (!isInit) {
            ZcHelper helper = ZcHelper.INSTANCE;
            init(helper.getNetConfig().baseUrl(), helper.getNetConfig().interceptors());
        }

        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //选择是否需要打印请求参数
        loggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        //添加日志拦截器
        builder.addInterceptor(loggingInterceptor);
        //添加外部调用注入的拦截器
        addInterceptors(builder);


        // Retrofit tries converter factories in the order added, so NullConverterFactory is
        // consulted first and scalars handle String and primitive bodies. Gson, which accepts any
        // type, must stay last. Bodies are logged only when the OkHttp tag is loggable at DEBUG.
        // Because the logging interceptor is added before the injected ones, it sees requests
        // before those interceptors alter them.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(sBaseURL)
                .addConverterFactory(NullConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                //设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Cache of service proxies keyed by interface class, filled lazily by create.
        mMap = new HashMap<>();
    }

    /**
     * 设置baseURL地址，需要尽早主动初始化。
     *
     * @param baseURL     baseURL
     * @param interceptor 公用拦截器
     */
    public static void init(String baseURL, List<Interceptor> interceptor) {
        // A null or empty base URL fails here with NullPointerException, before any state is set.
        if (TextUtils.isEmpty(baseURL)) {
            throw new NullPointerException("baseURL is empty!");
        }
        sBaseURL = baseURL;
        sInterceptors = interceptor;
        isInit = true;
    }


    private static ZcRetrofitManager getInstance() {
        return ZcRetrofitManager.Singleton.instance.get();
    }

    public static ZcRetrofitManager get() {
        return getInstance();
    }

    private void addInterceptors(OkHttpClient.Builder builder) {
        if (sInterceptors == null) {
            return;
        }

        for (Interceptor interceptor : sInterceptors) {
            builder.addInterceptor(interceptor);
        }
    }

    public <T> T create(final Class<T> service) {
        // Each interface is turned into a proxy once, and later calls return the cached object.
        // The unchecked cast matches because each value was created for its own key.
        if (!mMap.containsKey(service)) {
            T t = mRetrofit.create(service);
            mMap.put(service, t);
        }
        return (T) mMap.get(service);
    }

    /**
     * 单例实现代码
     */
    private enum Singleton {
        /**
         * The single enum constant is created on first use, and its constructor builds the manager
         * exactly once.
         */
        instance;
        private ZcRetrofitManager mManager;

        Singleton() {
            mManager = new ZcRetrofitManager();
        }

        private ZcRetrofitManager get() {
            return mManager;
        }
    }
}
