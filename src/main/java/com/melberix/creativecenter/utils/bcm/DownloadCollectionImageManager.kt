/*
 * Keeps collected material images for the app. collectImages copies each picked image into local
 * storage and registers the batch with the material service, deleteImages asks the service to
 * remove entries by id, and a queue feeds one background thread that downloads images.
 * addMaterialImageData appends to a list shared with that thread, guarded by a lock on the list
 * itself. DownloadRunnable snapshots the list, runs downloadFile for each image, moves each item's
 * status from 1 to 2 or 3, reports through listener, and then checkList drops that pass from the
 * queue. Files are stored as complete/ plus the last url segment, so checkFileExists lets a url
 * already on disk skip the network.
 */
package com.melberix.creativecenter.utils.bcm

import android.net.Uri
import android.text.TextUtils
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.http.CommonSubcriber
import com.melberix.creativecenter.http.CreativeRetrofitManager
import com.melberix.creativecenter.http.CreativeThreadTransformer
import com.melberix.creativecenter.utils.bcm.api.MaterialService
import com.melberix.creativecenter.utils.bcm.bean.AddCollectionMaterialRequestData
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.utils.CreativeFileUtil
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object DownloadCollectionImageManager {

    /**
     * Every callback runs on the download thread. Start fires once per item in a pass, success at
     * most once, error once per failed image, and onDownloadSuccess or onDownloadFailed once per
     * finished pass.
     */
    interface CollectionDownloadListener {
        fun onDownloadItemStart(data: MaterialImageListData)
        fun onDownloadItemError(data: MaterialImageListData)
        fun onDownloadItemSuccess(data: MaterialImageListData)
        fun onDownloadSuccess()
        fun onDownloadFailed()
    }

    /**
     * When true, the worker leaves run after the current image or once it finds the queue empty;
     * startDownload resets it to false before starting a thread.
     */
    private var isStopDownload: Boolean = false

    /**
     * Optional; while it is null, all progress and result events are dropped.
     */
    var listener: CollectionDownloadListener? = null

    /**
     * Created only while null, so this object starts at most one worker.
     */
    private var thread: Thread? = null

    /**
     * Pending items in arrival order. Callers append and checkList removes from the front, both
     * while holding a lock on this list.
     */
    private val downloadMaterialImageList: MutableList<MaterialImageListData> = ArrayList()

    /**
     * Built once, on first use of the object.
     */
    private var materialService: MaterialService? =
        CreativeRetrofitManager.get().createByNemoHost(MaterialService::class.java)

    /**
     * Resolves to the app's internal files dir plus nemo/collected_pic/, with a trailing slash so
     * the subfolder names can be appended directly.
     */
    private fun getBasePath(): String {
        return CreativeStoreUtils.getInstance().application.filesDir.path + "/nemo/collected_pic/"
    }

    private fun getDownloadingFilePath(): String {
        return "${getBasePath()}downloading/"
    }

    private fun getDownloadCompleteFilePath(): String {
        return "${getBasePath()}complete/"
    }

    private fun getFileName(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return url?.substring(url.lastIndexOf("/")) ?: ""
    }

    /**
     * An empty list sends no request, and the empty callbacks ignore the request's outcome.
     */
    fun deleteImages(ids: List<Long>) {
        if (ids.isEmpty()) {
            return
        }
        materialService?.deleteMaterialList(ids)?.compose(CreativeThreadTransformer.create())
            ?.subscribe(object : CommonSubcriber<String>() {
                override fun onFailure(code: String?, message: String?) {

                }

                override fun onNetError(code: String?, message: String?) {

                }

                override fun onSuccess(result: String?) {

                }
            })
    }

    /**
     * An empty list returns without calling callback. Otherwise one request is built with one
     * ItemsBean per item, and its resource_url list holds each image's url in order. callback gets
     * true on success, false with the server message on failure, and false with null on a network
     * error.
     */
    fun collectImages(list: List<MaterialImageListData>, callback: (Boolean, String?) -> Unit) {
        if (list.isEmpty()) {
            return
        }
        Observable.just(list)
            .flatMap { items ->
                val data = AddCollectionMaterialRequestData()
                items.forEach { item ->
                    val bean = AddCollectionMaterialRequestData.ItemsBean()
                    data.items.add(bean)
                    val urlList = arrayListOf<String?>()
                    bean.resource_url = urlList
                    bean.type = item.type
                    bean.resource_name = item.name
                    item.list.forEach { downloadItem ->
                        var filePath = downloadItem.filePath
                        // An image with only a local path is uploaded first and takes the url
                        // returned by CreativeBcmHelper.uploadImage.
                        if (TextUtils.isEmpty(downloadItem.url) && !TextUtils.isEmpty(filePath)) {
                            downloadItem.url = CreativeBcmHelper.uploadImage(filePath)
                        }
                        // Copying to getFilePathFromUrl(url) puts the image where checkFileExists
                        // and downloadFile look, so a later download of the same url is skipped.
                        if (!TextUtils.isEmpty(filePath) &&
                            !TextUtils.isEmpty(downloadItem.url)) {
                            val localFilePath = getFilePathFromUrl(downloadItem.url)
                            if (filePath!!.lowercase(Locale.getDefault()).startsWith("file://")) {
                                filePath = Uri.parse(filePath).path
                            }
                            try {
                                if (File(filePath!!).exists()) {
                                    // With overwrite false, an existing target makes copyTo throw.
                                    // The catch below only prints it, and the existing file is
                                    // kept.
                                    File(filePath!!).copyTo(File(localFilePath), overwrite = false)
                                } else {
                                    // When the file is missing, the image is read from the app
                                    // assets under webview/, using texture instead of the path
                                    // when texture is set.
                                    if (!TextUtils.isEmpty(downloadItem.texture)) {
                                        filePath = downloadItem.texture
                                    }
                                    CreativeCenterUtils.getInstance().application.assets.open("webview/${filePath}").use { inputStream ->
                                        CreativeFileUtil.createNewFile(localFilePath).outputStream().use { outputStream ->
                                            val buffer = ByteArray(1024)
                                            var read: Int
                                            while (inputStream.read(buffer).also { read = it } != -1) {
                                                outputStream.write(buffer, 0, read)
                                            }
                                            outputStream.flush()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A failed copy is only logged; the url is still added below, so
                                // the request is sent either way.
                                e.printStackTrace()
                            }
                        }
                        // The url is added even when it is null or empty.
                        urlList.add(downloadItem.url)
                    }
                }
                materialService?.addMaterialList(data)?.compose(CreativeThreadTransformer.create())
            }
            .compose(CreativeThreadTransformer.create())
            .subscribe(object : CommonSubcriber<String>() {
                override fun onSuccess(result: String?) {
                    callback.invoke(true, null)
                }

                override fun onFailure(code: String?, message: String?) {
                    callback.invoke(false, message)
                }

                override fun onNetError(code: String?, message: String?) {
                    callback.invoke(false, null)
                }
            })
    }

    fun getFilePathFromUrl(url: String?): String {
        return getDownloadCompleteFilePath() + getFileName(url)
    }

    /**
     * Deletes children before the folder itself, since File.delete fails on a non-empty directory;
     * null or missing files are ignored.
     */
    fun deleteFile(file: File?) {
        if (null != file && file.exists()) {
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    deleteFile(it)
                }
            }
            file.delete()
        }
    }

    /**
     * File.length() is 0 for a missing file, so missing and empty files both count as not
     * downloaded.
     */
    fun checkFileExists(url: String?): Boolean {
        //认为下载的文件为有效文件
        return !TextUtils.isEmpty(url) && File(getFilePathFromUrl(url)).length() > 0
    }

    /**
     * The lock keeps this add from overlapping a snapshot or removal on the worker. A worker is
     * started only if none was created before.
     */
    fun addMaterialImageData(item: MaterialImageListData) {
        synchronized(downloadMaterialImageList) { downloadMaterialImageList.add(item) }
        if (thread == null) {
            startDownload()
        }
    }

    /**
     * The isAlive check returns for a running thread. A finished thread is not replaced, because a
     * thread is only created while the field is null.
     */
    private fun startDownload() {
        if (thread != null && thread!!.isAlive) {
            return
        }
        if (thread == null) {
            isStopDownload = false
            thread = Thread(DownloadRunnable)
            thread?.start()
        }
    }

    /**
     * A single object serves as the Runnable, so any started thread shares the same queue and stop
     * flag.
     */
    private object DownloadRunnable : Runnable {
        override fun run() {
            // With an empty queue, this loop keeps polling without sleeping until isStopDownload
            // turns true.
            while (true) {
                if (downloadMaterialImageList.size == 0) {
                    if (isStopDownload) {
                        return
                    }
                    continue
                }
                try {
                    // This iterates a copy of the queue taken under its lock. Items added from
                    // another thread meanwhile stay in the queue for the next pass. Files already
                    // in complete/ are skipped.
                    val passList = synchronized(downloadMaterialImageList) { ArrayList(downloadMaterialImageList) }
                    passList.forEach { imageListData ->
                        imageListData.status = 1
                        listener?.onDownloadItemStart(imageListData)
                        imageListData.list.forEach {
                            val url = it.url
                            downloadFile(url, imageListData, it)
                            // Stopping here returns before checkList, so this pass stays in the
                            // queue and no pass result is reported.
                            if (isStopDownload) {
                                return
                            }
                        }
                        if (imageListData.status == 1) {
                            imageListData.status = 2
                            listener?.onDownloadItemSuccess(imageListData)
                        }
                    }
                    checkList(passList)
                } catch (e: Exception) {
                    // An exception before checkList leaves the whole pass queued, so it is tried
                    // again on the next loop.
                    e.printStackTrace()
                }
                if (isStopDownload) {
                    break
                }
            }
        }
    }

    internal fun checkList(passList: List<MaterialImageListData>) {
        // Every pass reports exactly once. Only the items of this pass leave the queue; items
        // added meanwhile stay queued.
        synchronized(downloadMaterialImageList) {
            // Removing the first passList.size entries works because items are only appended and
            // only this method removes them, so the snapshot is still the front of the queue. For
            // example, a pass of 3 with 2 items added meanwhile leaves those 2 queued.
            downloadMaterialImageList.subList(0, passList.size).clear()
        }
        // Any item left at 3 makes the whole pass report failure.
        if (passList.all { it.status == 2 }) {
            listener?.onDownloadSuccess()
        } else {
            listener?.onDownloadFailed()
        }
    }

    /**
     * A url whose file already exists in complete/ only gets its local path recorded. Otherwise
     * the file is fetched into downloading/ and moved by writeFileFromByteStream.
     */
    internal fun downloadFile(url: String?, imageListData: MaterialImageListData, imageItem: DownloadImageItem) {
        try {
            if (!checkFileExists(url)) {
                val downloadingFilePath = getDownloadingFilePath()
                createFileDirs(downloadingFilePath)
                val completeFilePath = getDownloadCompleteFilePath()
                createFileDirs(completeFilePath)
                val file = File(downloadingFilePath + getFileName(url))
                // createNewFile leaves an existing partial file in place; the later
                // file.outputStream() truncates it.
                file.createNewFile()
                // A null service yields no call, which ends in the null-body branch below.
                val call = materialService?.downloadFile(url)
                // This is a blocking call on the worker thread. A null body writes nothing and
                // marks the item as failed.
                val response = call?.execute()
                val body = response?.body()
                if (body != null) {
                    writeFileFromByteStream(body, file, url, imageListData, imageItem)
                } else {
                    imageListData.status = 3
                    listener?.onDownloadItemError(imageListData)
                }
            } else {
                imageItem.filePath = getFilePathFromUrl(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            //下载抛异常时标记为下载错误
            imageListData.status = 3
            listener?.onDownloadItemError(imageListData)
        }
    }

    /**
     * Streams the body into the downloading/ file 1024 bytes at a time. It then copies the file
     * into complete/, deletes the temporary file and stores the final path on item.
     */
    private fun writeFileFromByteStream(
        responseBody: ResponseBody,
        file: File,
        url: String?,
        data: MaterialImageListData,
        item: DownloadImageItem
    ) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = responseBody.byteStream()
            outputStream = file.outputStream()
            // This is -1 when the length is unknown, and then the file is moved after the last
            // chunk. A length of 0 throws on division and marks the item 3.
            val fileMaxLength = responseBody.contentLength()
            val buffer = ByteArray(1024)
            var downloadedLength = 0L
            var len = 0
            while (inputStream.read(buffer).also { len = it } != -1) {
                // FileOutputStream is unbuffered, so every written byte is already in the file
                // when it is copied below, before the stream is closed.
                outputStream.write(buffer, 0, len)
                downloadedLength += len
                // Example: 2048 of 4096 bytes gives 50. With a known length, the file is moved when
                // the last chunk brings this to 100.
                val downloadProgress = (downloadedLength * 100 / fileMaxLength).toInt()
                if (downloadProgress == 100) {
                    val filePathFromUrl = getFilePathFromUrl(url)
                    file.copyTo(File(filePathFromUrl), overwrite = true)
                    //删除下载文件夹的缓存
                    deleteFile(file)
                    // The path is recorded only after the copy, so a failed copy leaves filePath
                    // unchanged.
                    item.filePath = filePathFromUrl
                }
            }
            if (fileMaxLength < 0) {
                val filePathFromUrl = getFilePathFromUrl(url)
                file.copyTo(File(filePathFromUrl), overwrite = true)
                deleteFile(file)
                item.filePath = filePathFromUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a failed copy, marks the whole item 3 and reports it; the
            // partial file stays in downloading/.
            data.status = 3
            listener?.onDownloadItemError(data)
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * mkdirs also creates missing parents such as collected_pic/; its result is not checked.
     */
    private fun createFileDirs(path: String) {
        val filePath = File(path)
        if (!filePath.exists()) filePath.mkdirs()//创建文件夹
    }
}
