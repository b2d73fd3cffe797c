/*
 * Exposes file, image-picking and image-saving operations to JavaScript running in a ToolsWebView.
 * Most bridge methods decode a JSONObject into an option model with Gson and reply, through a
 * CompletionHandler or a returned string, with a JSON-serialized IResult carrying a numeric code.
 * Picking flows register an ActivityResultCallback on the view's cmToolsManager before launching
 * the album or AI canvas activity, and turn the returned paths into prefixed URLs. Reads, writes
 * and deletes check a canonical path against a project cache root, and writes go through a
 * temporary file before being copied into place. Two shared flags, isInAddImagesProgress and
 * isRequesting, drop repeated calls while an image-adding or permission flow is pending.
 */
package com.melberix.toolssdk.jsapi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.melberix.toolssdk.R
import com.melberix.toolssdk.activity.ai_image.AIImageCanvasActivity
import com.melberix.toolssdk.cpp.jsobjects.objects.file.CppFileJsApi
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
import com.melberix.toolssdk.model.dsbridge.compat.ai.DownloadImageBase64Data
import com.melberix.toolssdk.permissionx.PermissionX
import com.melberix.toolssdk.permissionx.request.ForwardScope
import com.melberix.toolssdk.utils.Base64ToGallerySaver
import com.melberix.toolssdk.utils.CMToolsAppUtils
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter

import org.json.JSONObject

/**
 * One instance serves one ToolsWebView. fileCacheDir is fixed at construction from that view's
 * context, so every cache-root check and every path this object returns uses the same root.
 */
class FileJsApi(val toolsWebView: ToolsWebView) {

    private val fileCacheDir: String = getCacheDir(toolsWebView.context)

