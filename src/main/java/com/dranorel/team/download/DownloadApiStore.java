/*
 * Downloads a URL to a file path and reports progress as a stream of integers that the caller must
 * subscribe to. The Retrofit service provides the response body, and flatMap turns it into an
 * Observable that finds the total size and passes the stream and the emitter to FileUtils.write,
 * which emits the percentages and finishes the stream.
 */
package com.dranorel.team.download;

import com.melberix.team.download.DownloadApiService;

import com.dranorel.creativecenter.http.CreativeRetrofitManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class DownloadApiStore {
    private CompositeDisposable mDisposables;

    public DownloadApiStore() {
        if (this.mDisposables == null) {
            this.mDisposables = new CompositeDisposable();
        }
    }

    /**
     * Nothing is subscribed or added to the disposables here, so the request runs only when the
     * caller subscribes.
     */
    public Observable<Integer> downloadWithoutSubs(String url, final String fullPath) {
        final DownloadApiService apiService = CreativeRetrofitManager.get().create(DownloadApiService.class);
        return apiService.downLoad(url)
                .flatMap(new Function<ResponseBody, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final ResponseBody responseBody) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                // Stays at -1 if the length can't be found, and FileUtils.write
                                // then reports 0 on every chunk until it emits 100 at the end.
                                long totalFileSize = -1L;
                                InputStream bufferedBody = null;
                                try {
                                    // When the server gives no length, the whole body is read into
                                    // memory so the byte count can serve as the total. A 5000 byte
                                    // body gives a total of 5000, and the bytes are then written
                                    // from memory.
                                    if (responseBody.contentLength() == -1) {
                                        byte[] bodyBytes = responseBody.bytes();
                                        totalFileSize = bodyBytes.length;
                                        bufferedBody = new ByteArrayInputStream(bodyBytes);
                                    } else {
                                        totalFileSize = responseBody.contentLength();
                                    }
                                } catch (Exception e) {
                                }
                                // Uses the buffered copy when there is one, because the body's own
                                // stream was already drained by bytes().
                                FileUtils.write(bufferedBody != null ? bufferedBody : responseBody.byteStream(), totalFileSize, fullPath, emitter);
                            }
                        });
                    }
                });
    }
}
