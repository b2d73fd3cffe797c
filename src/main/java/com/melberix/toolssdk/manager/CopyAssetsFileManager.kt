package com.melberix.toolssdk.manager

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object CopyAssetsFileManager {
    /**
     * 从Assets中复制文件到本地
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    fun copyAssetsDir2Phone(context: Context, filePath0: String, targetPath: String) {
        // An empty listing is taken to mean a file rather than a directory.
        val fileNames = context.assets.list(filePath0)
        fileNames?.let {
            if (it.isNotEmpty()) { // 如果是目录
                // The copy mirrors the asset path under targetPath.
                val file = File(targetPath + File.separator + filePath0)
                file.mkdirs() // 如果文件夹不存在，则递归
                var oldPath = filePath0
                for (fileName in it) {
                    // oldPath grows by one child, then is trimmed back to its parent, e.g. "a" →
                    // "a/b" → "a".
                    oldPath = oldPath + File.separator + fileName
                    copyAssetsDir2Phone(context, oldPath, targetPath)
                    oldPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator))
                    Log.e("oldPath", oldPath)
                }
            } else { // 如果是文件
                val inputStream: InputStream = context.assets.open(filePath0)
                val file = File(targetPath + File.separator + filePath0)
                Log.i("copyAssets2Phone", "file:$file")
                // An existing non-empty file is kept, so changed assets never overwrite an earlier
                // copy.
                if (!file.exists() || file.length() == 0L) {
                    val fos = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var length: Int
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        fos.write(buffer, 0, length)
                    }
                    fos.flush()
                    inputStream.close()
                    fos.close()
                    Log.d("copy", "模型文件复制完毕")
                } else {
                    inputStream.close()
                    Log.d("copy", "模型文件已存在，无需复制")
                }
            }
        }
    }
}
