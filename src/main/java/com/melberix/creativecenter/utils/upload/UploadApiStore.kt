/*
 * Uploads files to Qiniu cloud storage as an RxJava stream. uploadFilesByQiNiu takes each file and
 * fetches an upload token for its fileToken from the endpoint that getUploadTokenCallByRxJava
 * picks by env. It then passes the first token's path and token, along with the bucket URL, to
 * uploadFile. uploadFile wraps the UploadManager callback in an Observable, writes the resulting
 * URL into the same UploadFileData and emits that object. All uploads share one lazily created
 * UploadManager.
 */
package com.melberix.creativecenter.utils.upload

import com.dranorel.creativecenter.utils.upload.GetQiniuResponse
import com.melberix.creativecenter.http.CreativeRetrofitManager
import com.dranorel.creativecenter.utils.bcm.api.UploadService
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UploadApiStore {

    private val uploadManager: UploadManager by lazy {
        UploadManager()
    }

    /**
     * 七牛云图片文件上传,使用 Rxjava 组合网络请求
     */
    fun uploadFilesByQiNiu(uploadFiles: List<UploadFileData>, env: String): Observable<UploadFileData> {

        // Each file gets its own inner chain: the token request and the upload are subscribed on
        // the computation scheduler, and their results are observed on the Android main thread.
        // flatMap merges these chains, so files can be emitted in a different order from the input
        // list. An empty tokens list makes first() throw, which ends the whole stream with an
        // error.
        return Observable.fromIterable(uploadFiles)
            .flatMap{ uploadFile ->
                getUploadTokenCallByRxJava(env, uploadFile.fileToken)
                    .flatMap { response ->
                        uploadFile(uploadFile, response.tokens.first().file_path, response.tokens.first().token, response.bucket_url)
                    }
                    .subscribeOn(Schedulers.computation())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
            }
    }


    /**
     * 七牛云文件上传，返回 rxjava 类型
     * @param data 需要上传的文件
     * @param path 上传时暂存的文件名
     * @param token 上传的token
     * @param baseUrl baseUrl
     */
    private fun uploadFile(data: UploadFileData, path: String, token: String, baseUrl: String): Observable<UploadFileData> {
        // Emits exactly one item and then completes, whether the upload succeeds or fails. A
        // failure shows up only in qiniuUrl, never through onError.
        return Observable.create { emitter ->
            uploadManager.put(
                data.file,
                path,
                token,
                UpCompletionHandler { key, info, response ->
                    if (info.isOK) {
                        // The path on the right is the parameter, so baseUrl B with path p/a.png
                        // gives B/p/a.png.
                        val path = baseUrl + "/" + path

                        data.qiniuUrl = path
                    } else {
                        data.qiniuUrl = ""
                    }
                    emitter.onNext(data)
                    emitter.onComplete()
                },
                null
            )
        }

    }


    /**
     * 获取请求七牛云上传 token
     */
    private fun getUploadTokenCallByRxJava(env: String, tokenFilePath: String): Observable<GetQiniuResponse> {
        // Matching is exact and case-sensitive, so any value other than staging, dev or release
        // (for example Release) uses the test bucket call.
        return when (env) {
            "staging" ->
                // 使用 预发布环境
                CreativeRetrofitManager.get()
                    .create(UploadService::class.java)
                    .getBucketStagingByRxJava(tokenFilePath)
            "dev" ->
                CreativeRetrofitManager.get()
                    .create(UploadService::class.java)
                    .getBucketDevByRxJava(tokenFilePath)
            "release" ->
                // 使用 生产环境
                CreativeRetrofitManager.get()
                    .create(UploadService::class.java)
                    .getBucketReleaseByRxJava(tokenFilePath)
            else ->
                CreativeRetrofitManager.get()
                    .create(UploadService::class.java)
                    .getBucketTestByRxJava(tokenFilePath)
        }
    }


}
