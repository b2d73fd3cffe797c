/*
 * Exposes file, image-picking and camera operations to web pages through JavaScript-bridge
 * methods. Each method parses a JSON message with Gson and answers through a CompletionHandler, or
 * returns a JSON string wrapped in IResult. The album and AI-image flows register an
 * ActivityResultCallback on the tools manager, launch an activity, and turn the returned intent
 * extras into result bodies; they share the isInAddImagesProgress flag so that only one of them
 * runs at a time. File methods map custom-scheme URLs to paths, and read, write and delete confine
 * those paths to the app cache directory by comparing canonical paths. Photo capture is delegated
 * to listeners the host installs through the setters, and those listeners must be set before
 * captureImage is called for a result to come back.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.activity.ai_image.AIImageCanvasActivity
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.image_selector.config.ISListConfig
import com.melberix.toolssdk.image_selector.utils.FileUtils
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.CopyAssetsFileManager
import com.melberix.toolssdk.manager.PermissionManager
import com.melberix.toolssdk.manager.ReportManager
import com.melberix.toolssdk.model.dsbridge.DeleteFilesAtPathOption
import com.melberix.toolssdk.model.dsbridge.FileData
import com.melberix.toolssdk.model.dsbridge.FileExistsOption
import com.melberix.toolssdk.model.dsbridge.FileResult
import com.melberix.toolssdk.model.dsbridge.IActorBody
import com.melberix.toolssdk.model.dsbridge.IActorBodyAiImage
import com.melberix.toolssdk.model.dsbridge.IAddImagesOptions
import com.melberix.toolssdk.model.dsbridge.ICancelBody
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ISceneBody
import com.melberix.toolssdk.model.dsbridge.ISceneBodyAiImage
import com.melberix.toolssdk.model.dsbridge.PointBody
import com.melberix.toolssdk.model.dsbridge.ReadFileData
import com.melberix.toolssdk.model.dsbridge.ReadFilesOrDirectoryOption
import com.melberix.toolssdk.model.dsbridge.ReadFilesOrDirectoryResult
import com.melberix.toolssdk.model.dsbridge.ReadOption
import com.melberix.toolssdk.model.dsbridge.SelectImageOption
import com.melberix.toolssdk.model.dsbridge.StorageDirData
import com.melberix.toolssdk.model.dsbridge.WriteFileOption
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.CTEnvUrlUtils
import com.melberix.toolssdk.utils.ExtLog
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter

import kotlin.math.max

import org.json.JSONObject

/**
 * cpp file
 *
 */
class CppFileJsApi(private val toolsWebView: ICppWebView) : CppFileJsApiAI(toolsWebView) {
    /**
     * Project cache root under the app cache directory, fixed at construction. write stages
     * temporary files beneath it, and getStorageDir and copyMediaPipeFiles report it.
     */
    private val fileCacheDir = getCacheDir(toolsWebView.viewContext)

    /**
     * One Gson instance handles parsing and result serialization for every bridge method,
     * including calls made from callbacks through the cppFileJsApi parameter.
     */
    private val gson = Gson()
    /**
     * Set when addAiImage or addImages starts, and cleared by the cancel helpers or the success
     * branches. While it is true, a new call to either method returns at once without completing
     * its handler.
     */
    private var isInAddImagesProgress = false

    /**
     * Host hook run before capture. It receives a callback that must be invoked with true to go on
     * to capture, or with false to answer with code 7151.
     */
    private var cameraPrepareListener: ((onGrant: (isGrant: Boolean) -> Unit) -> Unit)? = null
    /**
     * Host hook that takes the photo and calls back with the image path, which becomes cdnURL in
     * the reply. While it is null, captureImage never completes its handler.
     */
    private var captureImageListener: ((onCapture: (imagePath: String) -> Unit) -> Unit)? = null
    /**
     * Invoked right after a capture result has been sent to the web page.
     */
    private var cameraCloseCallback: (() -> Unit)? = null