    companion object {
        // Builds the project cache root under the app cache dir, ending with a slash. Both
        // fileCacheDir and the mediapipe copy target come from here, so changing it moves reads,
        // writes, deletes and copied assets together.
        fun getCacheDir(context: Context): String {
            return "${context.cacheDir.absolutePath}/tools_sdk/project_file_cache/"
        }

        private fun cancelAiImage(
            fileJsApi: FileJsApi,
            handler: CompletionHandler<String>
        ) {
            // Cancel path of the AI canvas flow. The flag is cleared before the reply is sent, so
            // a new addAiImage call is accepted. The reply carries code 2000 with a cancel body.
            val addImagesCancelStr = fileJsApi.gson.toJson(IResult(2000, ICancelBody()))
            fileJsApi.isInAddImagesProgress = false
            handler.complete(addImagesCancelStr)
        }

        private fun cancelAddImages(
            fileJsApi: FileJsApi,
            handler: CompletionHandler<String>
        ) {
            // Same body as cancelAiImage. The album flow uses it when permission is denied, when
            // the result is not OK, or when no image comes back.
            val addImagesCancelStr = fileJsApi.gson.toJson(IResult(2000, ICancelBody()))
            fileJsApi.isInAddImagesProgress = false
            handler.complete(addImagesCancelStr)
        }

        /**
         * 打开系统相册
         */
        private fun selectAlbumImage(
            fileJsApi: FileJsApi,
            options: Any,
            handler: CompletionHandler<String>
        ) {
            // Options must be a JSONObject here, since the cast throws otherwise. isActor decides
            // both the album mode and the preview step, and the callback combines isScene and
            // isActor with the returned type extra to pick the result body.
            val addImagesOptions = fileJsApi.gson.fromJson(
                (options as JSONObject).toString(),
                IAddImagesOptions::class.java
            )
            //只允许选取一张背景图
            val mimeType = if (addImagesOptions.isActor) 9 else 1
            val previewType = if (addImagesOptions.isActor) {
                ISListConfig.PreviewType.NeedCutoutImage//打开裁剪页面
            } else {
                ISListConfig.PreviewType.NeedSelectHighlightRect
            }
            // True only when a stage size is given and it is wider than tall; for example,
            // 1280x720 gives true. A missing stageSize counts as false.
            val isStageSizeLandscape = addImagesOptions.stageSize?.let {
                it.height < it.width
            } ?: false
            // The callback is registered before the album is opened, so it is in place when the
            // activity result arrives.
            fileJsApi.toolsWebView.cmToolsManager?.apply {
                //设置图片选择
                setOnActivityResultCallback(object : ActivityResultCallback {
                    override fun onActivityResultCallback(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        // Any other request code, a non-OK result or missing data is handled as a
                        // cancel, which also clears the in-progress flag.
                        if (requestCode != 1001 || data == null ||
                            resultCode != Activity.RESULT_OK
                        ) {
                            cancelAddImages(fileJsApi, handler)
                            return
                        }
                        // Cleared before any branch replies, so later addImages calls are no
                        // longer dropped.
                        fileJsApi.isInAddImagesProgress = false
                        val type = data.getStringExtra("type")
                        // The picker's type extra selects the branch. A scene result is used only
                        // when the web asked for a scene, and an actor list only when it asked for
                        // an actor; other combinations fall through to the list handling below.
                        if (addImagesOptions.isScene && type == "scene") {
                            try {
                                //添加到场景根节点
                                val iSceneBody =
                                    data.getSerializableExtra("result") as? ISceneBody
                                // The prefix is added only to a non-empty url. A null body
                                // serializes as a null payload with code 2000.
                                if (!iSceneBody?.url.isNullOrEmpty()) {
                                    iSceneBody?.url = "https://codemaotools${iSceneBody?.url}"
                                }
                                val imageZipInfo = IResult(2000, iSceneBody)
                                handler.complete(fileJsApi.gson.toJson(imageZipInfo))
                            } catch (e: Exception) {
                                // An exception while reading or casting the extra replies with
                                // 7125 and no body.
                                val imageZipInfo = IResult(7125, null)
                                handler.complete(fileJsApi.gson.toJson(imageZipInfo))
                            }
                            return
                        } else if (addImagesOptions.isActor && type == "actor") {
                            // web能力调用处理
                            val imageNames =
                                data.getStringArrayListExtra("result")
                            // Each returned path gets the same prefix. A missing list yields an
                            // empty imageUrlList rather than a cancel.
                            val imageZipInfoUrlList = imageNames?.map { fileName ->
                                "https://codemaotools$fileName"
                            } ?: emptyList()
                            val imageZipInfo = IResult(
                                2000, IActorBody(
                                    imageUrlList = imageZipInfoUrlList
                                )
                            )
                            handler.complete(fileJsApi.gson.toJson(imageZipInfo))
                            return
                        }
                        var imageZipInfo: IResult<*>?
                        val selectImages = data.getStringArrayListExtra("result")
                        if (selectImages.isNullOrEmpty()) {
                            cancelAddImages(fileJsApi, handler)
                        } else {
                            imageZipInfo = null
                            // Only the first selected path is used, even when the list holds more.
                            val selectImage = selectImages[0]
                            val httpUrl = "https://codemaotools$selectImage"
                            //判断是角色还是背景
                            if (addImagesOptions.isActor) {//添加到角色图
                                imageZipInfo = IResult(
                                    2000, IActorBody(
                                        imageUrlList = listOf(
                                            httpUrl
                                        )
                                    )
                                )
                            } else if (addImagesOptions.isScene) {//添加到背景图
                                imageZipInfo = IResult(
                                    2000, ISceneBody(
                                        url = httpUrl, position = PointBody(0f, 0f), zoom = 1.0f
                                    )
                                )
                            }
                            // When neither isActor nor isScene is set, imageZipInfo stays null and
                            // Gson serializes it as the literal null.
                            handler.complete(fileJsApi.gson.toJson(imageZipInfo))
                        }
                        //清除回调
                        fileJsApi.toolsWebView.cmToolsManager?.clearActivityResultListener()
                    }
                })
            }
            //打开相册
            PermissionManager.toAlbum(
                fileJsApi.toolsWebView.context,
                mimeType,
                previewType,
                isStageSizeLandscape
            )
        }

        /**
         * 选取图片
         */
        private fun selectImageFromAlbum(
            options: Any,
            fileJsApi: FileJsApi,
            handler: CompletionHandler<String>
        ) {
            // A non-object options value falls back to picking from the album with a .png
            // extension.
            val selectImageOption = if (options !is JSONObject) {
                SelectImageOption("album", ".png")
            } else {
                fileJsApi.gson.fromJson(
                    options.toString(),
                    SelectImageOption::class.java
                )
            }
            fileJsApi.toolsWebView.cmToolsManager?.apply {
                //设置图片选择
                setOnActivityResultCallback(object : ActivityResultCallback {
                    override fun onActivityResultCallback(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        //目前只处理请求码为1001的返回结果
                        if (requestCode == 1001) {
                            // Only request code 1001 is acted on. A cancelled pick or missing data
                            // completes with 2000 and a null body, the same reply sent for an
                            // empty selection or a failed decode.
                            if (resultCode != Activity.RESULT_OK || data == null) {
                                handler.complete(fileJsApi.gson.toJson(IResult(2000, null)))
                                return
                            }
                            val selectImages = data.getStringArrayListExtra("result")
                            if (selectImages.isNullOrEmpty()) {
                                val selectImageResult = fileJsApi.gson.toJson(IResult(2000, null))
                                handler.complete(selectImageResult)
                            } else {
                                var filePath: String? = selectImages[0]
                                val activity = fileJsApi.toolsWebView.context
                                //-------压缩图片--------
                                // 首先通过BitmapFactory获取图片的宽高，不加载图片到内存中
                                val options = BitmapFactory.Options()
                                // The first pass decodes bounds only: outWidth and outHeight are
                                // filled without allocating pixels, and the returned bitmap is
                                // null.
                                options.inJustDecodeBounds = true
                                var bitmap = BitmapFactory.decodeFile(filePath, options)
                                val width = options.outWidth
                                val height = options.outHeight
                                //计算出一个比例，让图片的宽高缩放到合适的比例
                                val scale =
                                    maxOf(
                                        maxOf(
                                            width / 744f,
                                            height / 744f
                                        ), 1f
                                    )
                                //根据原图和计算的比例计算出最终的宽和高
                                val compWidth = width / scale
                                // scale is the larger side divided by 744, never below 1. A
                                // 2000x1000 image gives 2000/744 ≈ 2.69, so the reported size is
                                // 744x372; a 600x400 image keeps scale 1 and its own size.
                                val compHeight = height / scale
                                // inSampleSize takes the truncated scale, which is 2 for the
                                // example above. Any scale under 2 truncates to 1.
                                options.inSampleSize = scale.toInt()
                                // The second pass decodes pixels, using the sample size set above.
                                options.inJustDecodeBounds = false
                                //拿到按比例加载的bitmap图
                                bitmap = BitmapFactory.decodeFile(filePath, options)
                                // A null decode, such as for a file that is not an image,
                                // completes with 2000 and no body.
                                if (bitmap == null) {
                                    handler.complete(
                                        fileJsApi.gson.toJson(
                                            IResult(
                                                2000,
                                                null
                                            )
                                        )
                                    )
                                } else {
                                    // Takes the text after the first dot, so .png becomes png. An
                                    // ext with no dot is used whole.
                                    val fileExtName =
                                        selectImageOption.ext.substringAfter('.')
                                    // Compressed copies go to their own folder under the app
                                    // cache, separate from the project cache root. The folder is
                                    // created on first use.
                                    val cacheImgDirPath =
                                        "${activity.cacheDir.path}/CMTools/compress_images/"
                                    val cacheImgDir =
                                        File(cacheImgDirPath)
                                    if (!cacheImgDir.exists()) {
                                        cacheImgDir.mkdirs()
                                    }
                                    // Names use the current millisecond, so two saves in the same
                                    // millisecond map to the same file.
                                    val saveFileName =
                                        "image_" + System.currentTimeMillis() + "." + fileExtName
                                    filePath = "${cacheImgDir.path}/$saveFileName"
                                    // Once opened, the stream is closed by the finally block on
                                    // both the success path and the early-return path.
                                    val outSteam = FileOutputStream(filePath)
                                    //将bitmap写文件
                                    try {
                                        // PNG is chosen only when ext ends with png. Anything else
                                        // is written as JPEG at quality 75, a value PNG encoding
                                        // ignores.
                                        bitmap.compress(
                                            if (selectImageOption.ext.endsWith("png"))
                                                Bitmap.CompressFormat.PNG
                                            else Bitmap.CompressFormat.JPEG,
                                            75,
                                            outSteam
                                        )
                                        outSteam.flush()
                                    } catch (e: Exception) {
                                        // A compression error replies 2000 with a null body and
                                        // returns before the result is built.
                                        e.printStackTrace()
                                        handler.complete(fileJsApi.gson.toJson(IResult(2000, null)))
                                        return
                                    } finally {
                                        outSteam.close()
                                    }
                                    //生成选择的结果
                                    val selectImageResult =
                                        fileJsApi.gson.toJson(
                                            IResult(
                                                2000,
                                                FileResult(
                                                    fileData = listOf(
                                                        FileData(
                                                            "https://codemaotools$filePath",
                                                            compWidth.toInt(),
                                                            compHeight.toInt()
                                                        )
                                                    )
                                                )
                                            )
                                        )
                                    // The reply carries the cached file path behind the same
                                    // prefix, together with the width and height computed from
                                    // scale.
                                    handler.complete(selectImageResult)
                                }
                            }
                        }
                    }
                })
            }
            //打开相册
            PermissionManager.toAlbum(
                fileJsApi.toolsWebView.context
            )
        }

        /**
         * 下载base64图片
         */
        private fun saveBase64Image(
            fileJsApi: FileJsApi,
            options: Any,
            handler: CompletionHandler<String>
        ) {
            // Options must be a JSONObject carrying the base64 text.
            val base64Data = fileJsApi.gson.fromJson(
                (options as JSONObject).toString(),
                DownloadImageBase64Data::class.java
            )
            ExtLog.dAIKidsDownloadBase64("web通知原生下载图片:${base64Data.base64?.length}")
            // The save is invoked on the calling thread, and only when both the context and the
            // base64 string are non-null.
            fileJsApi.toolsWebView.context?.let { context ->
                base64Data.base64?.let { base64 ->
                    ExtLog.dAIKidsDownloadBase64("开始保存图片")
                    Base64ToGallerySaver.saveImage(base64, context)
                }
            }
            //通知web下载成功
            handler.complete(Gson().toJson(IResult<Any>(code = 2000)))
            // The reply above is sent unconditionally after the optional save, so it is 2000
            // whether or not a save was attempted.
            ExtLog.dAIKidsDownloadBase64("通知web保存成功")
        }
    }

