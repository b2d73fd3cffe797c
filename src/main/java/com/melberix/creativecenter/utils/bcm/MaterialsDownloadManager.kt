/*
 * Maps a material package's download URL to local folders under the app's files directory, and
 * reads the package's three JSON descriptors (actor, audio, scene). Every path shares the prefix
 * nemo_materials/<hash of the URL>, so one URL always resolves to the same folder.
 * updateMaterialsInfo parses the descriptors into the three cached properties, which stay null
 * until it is called. getLocalPathFromUrl then looks up a remote URL in one of them and returns
 * the matching local file. A missing descriptor and malformed JSON both yield null rather than an
 * exception.
 */
package com.melberix.creativecenter.utils.bcm

import android.text.TextUtils
import com.melberix.creativecenter.utils.bcm.bean.Material
import com.melberix.creativecenter.utils.bcm.bean.MaterialsItemInfo
import com.melberix.creativecenter.utils.bcm.bean.NameUrlMap
import com.dranorel.creativestore.CreativeStoreUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * 创作中心下载工具
 */
class MaterialsDownloadManager constructor(val downloadUrl: String) {
    /**
     * 角色素材
     */
    var actorMaterials: MaterialsItemInfo? = null
        private set

    /**
     * 音频素材
     */
    var audioMaterials: MaterialsItemInfo? = null
        private set

    /**
     * 场景素材
     */
    var sceneMaterials: MaterialsItemInfo? = null
        private set

    /**
     * 刷新缓存的材料数据
     */
    fun updateMaterialsInfo() {
        // Each property is replaced on its own, so a missing or malformed descriptor sets only its
        // own property to null while the others still load.
        actorMaterials = readMaterialsItemInfo(getActorConfigPath(downloadUrl))
        audioMaterials = readMaterialsItemInfo(getAudioConfigPath(downloadUrl))
        sceneMaterials = readMaterialsItemInfo(getSceneConfigPath(downloadUrl))
    }

    /**
     * 根据素材url地址获取本地素材地址
     *
     * @param itemPath          素材目录
     * @param materialsItemInfo 素材信息
     * @param url               素材地址
     * @return 本地资源地址
     */
    fun getLocalPathFromUrl(
            itemPath: String,
            materialsItemInfo: MaterialsItemInfo?,
            url: String?): String? {
        if (url == null) return null
        // forEach is inline, so the return inside the lambda leaves getLocalPathFromUrl itself.
        // The first entry whose url equals the argument and whose file is on disk wins; a matching
        // entry whose file is absent is skipped and the scan goes on.
        materialsItemInfo?.materialList?.forEach { material: Material? ->
            material?.nameUrlMap?.forEach { nameUrlMap: NameUrlMap? ->
                if (url == nameUrlMap?.url) {
                    val resourcePath = getResourcePath(nameUrlMap, itemPath)
                    if (File(resourcePath).exists()) return resourcePath
                }
            }
        }
        return null
    }

    companion object {

        /**
         * 获取素材基础目录地址
         *
         * @return 路径
         */
        private val basePath: String
            get() = CreativeStoreUtils.getInstance().application.filesDir.path + "/nemo_materials"

        /**
         * 获取角色素材的目录地址
         *
         * @return 路径
         */
        fun getActorPath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "actor"
        }

        /**
         * 获取音频素材的目录地址
         *
         * @return 路径
         */
        fun getAudioPath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "audio"
        }

        /**
         * 获取场景素材的目录地址
         *
         * @return 路径
         */
        fun getScenePath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "scene"
        }

        /**
         * 获取角色素材描述文件的地址
         *
         * @return 路径
         */
        fun getActorConfigPath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "actor.json"
        }

        /**
         * 获取音频素材描述文件的地址
         *
         * @return 路径
         */
        fun getAudioConfigPath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "audio.json"
        }

        /**
         * 获取场景素材描述文件的地址
         *
         * @return 路径
         */
        fun getSceneConfigPath(downloadUrl: String): String {
            return basePath + "/" + getFileName(downloadUrl) + "/" + "scene.json"
        }

        /**
         * 以下载地址的哈希值作为目录名
         */
        private fun getFileName(downloadUrl: String): String {
            // String.hashCode can be negative, so a folder may be named like -1234567; the same
            // URL always gives the same name.
            return downloadUrl.hashCode().toString()
        }

        /**
         * Builds itemPath/name.ext. When ext is empty, the extension is taken from the text after
         * the last dot of url: name cat, empty ext and url .../cat.png give itemPath/cat.png. A
         * null name becomes an empty string.
         */
        fun getResourcePath(nameUrlMap: NameUrlMap?, itemPath: String): String {
            val name = nameUrlMap?.name
            var ext = nameUrlMap?.ext
            val url = nameUrlMap?.url
            if (TextUtils.isEmpty(ext)) {
                val lastIndexOf = url?.lastIndexOf(".") ?: -1
                // Requiring a character after the dot keeps a URL that ends in a dot from giving
                // an empty extension.
                if (lastIndexOf != -1 && lastIndexOf + 1 < (url?.length ?: 0)) {
                    ext = url?.substring(lastIndexOf + 1) ?: ""
                }
            }
            return "$itemPath/${name ?: ""}.$ext"
        }

        fun readMaterialsItemInfo(configPath: String): MaterialsItemInfo? {
            val info = readFile2String(configPath)
            return try {
                // Gson returns null for an empty string, which is what readFile2String gives for a
                // missing file, so an absent descriptor yields null here; only JsonSyntaxException
                // is caught.
                Gson().fromJson(info, MaterialsItemInfo::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * 将文件读成字符串
         *
         * @param filePath 文件地址
         * @return java.lang.String
         */
        private fun readFile2String(filePath: String): String {
            // Each line is appended with a trailing newline. On an IOException the text read so
            // far is returned, which for a file that cannot be opened is an empty string.
            var pathnameReader: BufferedReader? = null
            val result = StringBuilder()
            try {
                pathnameReader = BufferedReader(FileReader(filePath))
                var str: String? = ""
                // readLine's result is stored in str through also, so the loop both tests for end
                // of file and keeps the line.
                while (pathnameReader.readLine().also { str = it } != null) {
                    result.append(str).append("\n")
                }
                return result.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    // The reader is closed in finally whether reading succeeded or not; a failed
                    // close is only logged.
                    pathnameReader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return result.toString()
        }

    }

}