    /**
     * Opens AIImageCanvasActivity and answers with the image path it returns, wrapped as an actor
     * or scene body according to the isActor option. msg must be a JSONObject, otherwise the cast
     * throws. A repeated call while a flow is running returns silently.
     */
    @JavascriptInterface
    fun addAiImage(msg: Any, handler: CompletionHandler<String>) {
        if (isInAddImagesProgress) {
            return
        }
        isInAddImagesProgress = true

        val addImagesOptions = (msg as JSONObject).toString().let {
            gson.fromJson(it, IAddImagesOptions::class.java)
        }
        // The callback is registered before the activity is launched, so the listener is in place
        // by the time the result is delivered.
        toolsWebView?.toolsManager?.setActivityResultCallback(
            object : ActivityResultCallback {
                override fun onActivityResultCallback(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    // Clearing the listener first makes the callback fire once, so a later
                    // activity result from another flow is not routed here.
                    toolsWebView.toolsManager?.clearActivityResultListener()
                    // Only request code 1005 with RESULT_OK and a non-null intent counts as a
                    // result. Anything else, including results of other requests, is answered with
                    // the cancel body.
                    if (requestCode != 1005 || data == null || resultCode != Activity.RESULT_OK) {
                        addAiImageCancelBody(this@CppFileJsApi, handler)
                        return
                    }
                    this@CppFileJsApi.isInAddImagesProgress = false
                    // A missing or empty img_path is treated as a cancellation, which resets the
                    // progress flag again through the cancel helper.
                    val imgPath = data.getStringExtra("img_path")
                    if (imgPath.isNullOrEmpty()) {
                        addAiImageCancelBody(this@CppFileJsApi, handler)
                        return
                    }

                    // isActor alone picks the body type: when it is false, the scene body is used
                    // even if isScene is also false.
                    val result =
                        if (addImagesOptions.isActor) {
                            IResult(2000, IActorBodyAiImage(url = imgPath))
                        } else {
                            IResult(2000, ISceneBodyAiImage(url = imgPath))
                        }
                    handler.complete(gson.toJson(result))
                }
            })
        // A null activity is passed on when viewContext is not an Activity. isScene and stageSize
        // are forwarded unchanged.
        AIImageCanvasActivity.startActivity(
            toolsWebView.viewContext as? Activity,
            addImagesOptions.isScene,
            addImagesOptions.stageSize
        )
    }

    /**
     * Shared cancel reply: it resets the progress flag so the next addAiImage or addImages call is
     * accepted, then completes with code 2000 and an ICancelBody. It takes the instance explicitly
     * because it is called from anonymous callbacks.
     */
    private fun addAiImageCancelBody(
        cppFileJsApi: CppFileJsApi,
        handler: CompletionHandler<String>
    ) {
        val result = cppFileJsApi.gson.toJson(IResult(2000, ICancelBody()))
        cppFileJsApi.isInAddImagesProgress = false
        handler.complete(result)
    }