    /**
     * Set by addImages and addAiImage, and cleared by the cancel helpers and the result callbacks.
     * While it is true, further calls to either method return at once without completing their
     * handler.
     */
    internal var isInAddImagesProgress = false

    /**
     * Guards downloadImageBase64 while a PermissionX request is showing. Both the
     * forward-to-settings callback and the request callback reset it.
     */
    private var isRequesting = false

    /**
     * Shared by the instance methods and the companion helpers for decoding options and encoding
     * replies.
     */
    internal val gson = Gson()

    /***
     * 添加aiImage图
     */
    @JavascriptInterface
    fun addAiImage(options: Any, handler: CompletionHandler<String>) {
        // Shares its flag with addImages, so an AI canvas request is dropped while an album pick
        // is pending, and vice versa.
        if (isInAddImagesProgress) {
            return
        }
        isInAddImagesProgress = true
        val addImagesOptions = gson.fromJson(
            (options as JSONObject).toString(),
            IAddImagesOptions::class.java
        )
        // The callback unregisters itself first, so each registration handles one result.
        toolsWebView.cmToolsManager?.apply {
            //设置图片选择
            setOnActivityResultCallback(object : ActivityResultCallback {
                override fun onActivityResultCallback(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    toolsWebView.cmToolsManager?.clearActivityResultListener()
                    // Only request code 1005 with an OK result and non-null data counts; anything
                    // else goes to cancelAiImage.
                    if (requestCode == 1005 && data != null &&
                        resultCode == Activity.RESULT_OK
                    ) {
                        isInAddImagesProgress = false
                        val aiPictureName = data.getStringExtra("img_path")
                        // An OK result without img_path is still treated as a cancel.
                        if (aiPictureName.isNullOrEmpty()) {
                            cancelAiImage(this@FileJsApi, handler)
                        } else {
                            var aiPictureInfo: IResult<*>? = null
                            // isActor picks the actor body. Every other case, including neither
                            // flag being set, yields the scene body.
                            if (addImagesOptions.isActor) {//添加到角色图
                                aiPictureInfo = IResult(2000, IActorBodyAiImage(
                                    singleImageName = aiPictureName
                                ))
                            } else {//添加到背景图
                                aiPictureInfo = IResult(2000, ISceneBodyAiImage(
                                    singleImageName = aiPictureName,
                                ))
                            }
                            handler.complete(gson.toJson(aiPictureInfo))
                        }
                    } else {
                        cancelAiImage(this@FileJsApi, handler)
                    }
                }
            })
        }
        //打开AI相册
        AIImageCanvasActivity.startActivity(
            toolsWebView.context as? Activity,
            isScene = addImagesOptions.isScene,
            stageSize = addImagesOptions.stageSize
        )
    }

