/*
 * Runs the pick flow as a chain of activity results. onCreate launches the system chooser.
 * onPicked copies the chosen images into the cache and either returns them or starts a preview
 * page. onActivityResult turns each page's outcome into this activity's own result, and any result
 * that is not OK cancels the whole flow. Settings come from the config last stored in ISNav, and
 * cut-out previews pass their paths through Constant.imageList.
 */
package com.melberix.toolssdk.image_selector.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melberix.toolssdk.image_selector.ISNav
import com.melberix.toolssdk.image_selector.common.Constant
import com.melberix.toolssdk.image_selector.config.ISListConfig
import com.melberix.toolssdk.image_selector.utils.FileUtils
import java.io.File

/**
 * 相册选图页: 用系统图片选择器选图(最多 maxNum 张), 复制到图片缓存目录后按预览模式进入抠图预览(角色)
 * 或选取高亮区域(背景). 结果放在 "result" 中回给打开它的页面: 路径列表, 或背景的 ISceneBody; 经过预览的
 * 带 "type"(actor / scene)
 */
class ISListActivity : AppCompatActivity() {
    private val config get() = ISNav.getInstance().config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the chooser is not launched again, because the earlier request's result is
        // still delivered.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config?.multiSelect == true)
        startActivityForResult(Intent.createChooser(pick, config?.title), REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or failure at any step, picker or preview, ends the flow with RESULT_CANCELED
        // and no data.
        if (resultCode != Activity.RESULT_OK) return finishWith(null)
        when (requestCode) {
            REQUEST_PICK -> onPicked(pickedUris(data))
            // The final paths are read from Constant.imageList after the preview, with nulls
            // dropped.
            REQUEST_PREVIEW -> finishWith(Intent().putExtra("type", "actor")
                .putStringArrayListExtra("result", ArrayList(Constant.imageList.filterNotNull())))
            REQUEST_TRANSFORM -> finishWith(Intent().putExtra("type", "scene").putExtra("result", data?.getSerializableExtra("data")))
        }
    }

    private fun pickedUris(data: Intent?): List<Uri> {
        // A multi-pick returns clipData, a single pick may set only data, and a null intent gives
        // an empty list.
        val clip = data?.clipData ?: return listOfNotNull(data?.data)
        return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
    }

    private fun onPicked(uris: List<Uri>) {
        // Keeps at most maxNum images, and at least 1; with maxNum 3 and 5 picked, the first 3 are
        // copied, and any that fail to copy are dropped.
        val paths = uris.take(config?.maxNum?.coerceAtLeast(1) ?: 1).mapNotNull { copyToCache(it) }
        if (paths.isEmpty()) return finishWith(null)
        when (config?.previewType) {
            ISListConfig.PreviewType.NeedCutoutImage -> {
                Constant.imageList.clear()
                Constant.imageList.addAll(paths)
                ISPreviewActivity.startActivity(this, REQUEST_PREVIEW)
            }
            // Only the first path goes to the highlight-area page.
            ISListConfig.PreviewType.NeedSelectHighlightRect ->
                ISImageTransformActivity.startActivityForResult(this, REQUEST_TRANSFORM, paths[0], config?.landscape == true)
            else -> finishWith(Intent().putStringArrayListExtra("result", ArrayList(paths)))
        }
    }

    private fun copyToCache(uri: Uri): String? = runCatching {
        val type = contentResolver.getType(uri).orEmpty()
        // The extension follows the MIME type: image/png gives .png, and any other or unknown type
        // gives .jpg.
        val file = File(FileUtils.getImageCacheDir(this), FileUtils.getRandomImageName(if (type.endsWith("png")) ".png" else ".jpg"))
        file.parentFile?.mkdirs()
        // Any failure, including a null stream, is caught by runCatching and gives null.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }.getOrNull()

    private fun finishWith(result: Intent?) {
        setResult(if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val REQUEST_PICK = 1
        private const val REQUEST_PREVIEW = 2
        private const val REQUEST_TRANSFORM = 3
    }
}
