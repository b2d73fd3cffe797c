/*
 * Holds one process-wide Retrofit reference that TeamDownloadManager sets on init and can clear on
 * destroy.
 */
package com.melberix.team.download;

import retrofit2.Retrofit;

/**
 * <p>
 * RetrofitUtils---用于存放retrofit的全局实例
 * </p>
 */
public class RetrofitUtils {

    /**
     * Null before init and after clear.
     */
    private Retrofit mRetrofit;

    private static class SingleInstance {
        private static final RetrofitUtils INSTANCE = new RetrofitUtils();
    }

    public static RetrofitUtils getInstance() {
        return SingleInstance.INSTANCE;
    }

    private RetrofitUtils() {
    }

    public void init(Retrofit retrofit) {
        mRetrofit = retrofit;
    }

    public void clear() {
        mRetrofit = null;
    }
}