    /***
     * 添加图片
     */
    @JavascriptInterface
    fun addImages(options: Any, handler: CompletionHandler<String>) {
        if (isInAddImagesProgress) {
            return
        }
        // Set before the permission request, so a second call during the permission dialog is
        // dropped.
        isInAddImagesProgress = true
        // Runtime permissions start at API 23, so below that the album opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1. 先检查是否有读写权限
            toolsWebView.cmToolsManager?.handler?.post {
                // Posted to the manager's handler. If cmToolsManager or its handler is null,
                // nothing is posted.
                PermissionManager.requestExternalStoragePermission(
                    toolsWebView
                ) { isGranted: Boolean ->
                    if (isGranted) {
                        // The web side is notified before the album opens. The open itself is
                        // deferred by 50 ms on the web view's queue.
                        OnMessageJsApi.postOpenAlbumSucceedEvent(toolsWebView)
                        //监听去打开相册事件
                        toolsWebView.postDelayed({
                            selectAlbumImage(this@FileJsApi, options, handler)
                        }, 50)
                    } else {
                        // A denial clears the flag and replies with the cancel body.
                        cancelAddImages(this@FileJsApi, handler)
                    }
                }
            }
        } else {//兼容android 6.0 之前的设备
            OnMessageJsApi.postOpenAlbumSucceedEvent(toolsWebView)
            //监听去打开相册事件
            toolsWebView.postDelayed(
                {
                    selectAlbumImage(this@FileJsApi, options, handler)
                },
                50
            )
        }
    }

    /**
     * 选取图片
     */
    @JavascriptInterface
    fun selectImage(options: Any, handler: CompletionHandler<String>) {
        // There is no in-progress guard here. A denial replies with 2000 and a null body rather
        // than the cancel body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1. 先检查是否有读写权限
            toolsWebView.cmToolsManager?.handler?.post {
                PermissionManager.requestExternalStoragePermission(
                    toolsWebView
                ) { isGranted: Boolean ->
                    if (isGranted) {
                        selectImageFromAlbum(options, this@FileJsApi, handler)
                    } else {
                        handler.complete(gson.toJson(IResult(2000, null)))
                    }
                }
            }
        } else {//兼容android 6.0 之前的设备
            selectImageFromAlbum(options, this@FileJsApi, handler)
        }
    }

    /**
     * 读文件
     */
    @JavascriptInterface
    fun read(options: Any, handler: CompletionHandler<String>) {
        // Options must be a JSONObject. The custom scheme prefix, when present, is stripped from
        // url to get a file path.
        val readOptions = gson.fromJson(
            (options as JSONObject).toString(),
            ReadOption::class.java
        )
        var code: Int
        var content: String? = null
        // A url without the prefix is used as a plain path. A null url gives a null file and code
        // 7143.
        val file = readOptions.url?.replace("codemaotools://", "")?.let { File(it) }
        // The file must exist and resolve inside the cache root; a path such as root/../other
        // fails the canonical check and also yields 7143.
        if (file != null && file.exists() && isInFileCacheDir(file)) {
            try {
                val bufferedReader = BufferedReader(FileReader(file))
                val stringBuilder = StringBuilder()
                try {
                    // readText loads the whole file into a single string.
                    stringBuilder.append(bufferedReader.readText())
                } finally {
                    // Closed in finally, so the reader is released even when reading throws.
                    bufferedReader.close()
                }
                content = stringBuilder.toString()
                code = 2000
            } catch (e: Exception) {
                e.printStackTrace()
                // Any read error yields 7142 with null content.
                code = 7142
            }
        } else {
            code = 7143
        }
        // Both failure codes still send a ReadFileData, with null content.
        handler.complete(
            gson.toJson(
                IResult(
                    code,
                    ReadFileData(
                        content
                    )
                )
            )
        )
    }

    /**
     * 创建目标文件的父目录，已存在的目标文件会先被删除
     */
    private fun mkdirs(targetPath: String): File {
        // Deletes an existing entry at the target, so a later copyTo with overwrite false does not
        // meet an existing plain file. Deleting a non-empty directory fails and leaves it in
        // place.
        val targetFile = File(targetPath)
        if (targetFile.exists()) {
            targetFile.delete()
        }
        // Creates missing parent directories. A bare file name has no parent, so nothing is
        // created.
        val targetDir = targetFile.parentFile
        if (targetDir != null && !targetDir.exists()) {
            val dirP = targetFile.parentFile
            dirP?.mkdirs()
        }
        return targetFile
    }

    /**
     * 判断文件是否位于工程文件缓存目录内
     */
    private fun isInFileCacheDir(file: File): Boolean {
        return runCatching {
            // Both paths are canonicalized, which resolves .. segments and symlinks. Any exception
            // thrown there makes the answer false through getOrDefault.
            val rootPath = File(fileCacheDir).canonicalPath
            val path = file.canonicalPath
            // Requiring root plus a separator stops a sibling such as project_file_cache2 from
            // passing as inside. The root itself counts as inside.
            path == rootPath || path.startsWith(rootPath + File.separator)
        }.getOrDefault(false)
    }

    @JavascriptInterface
    fun write(options: Any, handler: CompletionHandler<String>) {
        val writeOptions = gson.fromJson(
            (options as JSONObject).toString(),
            WriteFileOption::class.java
        )
        var result: IResult<String>?
        //先写临时文件再拷贝到目标路径
        if (!writeOptions.url.isNullOrEmpty()
            && writeOptions.url?.startsWith("codemaotools://") == true
        ) {
            // The url must start with the scheme prefix, and the stripped path must be non-empty
            // and inside the cache root. Otherwise the reply is 7140 and an error report is sent.
            val urlPath = writeOptions.url?.replace("codemaotools://", "")
            if (!urlPath.isNullOrEmpty() && isInFileCacheDir(File(urlPath))) {
                try {
                    //在tmp目录写入临时数据
                    val tmpFile = mkdirs("$fileCacheDir/writing_cache/${System.currentTimeMillis()}")
                    // The temp file sits under writing_cache in the cache root and is named by the
                    // current millisecond; mkdirs has already cleared any leftover entry of that
                    // name.
                    tmpFile.createNewFile()
                    val tmpWriter = BufferedWriter(FileWriter(tmpFile))
                    try {
                        // use closes the writer after writing. On failure the temp file is removed
                        // and the exception goes on to the outer catch.
                        tmpWriter.use {
                            it.write(writeOptions.data)
                            it.flush()
                        }
                    } catch (e: Exception) {
                        tmpFile.delete()
                        throw e
                    }
                    //写入成功后，把工程文件拷贝到urlPath
                    tmpFile.copyTo(mkdirs(urlPath), false)
                    // Reached only after the full data was written to the temp file and copied to
                    // the target, so the target is touched only after the write succeeds.
                    tmpFile.delete()
                    result = IResult(2000, null)
                } catch (e: Exception) {
                    // Any failure while creating, writing or copying is reported and answered with
                    // 7141.
                    e.printStackTrace()
                    ReportManager.sendErrorReport("write bcm error", e)
                    result = IResult(7141, null)
                }
            } else {
                ReportManager.sendErrorReport("write bcm error, file url is null or empty", null)
                result = IResult(7140, null)
            }
        } else {
            ReportManager.sendErrorReport("write bcm error, file url is not start with 'codemaotools://'", null)
            result = IResult(7140, null)
        }
        handler.complete(gson.toJson(result))
    }

    /**
     * 获取存储路径
     */
    @JavascriptInterface
    fun getStorageDir(options: Any): String {
        // Synchronous bridge call that returns the JSON directly. The root is created if absent.
        // File drops the trailing slash, so the returned path ends in project_file_cache.
        val cacheFile = File(fileCacheDir)
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        return gson.toJson(
            IResult(
                2000,
                StorageDirData("codemaotools://${cacheFile.absolutePath}")
            )
        )
    }

    /**
     * 获取文件或目录是否存在
     */
    @JavascriptInterface
    fun fileExists(options: Any, handler: CompletionHandler<String>) {
        val existsOptions = gson.fromJson(
            (options as JSONObject).toString(),
            FileExistsOption::class.java
        )
        // The prefix is stripped as in read, and existence is tested on the resulting path as
        // given. The reply is 2000 when it exists and 7143 otherwise.
        val file = existsOptions.url?.replace("codemaotools://", "")?.let { File(it) }
        val code = if (file != null && file.exists()) {
            // 存在
            2000
        } else {
            // 不存在
            7143
        }
        handler.complete(gson.toJson(IResult(code, null)))
    }

    /**
     * 读取指定目录下的子文件名
     */
    @JavascriptInterface
    fun readFilesOfDirectory(options: Any, handler: CompletionHandler<String>) {
        val readFileOfDirectoryOption = gson.fromJson(
            (options as JSONObject).toString(),
            ReadFilesOrDirectoryOption::class.java
        )
        var directoryData: ArrayList<String>? = null
        val isExist: Int
        // The url is used directly as a path, with no prefix stripping.
        val targetDir = readFileOfDirectoryOption.url?.let { File(it) }
        if (targetDir != null && targetDir.exists()) {
            isExist = 2000
            targetDir.apply {
                // listFiles returns null for a non-directory or an I/O error, which leaves
                // directoryData null. An empty directory gives an empty list.
                val subFiles = listFiles()
                subFiles?.let { files ->
                    directoryData = ArrayList(files.size)
                    files.forEach { subFile ->
                        directoryData?.add(subFile.name)
                    }
                }
            }
        } else {
            isExist = 7143
        }
        // The outer code reflects whether the path exists. The inner result always carries 2000
        // and the name list, which is null when the path is missing.
        handler.complete(
            gson.toJson(
                IResult(
                    isExist,
                    IResult(
                        2000,
                        ReadFilesOrDirectoryResult(directoryData)
                    )
                )
            )
        )
    }

    /**
     * 删除指定路径下的文件
     */
    @JavascriptInterface
    fun deleteFilesAtPath(options: Any, handler: CompletionHandler<String>) {
        val deleteFilesOption = gson.fromJson(
            (options as JSONObject).toString(),
            DeleteFilesAtPathOption::class.java
        )
        // Each url is used as a plain path and deleted only when it resolves inside the cache
        // root. Other, null and empty entries are skipped, and the reply is always 2000.
        deleteFilesOption.urls?.forEach {
            if (!it.isNullOrEmpty() && isInFileCacheDir(File(it))) {
                FileUtils.deleteFile(File(it))
            }
        }
        handler.complete(
            gson.toJson(
                IResult(
                    2000,
                    null
                )
            )
        )
    }

    @JavascriptInterface
    fun copyMediaPipeFiles(options: Any, handler: CompletionHandler<String>) {
        // Without an application context the method returns without completing the handler.
        val context = toolsWebView.context.applicationContext ?: return
        // Copying runs on the thread pool, so the handler is completed from a background thread.
        CMToolsThreadPoolUtil.post {
            try {
                // 拷贝assets下的mediapipe目录
                CopyAssetsFileManager.copyAssetsDir2Phone(
                    context,
                    "mediapipe",
                    getCacheDir(context)
                )
                // getCacheDir(context) and fileCacheDir name the same root, so the returned path
                // is where the mediapipe assets were copied. This reply uses the https form of the
                // prefix, while getStorageDir uses the scheme form.
                val cacheFile = File(fileCacheDir)
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs()
                }
                handler.complete(
                    gson.toJson(
                        IResult(
                            2000,
                            StorageDirData("https://codemaotools${cacheFile.absolutePath}")
                        )
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Any copy failure replies 7129 with no body.
                handler.complete(gson.toJson(IResult(7129, null)))
            }
        }
    }

    @JavascriptInterface
    fun getBundleDir(options: Any): String {
        // Synchronous call that wraps CppFileJsApi.getBundleDir() in a 2000 result; options is
        // unused.
        return gson.toJson(IResult(2000, CppFileJsApi.getBundleDir()))
    }

    /**
     * 下载base64
     */
    @JavascriptInterface
    fun downloadImageBase64(options: Any, handler: CompletionHandler<String>) {
        // A call made while a permission request is pending returns without completing its
        // handler.
        if (isRequesting) return
        //判断有无权限，如果有则直接下载，如果没有则先申请
        val hasPermission = hasStoragePermission(toolsWebView.context)
        if (hasPermission) {
            ExtLog.dAIKidsDownloadBase64("有权限直接下载")
            saveBase64Image(this, options, handler)
        } else {
            // Android 13 and later ask for READ_MEDIA_IMAGES, and earlier versions for
            // WRITE_EXTERNAL_STORAGE, matching hasStoragePermission.
            val thePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES
            } else {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request is posted to the manager's handler and needs a FragmentActivity
                // context for PermissionX. isRequesting is set only once that activity is found.
                ExtLog.dAIKidsDownloadBase64("没有权限,申请权限")
                //申请安卓存储权限
                toolsWebView.cmToolsManager?.handler
                    ?.post {
                        (toolsWebView.context as? FragmentActivity)?.let { activity ->
                            isRequesting = true
                            PermissionX.init(activity)
                                .permissions(
                                    thePermission
                                )
                                .onForwardToSettings { scope, deniedList ->
                                    isRequesting = false
                                    // Being forwarded to settings clears the flag and shows the
                                    // dialog; the handler is not completed on this path.
                                    activity.showDeniedSettingsDialog(thePermission, scope)
                                    ExtLog.dAIKidsDownloadBase64("onForwardToSettings")
                                }
                                .request { allGranted, _, _ ->
                                    isRequesting = false
                                    // A granted request saves and replies 2000. A refusal replies
                                    // 7120.
                                    if (allGranted) {
                                        saveBase64Image(this@FileJsApi, options, handler)
                                    } else {
                                        handler.complete(
                                            Gson().toJson(IResult<Any>(code = 7120))
                                        )
                                    }
                                }
                        }
                    }
            } else {
                // Below API 23 runtime requests do not exist, so saving is attempted directly.
                saveBase64Image(this, options, handler)
            }
        }
    }

    /**
     * 是否有存储权限
     */
    private fun hasStoragePermission(
        context: Context
    ): Boolean {
        // Same SDK split as downloadImageBase64: READ_MEDIA_IMAGES from Android 13,
        // WRITE_EXTERNAL_STORAGE before that.
        val thePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        return ContextCompat.checkSelfPermission(
            context,
            thePermission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 活动请求引导用户去设置页申请权限
     * @param permission 权限
     * @param scope [ForwardScope]
     *
     */
    private fun Activity.showDeniedSettingsDialog(
        permission: String,
        scope: ForwardScope
    ) {
        // The message is the app name followed by the storage request string. The dialog receives
        // only the one permission, an empty string after the message, then the open and cancel
        // labels.
        val appName = CMToolsAppUtils.getAppName(this)
        val permissionsMust = arrayListOf(permission)
        val message = appName + getString(R.string.toolsdk_permission_storage_request)
        val openText = getString(R.string.toolsdk_permission_tosetting)
        val cancelText = getString(R.string.toolsdk_permission_cancel)
        scope.showForwardToSettingsDialog(
            permissionsMust,
            message,
            "",
            openText,
            cancelText
        )
    }

}