    /**
     * Picks scene or actor images from the album. On Android M and later, it requests storage
     * permission on the main handler first, because runtime permissions start at M. On a grant,
     * the web page is told through postOpenAlbumSucceedEvent, and the picker starts 50 ms later on
     * the view's message queue.
     */
    @JavascriptInterface
    fun addImages(msg: Any, handler: CompletionHandler<String>) {
        if (isInAddImagesProgress) {
            return
        }
        isInAddImagesProgress = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView?.toolsManager?.mainHandler?.post {
                PermissionManager.requestExternalStoragePermission(
                    toolsWebView.viewContext,
                    toolsWebView.getToolType()
                ) { isGranted ->
                    if (isGranted) {
                        // The event is posted before the delayed picker launch, so the web side
                        // hears about the album opening first.
                        CppOnMessageCallWeb.postOpenAlbumSucceedEvent(toolsWebView)
                        toolsWebView.getCurrentView().postDelayed({
                            addImagesSelectImage(this@CppFileJsApi, msg, handler)
                        }, 50)
                    } else {
                        // A refused permission is answered as a cancellation, not with an error
                        // code.
                        addImagesCancelBody(this@CppFileJsApi, handler)
                    }
                }
            }
        } else {
            CppOnMessageCallWeb.postOpenAlbumSucceedEvent(toolsWebView)
            toolsWebView?.getCurrentWebView()?.postDelayed({
                addImagesSelectImage(this@CppFileJsApi, msg, handler)
            }, 50)
        }
    }

    /**
     * Same reply as addAiImageCancelBody, used by the album flow: it clears the flag, then
     * completes with 2000 and an ICancelBody.
     */
    private fun addImagesCancelBody(
        cppFileJsApi: CppFileJsApi,
        handler: CompletionHandler<String>
    ) {
        val result = cppFileJsApi.gson.toJson(IResult(2000, ICancelBody()))
        cppFileJsApi.isInAddImagesProgress = false
        handler.complete(result)
    }

    /**
     * Parses the options, derives the picker limits from them, and opens the album with a callback
     * that builds the reply. Actors allow up to 9 images with the cutout preview; everything else
     * allows 1 image with the highlight-rect preview. Landscape is true only when stageSize is
     * given and its height is less than its width: 1280 by 720 gives true, while 720 by 1280 or a
     * missing size gives false.
     */
    private fun addImagesSelectImage(
        cppFileJsApi: CppFileJsApi,
        msg: Any,
        handler: CompletionHandler<String>
    ) {
        val addImagesOptions = (msg as JSONObject).toString().let {
            cppFileJsApi.gson.fromJson(it, IAddImagesOptions::class.java)
        }
        val maxNum = if (addImagesOptions.isActor) {
            9
        } else {
            1
        }
        val previewType = if (addImagesOptions.isActor) {
            ISListConfig.PreviewType.NeedCutoutImage
        } else {
            ISListConfig.PreviewType.NeedSelectHighlightRect
        }
        val isLandscape =
            addImagesOptions.stageSize?.let { it.height < it.width } ?: false
        toolsWebView?.toolsManager?.setActivityResultCallback(
            object : ActivityResultCallback {
                override fun onActivityResultCallback(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    // Request code 1001 with RESULT_OK and data is required. Any other result,
                    // including one meant for another request, ends the flow as a cancellation.
                    if (requestCode != 1001 || data == null || resultCode != Activity.RESULT_OK) {
                        addImagesCancelBody(cppFileJsApi, handler)
                        return
                    }
                    cppFileJsApi.isInAddImagesProgress = false

                    // 主要是记录编辑后的场景与角色的位置和缩放与用户添加其它素材相同的位置和缩放处理不同的逻辑
                    val stageType =
                        data.getStringExtra("type")
                    // When a scene was requested and the picker reports type scene, the ISceneBody
                    // from the serializable result extra is returned with the fixed https prefix
                    // placed before its url. An empty url is left as it is, and a failing
                    // extraction answers 7125 with no body.
                    if (addImagesOptions.isScene && stageType == "scene") {
                        try {
                            data.getSerializableExtra("result")
                                .let {
                                    // An extra that is not an ISceneBody yields a null body, which
                                    // is still sent with code 2000.
                                    val body = it as? ISceneBody
                                    if (!body?.url.isNullOrEmpty() && body != null) {
                                        body.url = "https://codemaotools" + body.url
                                    }
                                    val result = IResult(2000, body)
                                    handler.complete(cppFileJsApi.gson.toJson(result))
                                }
                        } catch (e: Exception) {
                            val result =
                                IResult<ISceneBody>(7125, null)
                            handler.complete(cppFileJsApi.gson.toJson(result))
                        }
                        return
                    }

                    // For an actor request with picker type actor, every returned path gets the
                    // same prefix and the list goes back as an IActorBody. A missing list yields
                    // an empty urlList.
                    if (addImagesOptions.isActor && stageType == "actor") {
                        data.getStringArrayListExtra("result")
                            .let {
                                val list = ArrayList<String>()
                                it?.forEach { url ->
                                    list.add("https://codemaotools" + url)
                                }
                                val result = IResult(2000, IActorBody(urlList = list))
                                handler.complete(cppFileJsApi.gson.toJson(result))
                            }
                        return
                    }
                    // Fallback for when the picker type does not match the request: only the first
                    // returned path is used. An actor request takes precedence over a scene
                    // request. A scene gets the default position 0,0 and scale 1, and with neither
                    // flag set the reply carries null.
                    data.getStringArrayListExtra("result")
                        .let {
                            // A missing or empty list counts as a cancellation.
                            if (it.isNullOrEmpty()) {
                                addImagesCancelBody(cppFileJsApi, handler)
                            } else {
                                val url: String = "https://codemaotools" + it[0]
                                val result =
                                    when {
                                        addImagesOptions.isActor -> {
                                            IResult(2000, IActorBody(urlList = listOf(url)))
                                        }

                                        addImagesOptions.isScene -> {
                                            IResult(
                                                2000,
                                                ISceneBody(
                                                    url = url,
                                                    position = PointBody(0f, 0f),
                                                    scale = 1f
                                                )
                                            )
                                        }

                                        else -> {
                                            null
                                        }
                                    }
                                handler.complete(cppFileJsApi.gson.toJson(result))
                            }
                        }
                    toolsWebView.toolsManager?.clearActivityResultListener()
                }
            })
        // Opened after the callback is registered. maxNum, previewType and isLandscape shape the
        // picker.
        PermissionManager.toAlbum(
            toolsWebView?.viewContext,
            maxNum,
            previewType,
            isLandscape
        )
    }

    /**
     * 从相册选取图片
     */
    private fun selectImageFromAlbum(
        msg: Any,
        cppFileJsApi: CppFileJsApi,
        handler: CompletionHandler<String>
    ) {
        // Options come from msg when it is a JSONObject; otherwise they default to the album
        // source with the .png extension.
        val selectImageOption =
            if (msg is JSONObject) {
                cppFileJsApi.gson.fromJson(msg.toString(), SelectImageOption::class.java)
            } else {
                SelectImageOption("album", ".png")
            }

        // Other request codes are ignored without completing the handler. A cancel, missing data,
        // an empty selection or an undecodable file answers 2000 with a null body. Otherwise the
        // first chosen file is downscaled, recompressed into the cache and returned as a single
        // FileData.
        toolsWebView?.toolsManager?.setActivityResultCallback(
            object : ActivityResultCallback {
                override fun onActivityResultCallback(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    if (requestCode != 1001) {
                        return
                    }
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        handler.complete(cppFileJsApi.gson.toJson(IResult(2000, null)))
                        return
                    }
                    data.getStringArrayListExtra("result")
                        .let {
                            if (it.isNullOrEmpty()) {
                                val result =
                                    cppFileJsApi.gson.toJson(IResult(2000, null))
                                handler.complete(result)
                                return
                            } else {
                                val fileData = it[0]

                                val context = cppFileJsApi.toolsWebView.viewContext

                                // The first pass decodes only the bounds, so the pixel size is
                                // known without allocating the bitmap.
                                val options = BitmapFactory.Options()
                                options.inJustDecodeBounds = true
                                BitmapFactory.decodeFile(fileData, options)
                                val srcWidth = options.outWidth
                                val srcHeight = options.outHeight

                                // 压缩尺寸大小
                                val maxLen = 744f

                                // 压缩比大小
                                var rate =
                                    max(
                                        max(srcWidth / maxLen, srcHeight / maxLen),
                                        1f
                                    )
                                // rate is the larger side divided by 744 and is never below 1, so
                                // the target keeps the aspect ratio with its longer side at most
                                // 744. For 2000 by 1500, rate is max(2.69, 2.02, 1) = 2.69, which
                                // gives a target of 744 by 558; a 500 by 400 image keeps rate 1
                                // and its own size.
                                val targetHeight = srcHeight / rate
                                val targetWidth = srcWidth / rate

                                // inSampleSize takes the truncated rate, 2 in that example, and
                                // BitmapFactory rounds it down to a power of two. The decoded
                                // bitmap is therefore 1000 by 750, while the reply reports the
                                // computed target of 744 by 558.
                                options.inSampleSize = rate.toInt()
                                options.inJustDecodeBounds = false
                                val bitmap =
                                    BitmapFactory.decodeFile(fileData, options)
                                if (bitmap == null) {
                                    handler.complete(
                                        cppFileJsApi.gson.toJson(IResult(2000, null))
                                    )
                                    return
                                }

                                // The extension drops everything up to and including the first
                                // dot: ".png" becomes "png", "jpg" stays "jpg", and "a.b.jpg"
                                // becomes "b.jpg".
                                val index = selectImageOption.ext.indexOf('.')
                                val ext =
                                    if (index == -1) {
                                        selectImageOption.ext
                                    } else {
                                        selectImageOption.ext.substring(index + 1)
                                    }

                                // 文件路径为cache路径
                                val dir =
                                    File("${context.cacheDir.path}/CMTools/compress_images/")
                                if (dir.exists().not()) {
                                    dir.mkdirs()
                                }
                                // A millisecond timestamp names each output file under
                                // cache/CMTools/compress_images.
                                val compressPath =
                                    "${dir.path}/image_${System.currentTimeMillis()}.$ext"
                                val stream = FileOutputStream(compressPath)
                                stream.use {
                                    // PNG is chosen only when the requested extension ends in png.
                                    // Anything else, such as jpg or webp, is written as JPEG at
                                    // quality 75, whatever suffix the file name carries.
                                    bitmap.compress(
                                        if (selectImageOption.ext.endsWith("png")) {
                                            Bitmap.CompressFormat.PNG
                                        } else {
                                            Bitmap.CompressFormat.JPEG
                                        },
                                        75,
                                        stream
                                    )
                                    stream.flush()
                                }

                                // The returned url is the compressed file's absolute path behind
                                // the same fixed https prefix used by the album flow.
                                val result =
                                    cppFileJsApi.gson.toJson(
                                        IResult(
                                            2000,
                                            FileResult(
                                                dataList =
                                                    listOf(
                                                        FileData(
                                                            url =
                                                                "https://codemaotools$compressPath",
                                                            width = targetWidth.toInt(),
                                                            height = targetHeight.toInt()
                                                        )
                                                    )
                                            )
                                        )
                                    )
                                handler.complete(result)
                                return
                            }
                        }
                }
            })
        // Unlike addImagesSelectImage, the picker is opened with no count, preview or orientation
        // arguments.
        PermissionManager.toAlbum(toolsWebView?.viewContext)
    }

    /**
     * 从相册选取图片
     */
    @JavascriptInterface
    fun selectImage(msg: Any, handler: CompletionHandler<String>) {
        // Picks a single album image without the progress guard. On M and later, storage
        // permission is requested on the main handler first, and a refusal answers 2000 with a
        // null body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolsWebView?.toolsManager?.mainHandler?.post {
                PermissionManager.requestExternalStoragePermission(
                    toolsWebView.viewContext,
                    toolsWebView.getToolType()
                ) { isGranted ->
                    if (isGranted) {
                        selectImageFromAlbum(msg, this@CppFileJsApi, handler)
                    } else {
                        handler.complete(gson.toJson(IResult(2000, null)))
                    }
                }
            }
        } else {
            selectImageFromAlbum(msg, this@CppFileJsApi, handler)
        }
    }

    /**
     * 读取文件
     */
    @JavascriptInterface
    fun read(msg: Any, handler: CompletionHandler<String>) {
        // Reads a text file named by a custom-scheme URL after stripping the scheme. Only files
        // that exist inside the app cache directory are read; others answer 7143, and a read
        // failure answers 7142, both with null content.
        val readOption = gson.fromJson(
            (msg as JSONObject).toString(),
            ReadOption::class.java
        )
        // A null url yields no file, which falls through to 7143.
        val file = readOption.url?.replace("codemaotools://", "")?.let { File(it) }
        var content: String? = null
        var errCode: Int
        if (file != null && file.exists() && isInCacheDir(file)) {
            try {
                val br = BufferedReader(FileReader(file))
                content = br.use { it.readText() }
                errCode = 2000
            } catch (e: Exception) {
                e.printStackTrace()
                errCode = 7142
            }
        } else {
            errCode = 7143
        }
        val result = gson.toJson(IResult(errCode, ReadFileData(content)))
        handler.complete(result)
    }

    /**
     * 写文件
     */
    @JavascriptInterface
    fun write(msg: Any, handler: CompletionHandler<String>) {
        // Writes the given data to a custom-scheme path inside the app cache. A url without the
        // scheme, one that is empty after stripping it, or one that resolves outside the cache
        // answers 7140. An I/O failure answers 7141 and is reported.
        val writeFileOption = gson.fromJson(
            (msg as JSONObject).toString(),
            WriteFileOption::class.java
        )
        var errCode: Int
        if (writeFileOption.url?.startsWith("codemaotools://") == true) {
            val url = writeFileOption.url?.replace("codemaotools://", "")
            if (url.isNullOrEmpty()) {
                errCode = 7140
                ReportManager.sendErrorReport("write bcm error, file url is null or empty", null)
            } else if (!isInCacheDir(File(url))) {
                errCode = 7140
            } else {
                try {
                    // 先写到临时目录再复制过去
                    var cacheFile =
                        mkdirs("$fileCacheDir/writing_cache/${System.currentTimeMillis()}")
                    // The data is first written to a fresh timestamped file under writing_cache
                    // and only then copied to the target. A failure while writing therefore leaves
                    // the target as it was.
                    cacheFile.createNewFile()
                    try {
                        BufferedWriter(FileWriter(cacheFile)).use { bw ->
                            bw.write(writeFileOption.data)
                            bw.flush()
                        }

                        // mkdirs deletes any existing target first, because copyTo without
                        // overwrite throws when the destination already exists.
                        cacheFile.copyTo(mkdirs(url))
                    } finally {
                        // The staging file is removed in finally, whether or not the copy
                        // succeeded.
                        cacheFile.delete()
                    }
                    errCode = 2000
                } catch (e: Exception) {
                    e.printStackTrace()
                    errCode = 7141
                    ReportManager.sendErrorReport("write bcm error", e)
                }
            }
        } else {
            errCode = 7140
            ReportManager.sendErrorReport("write bcm error, file url is not start with 'codemaotools://'", null)
        }
        val result = gson.toJson(IResult(errCode, null))
        handler.complete(result)
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * trailing separator keeps a sibling such as cache2 from matching cache, and the cache
     * directory itself does not match, only entries below it.
     */
    private fun isInCacheDir(file: File): Boolean {
        val base = toolsWebView.viewContext.cacheDir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    /**
     * Returns a File for the path after deleting whatever file is there and creating its parent
     * directories; the file itself is not created. File.delete only returns false for a non-empty
     * directory, so such a directory stays in place.
     */
    private fun mkdirs(path: String): File {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        val dir = file.parentFile
        if (dir != null && dir.exists().not()) {
            dir.mkdirs()
        }
        return file
    }

    /**
     * 获取缓存文件夹
     */
    @JavascriptInterface
    fun getStorageDir(msg: Any): String {
        // Synchronous bridge call. It creates the cache root if needed and returns its absolute
        // path behind the custom scheme; File drops the trailing slash of fileCacheDir, so the
        // returned path ends without one.
        val file = File(fileCacheDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        val result =
            gson.toJson(IResult(2000, StorageDirData("codemaotools://${file.absolutePath}")))
        return result
    }

    /**
     * 判断文件是否存在
     */
    @JavascriptInterface
    fun fileExists(msg: Any, handler: CompletionHandler<String>) {
        // Strips the scheme and answers 2000 if the path exists, 7143 otherwise, with no body.
        val fileExistsOption = gson.fromJson(
            (msg as JSONObject).toString(),
            FileExistsOption::class.java
        )
        val file = fileExistsOption.url?.replace("codemaotools://", "")?.let { File(it) }
        val fileExists = file != null && file.exists()
        val errorCode = if (fileExists) 2000 else 7143
        val result = gson.toJson(IResult(errorCode, null))
        handler.complete(result)
    }

    /**
     * 读取文件夹
     */
    @JavascriptInterface
    fun readFilesOfDirectory(msg: Any, handler: CompletionHandler<String>) {
        val readFilesOrDirectoryOption = gson.fromJson(
            (msg as JSONObject).toString(),
            ReadFilesOrDirectoryOption::class.java
        )
        // The url is used as given, without stripping the custom scheme. listFiles returns null
        // for anything that is not a directory, so an existing plain file gives a null name list
        // under outer code 2000.
        val file = readFilesOrDirectoryOption.url?.let { File(it) }
        val fileNames = if (file != null && file.exists()) {
            file.listFiles()?.map { it.name }
        } else {
            null
        }
        val errorCode = if (file != null && file.exists()) 2000 else 7143
        // The reply nests a second IResult with code 2000 inside the outer one. The outer code is
        // 2000 when the path exists and 7143 otherwise.
        val result =
            gson.toJson(IResult(errorCode, IResult(2000, ReadFilesOrDirectoryResult(fileNames))))
        handler.complete(result)
    }

    /**
     * 删除多个文件
     */
    @JavascriptInterface
    fun deleteFilesAtPath(msg: Any, handler: CompletionHandler<String>) {
        val deleteFilesAtPathOption = gson.fromJson(
            (msg as JSONObject).toString(),
            DeleteFilesAtPathOption::class.java
        )
        // Entries that are null, empty or outside the app cache are skipped without notice. The
        // reply is 2000 regardless of what was deleted.
        deleteFilesAtPathOption.urls?.let {
            for (u in it) {
                if (!u.isNullOrEmpty() && isInCacheDir(File(u))) {
                    FileUtils.deleteFile(File(u))
                }
            }
        }
        val result = gson.toJson(IResult(2000, null))
        handler.complete(result)
    }

    @JavascriptInterface
    fun copyMediaPipeFiles(msg: Any, handler: CompletionHandler<String>) {
        // Without a view context the call returns before completing the handler. The copy runs on
        // the thread pool, so asset I/O stays off the calling thread.
        val context = toolsWebView?.viewContext?.applicationContext ?: return
        CMToolsThreadPoolUtil.post {
            try {
                // Copies the bundled mediapipe asset directory into the project cache root, then
                // answers with that root behind the https prefix. Any exception answers 7129.
                CopyAssetsFileManager.copyAssetsDir2Phone(
                    context,
                    "mediapipe",
                    getCacheDir(context)
                )
                val file = File(fileCacheDir)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val result =
                    gson.toJson(IResult(2000, StorageDirData("https://codemaotools${file.absolutePath}")))
                handler.complete(result)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val result = gson.toJson(IResult(7129, null))
                handler.complete(result)
            }
        }
    }

    @JavascriptInterface
    fun getBundleDir(msg: Any): String {
        val result =
            gson.toJson(IResult(2000, Companion.getBundleDir()))
        return result
    }

    @JavascriptInterface
    fun captureImage(msg: Any, handler: CompletionHandler<String>) {
        // If no activity is available, nothing further happens and the handler is not completed.
        // On M and later, camera permission is requested first, and a refusal answers 7151.
        ExtLog.dPythonPhoto("web通知原生拍照")
        toolsWebView?.getViewActivity()?.let { activity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionManager.requestCameraPermission(
                    activity,
                    toolsWebView.getToolType()
                ) { isGranted ->
                    if (isGranted) {
                        preparePhotoCapture(this@CppFileJsApi, handler)
                    } else {
                        captureDenied(handler, this@CppFileJsApi)
                    }
                }
            } else {
                preparePhotoCapture(this@CppFileJsApi, handler)
            }
        }
    }

    /**
     * Answers 7151 with no body. It is used both for a refused camera permission and for a refusal
     * reported through cameraPrepareListener.
     */
    private fun captureDenied(
        handler: CompletionHandler<String>,
        cppFileJsApi: CppFileJsApi
    ) {
        val result = cppFileJsApi.gson.toJson(IResult(7151, null))
        handler.complete(result)
    }

    private fun preparePhotoCapture(
        cppFileJsApi: CppFileJsApi,
        handler: CompletionHandler<String>
    ) {
        // With a prepare listener installed, capture waits for its callback; without one, it goes
        // straight to capture.
        if (cameraPrepareListener != null) {
            cameraPrepareListener?.invoke { isGrant ->
                // 进入摄像头 activity后的回调监听
                if (isGrant) {
                    onPhotoCapture(cppFileJsApi, handler)
                } else {
                    captureDenied(handler, cppFileJsApi)
                }
            }
        } else {
            onPhotoCapture(cppFileJsApi, handler)
        }
    }

    private fun onPhotoCapture(
        cppFileJsApi: CppFileJsApi,
        handler: CompletionHandler<String>
    ) {
        ExtLog.dPythonPhoto("调用拍照")
        // Only the host listener can produce a result. The image path it reports is sent as cdnURL
        // with permissible set to true, and cameraCloseCallback runs after the handler completes.
        if (captureImageListener != null) {
            captureImageListener?.invoke { imagePath ->
                val map = HashMap<String, Any>()
                map["cdnURL"] = imagePath
                map["permissible"] = true
                val result = cppFileJsApi.gson.toJson(IResult(2000, map))
                handler.complete(result)
                cameraCloseCallback?.invoke()
                ExtLog.dPythonPhoto("返回给web的结果:$result")
            }
        }
    }

    /**
     * These setters replace the host hooks, and passing null removes them. They need to be called
     * before captureImage for the camera flow to answer.
     */
    fun setCameraPrepareListener(cameraPrepareListener: ((onGrant: (isGrant: Boolean) -> Unit) -> Unit)?) {
        this.cameraPrepareListener = cameraPrepareListener
    }

    fun setCameraCloseCallback(cameraCloseCallback: (() -> Unit)?) {
        this.cameraCloseCallback = cameraCloseCallback
    }

    fun setCaptureImageListener(captureImageListener: ((onCapture: (imagePath: String) -> Unit) -> Unit)?) {
        this.captureImageListener = captureImageListener
    }

    /**
     * Static path and URL-matching helpers that can be used without an instance.
     */
    companion object {
        /**
         * 获取内置存储缓存文件夹
         */
        fun getCacheDir(context: Context): String {
            // Project cache root inside the app cache, with a trailing slash, for example
            // cacheDir/tools_sdk/project_file_cache/.
            return context.cacheDir.absolutePath + "/tools_sdk/project_file_cache/"
        }

        /**
         * 获取bundle路径, Android平台返回codemaotools://字符串
         */
        fun getBundleDir(): StorageDirData {
            // On this platform the bundle location is the custom scheme alone, with no path.
            return StorageDirData("codemaotools://")
        }

        fun isKnZip(url: String?, pageUrl: String?): Boolean {
            // Returns false for every input.
            return false
        }

        fun isAIKidsMatch(pageUrl: String?): Boolean {
            // True only for page URLs under one fixed prefix; a null page URL gives false.
            if (pageUrl?.startsWith("https://studio.example/ai-kids/animation/") == true) {
                return true
            }
            return false
        }

        fun isKnAssetsMatch(url: String?, pageUrl: String?): Boolean {
            // Both conditions must hold: CTEnvUrlUtils must accept the resource url, and the page
            // url must start with one of five fixed prefixes. A null page url gives false.
            if (!CTEnvUrlUtils.isWorkKnAssetsResource(url)) {
                return false
            }

            if (pageUrl != null) {
                if (pageUrl
                        .startsWith("https://studio.example/neko/web/release/static")
                ) {
                    return true
                }
                if (pageUrl
                        .startsWith("https://studio-cdn.example/neko/web/release/static")
                ) {
                    return true
                }
                if (pageUrl
                        .startsWith("https://dev-cdn.example/tools-entry/5/web/js")
                ) {
                    return true
                }
                if (pageUrl
                        .startsWith("https://studio.example/tools-entry/1/web/js")
                ) {
                    return true
                }
                if (pageUrl
                        .startsWith("https://dev-cdn-mirror.example/neko/web/release/static")
                ) {
                    return true
                }
            }
            return false
        }

        fun isKnImage(url: String?, pageUrl: String?): Boolean {
            // Requires CTEnvUrlUtils to accept url. A page url under the fixed https prefix counts
            // as local and gives false. Any other page url starting with http, in any case, gives
            // true only if the page url itself ends in png, jpg, jpeg or webp, so one ending in
            // IMAGE.PNG gives true and one ending in page.html gives false. A null or non-http
            // page url gives false.
            if (!CTEnvUrlUtils.isWorkKnLocalImage(url)) {
                return false
            }

            if (pageUrl != null) {
                if (pageUrl.startsWith("https://codemaotools")) {
                    // 本地路径
                    return false
                }
                if (pageUrl.startsWith("http", ignoreCase = true)) {
                    return pageUrl.endsWith(".png", ignoreCase = true) ||
                        pageUrl.endsWith(".jpg", ignoreCase = true) ||
                        pageUrl.endsWith(".jpeg", ignoreCase = true) ||
                        pageUrl.endsWith(".webp", ignoreCase = true)
                }
            }
            return false
        }
    }
}
