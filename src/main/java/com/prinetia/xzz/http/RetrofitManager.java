/*
 * Holds the app's process-wide Retrofit setup: init stores a context, a base URL and interceptors,
 * and the first get call builds the single instance from that state. The instance owns three
 * Retrofit objects over separate OkHttp clients that share one persistent cookie jar: a default
 * client, one with a custom DNS resolver and a 10-second connect timeout, and one with no timeouts
 * for streaming calls. Service proxies are created once per interface and cached per client.
 * create uses the DNS client only when no HTTP proxy is detected and both DNS switches are on;
 * otherwise it uses the default client.
 */
package com.prinetia.xzz.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.melberix.cuokhttp.CuOkHttpClientFactory;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.prinetia.xzz.http.convert.NullConverterFactory;
import com.prinetia.xzz.http.interceptor.TimeoutInterceptor;
import com.prinetia.xzz.utils.SPUtil;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 增加拦截是
 * 网络请求的拦截器的管理类
 */
public class RetrofitManager {

    /**
     * Names of request headers that override a single call's timeouts in milliseconds; the first
     * interceptor reads them and strips them from the request.
     */
    public static String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static String READ_TIMEOUT = "READ_TIMEOUT";
    public static String WRITE_TIMEOUT = "WRITE_TIMEOUT";

    /**
     * Evaluated once when the class loads, so later proxy changes are not seen.
     */
    public static boolean useProxy = isUseProxy();

    /**
     * 是否经过了init，在get()的时候，isInit==true 才能访问
     */
    private static boolean isInit = false;
    private static boolean mIsRelease = true;
    private static String sBaseURL;
    private static Context sContext;
    private static List<Interceptor> sInterceptors;
    public static boolean httpDnsFlag = false;

    /**
     * Read from preferences under canNetDns when the class loads; defaults to true when nothing is
     * stored.
     */
    public static boolean canHttpLocal = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(
            "canNetDns", true);


