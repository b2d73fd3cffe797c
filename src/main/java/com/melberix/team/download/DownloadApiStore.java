/*
 * Downloads a URL through a Retrofit service and streams the body into a file via FileUtils.write,
 * which reports progress. The returned Observable emits percentages from 0 to 100 and then
 * completes, or ends with an error.
 */
package com.melberix.team.download;

import com.melberix.creativecenter.http.CreativeRetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <p>
 * 下载的大接口管理类，主要用于下载功能。
 * </p>
 */
public class DownloadApiStore {
    /**
     * Cleared and dropped by destroy.
     */
    private CompositeDisposable mDisposables;

    public DownloadApiStore() {
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
    }

    /**
     * Nothing is fetched until the returned Observable is subscribed.
     */
    public Observable<Integer> downloadWithoutSubs(String url, final String fullPath) {
        DownloadApiService service = CreativeRetrofitManager.get().create(DownloadApiService.class);
        return service.downLoad(url).flatMap(responseBody ->
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        // Stays -1 when the length cannot be determined, so FileUtils reports 0
                        // until the final 100.
                        long maxLen = -1;
                        // 长度未知时已读出的内容，读出后响应体不能再读
                        InputStream readStream = null;
                        try {
                            // When the server gives no length, the whole body is read into memory
                            // so its real size can be used, e.g. 5000 bytes gives maxLen 5000.
                            if (responseBody.contentLength() == -1) {
                                byte[] bytes = responseBody.bytes();
                                maxLen = bytes.length;
                                readStream = new ByteArrayInputStream(bytes);
                            } else {
                                maxLen = responseBody.contentLength();
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                        // The in-memory copy must be used when it exists, because the response
                        // body was already consumed by bytes().
                        FileUtils.write(readStream != null ? readStream : responseBody.byteStream(),
                                maxLen, fullPath, emitter);
                    }
                }));
    }

    public void destroy() {
        if (mDisposables != null) {
            mDisposables.clear();
        }
        mDisposables = null;
    }
}