    private static boolean isUseProxy() {
        // From API 24 the default ProxySelector is asked about a sample HTTP address, and any
        // HTTP-type proxy counts. Older versions only check that both the proxy host and port
        // system properties are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                List<Proxy> proxyList = ProxySelector.getDefault()
                        .select(new URI("http://example.com"));
                for (Proxy proxy : proxyList) {
                    if (proxy.type() == Proxy.Type.HTTP) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String host = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            return host != null && port != null;
        }
    }
    private RetrofitManager() {
        // The constructor runs inside the Singleton enum on the first get, so init must be called
        // before that.
        if (!isInit) {
            throw new RuntimeException("please invoke init() at first!");
        }

        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(sContext));
        // An event listener factory and a network interceptor from an external SDK are attached to
        // the default and DNS clients, but not to the streaming one.
        OkHttpClient.Builder ocBuilder = CuOkHttpClientFactory.INSTANCE.getDefaultClientBuilder()
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor())
                .cookieJar(cookieJar);

        addInterceptors(ocBuilder);

        OkHttpClient.Builder httpDnsBuilder = CuOkHttpClientFactory.INSTANCE.getDefaultClientBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance())
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor())
                .cookieJar(cookieJar);
        addInterceptors(httpDnsBuilder);

        // Zero means no timeout in OkHttp, so long-lived streaming responses are not cut off.
        OkHttpClient.Builder sseOcBuilder = CuOkHttpClientFactory.INSTANCE.getDefaultClientBuilder()
                .connectTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .cookieJar(cookieJar);
        addInterceptors(sseOcBuilder);

        // Retrofit tries converter factories in the order they are added, so the null converter
        // and scalars handle their types before Gson, which accepts any type and must stay last.
        mRetrofit = new Retrofit.Builder()
                .client(ocBuilder.build())
                .baseUrl(sBaseURL)
                .addConverterFactory(NullConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();


        mHttpDnsRetrofit = new Retrofit.Builder()
                .client(httpDnsBuilder.build())
                .baseUrl(sBaseURL)
                .addConverterFactory(NullConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        sseRetrofit = new Retrofit.Builder()
                .client(sseOcBuilder.build())
                .baseUrl(sBaseURL)
                .addConverterFactory(NullConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mMap = new HashMap<>();
        mHttpDnsMap = new HashMap<>();
        mSseMap = new HashMap<>();
    }

    /**
     * 在app中，应当首先调用该init，初始化网络网关，
     * 初始化一些参数，
     *
     * @param context       上下文
     * @param baseURL       域名
     * @param interceptors  拦截器
     */
    public static void init(Context context, boolean isRelease, String baseURL, Interceptor... interceptors) {
        // Calling init a second time throws, so the stored settings cannot be replaced later.
        if (isInit) {
            throw new RuntimeException("RetrofitManager already be inited!");
        }
        if (context == null) {
            throw new NullPointerException("context is null!");
        }
        if (TextUtils.isEmpty(baseURL)) {
            throw new NullPointerException("baseURL is empty!");
        }
        // The application context is kept so the static reference never holds an activity.
        sContext = context.getApplicationContext();
        mIsRelease = isRelease;
        sBaseURL = baseURL;
        // Arrays.asList keeps the caller's order, and that becomes the order in which these
        // interceptors run.
        sInterceptors = Arrays.asList(interceptors);
        isInit = true;
    }

    /**
     * 通过Singleton获取唯一实例
     */
    public static RetrofitManager get() {
        return Singleton.instance.get();
    }

    /**
     * 在这里加上拦截器
     */
    private void addInterceptors(OkHttpClient.Builder builder) {
        if (sInterceptors == null) {
            return;
        }


        // Runs first on every client: it rewrites one API host in matching URLs, then applies the
        // per-call timeout headers before any other interceptor sees the request.
        builder.addInterceptor((Interceptor.Chain chain) -> {
            Request request = chain.request();
                try{
                    String url = request.url().toString();
                    if(!TextUtils.isEmpty(url) && url.contains("api-alt.service.example/nemo")) {
                        // The second replace acts on the whole URL, so any "test01" in the path or
                        // query also becomes "test".
                        final String newUrl = url.replace("api-alt.service.example", "api.service.example")
                                .replace("test01", "test");
                        request = request.newBuilder().url(newUrl).build();
                    }
                    //拿到Call方法的本地的连接超时时间
                    int connectTimeout = chain.connectTimeoutMillis();
                    //拿到Call方法的本地的读取超时时间
                    int readTimeout = chain.readTimeoutMillis();
                    //拿到Call方法的本地写的超时时间
                    int writeTimeout = chain.writeTimeoutMillis();
                    Request.Builder builder1 = request.newBuilder();
                    //获取request中是否有设置连接超时的参数
                    String connectNew = request.header(CONNECT_TIMEOUT);
                    if (!TextUtils.isEmpty(connectNew))
                    {
                        // For example, a header CONNECT_TIMEOUT: 5000 sets a 5-second connect
                        // timeout for this call only; a non-numeric value throws
                        // NumberFormatException, which the catch rethrows.
                        connectTimeout = Integer.parseInt(connectNew);
                        // The header is removed so it is never sent to the server.
                        builder1.removeHeader(CONNECT_TIMEOUT);
                    }
                    //获取request中是否有设置读取超时
                    String readNew = request.header(READ_TIMEOUT);
                    if (!TextUtils.isEmpty(readNew))
                    {
                        readTimeout = Integer.parseInt(readNew);
                        builder1.removeHeader(READ_TIMEOUT);
                    }
                    //获取request中是否有配置写的超时
                    String writeNew = request.header(WRITE_TIMEOUT);
                    if (!TextUtils.isEmpty(writeNew))
                    {
                        writeTimeout = Integer.parseInt(writeNew);
                        builder1.removeHeader(WRITE_TIMEOUT);
                    }
                    //使用 builder1 创建一个新的request
                    request = builder1.build();
                    //将新的request重新定义连接超时时间
                    return chain
                            .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .withReadTimeout(readTimeout,TimeUnit.MILLISECONDS)
                            .withWriteTimeout(writeTimeout,TimeUnit.MILLISECONDS)
                            .proceed(request);
                }catch (Exception e){
                    throw e;
                }
        });

        // Caller interceptors run after the header handling and before TimeoutInterceptor, which
        // is added last.
        for (Interceptor interceptor :
                sInterceptors) {
            builder.addInterceptor(interceptor);
        }
        builder.addInterceptor(new TimeoutInterceptor());


    }

    private enum Singleton {
        instance;
        /**
         * Built when the enum is first touched, which happens inside get; the JVM runs this
         * initialization only once.
         */
        RetrofitManager mManager = new RetrofitManager();

        private RetrofitManager get() {
            return mManager;
        }
    }

    private Retrofit mRetrofit;
    private Retrofit mHttpDnsRetrofit;
    private Retrofit sseRetrofit;
    /**
     * Caches of service proxies keyed by interface class, one cache per Retrofit object.
     */
    private Map<Class<?>, Object> mMap;
    private Map<Class<?>, Object> mHttpDnsMap;
    private Map<Class<?>, Object> mSseMap;

    /**
     * 构建一个apiService
     */
    public <T> T create(Class<T> apiService) {
        // Every create call is routed through the DNS choice in httpDnsCreate.
        return httpDnsCreate(apiService);
    }

    public <T> T createSse(Class<T> apiService) {
        // Same caching pattern as normalCreate, but against the no-timeout streaming client.
        if (!mSseMap.containsKey(apiService)) {
            T service = sseRetrofit.create(apiService);
            mSseMap.put(apiService, service);
        }
        return (T) mSseMap.get(apiService);
    }

    public <T> T normalCreate(Class<T> apiService) {
        if (!mMap.containsKey(apiService)) {
            T service = mRetrofit.create(apiService);
            mMap.put(apiService, service);
        }
        return (T) mMap.get(apiService);
    }

    public <T> T httpDnsCreate(Class<T> apiService) {
        // The three flags are read on each call, so changing httpDnsFlag switches later create
        // calls between the two caches; proxies already handed out keep their client.
        if(!useProxy && httpDnsFlag && canHttpLocal){
            if (!mHttpDnsMap.containsKey(apiService)) {
                T service = mHttpDnsRetrofit.create(apiService);
                mHttpDnsMap.put(apiService, service);
            }
            return (T) mHttpDnsMap.get(apiService);
        }else {
            return normalCreate(apiService);
        }
    }

    /**
     * Exposes only the default Retrofit, not the DNS or streaming ones.
     */
    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
