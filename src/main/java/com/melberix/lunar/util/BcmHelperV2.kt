/*
 * Manages a user's local programming works on disk and keeps them in step with a remote service.
 * initPath fixes the per-user works and material directories that everything else builds on, and
 * worksDir calls it lazily if it has not run yet. Each work lives in its own directory, and the
 * .meta JSON that save writes there is the record read back by listing, renaming and naming. The
 * download, upload and share-code calls run synchronously on the caller's thread. They update the
 * work's status fields, persist them and report through callbacks. The environment config comes
 * from a bundled asset, with a chosen override kept in SharedPreferences.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import cn.melberix.android.account.util.PlatformConfig
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.UserImgDictVO
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.bean.ConfigVO
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.GetMiaoCode
import com.melberix.lunar.bean.WorkDetailInfo
import com.melberix.lunar.event.DownloadProgressEvent
import com.melberix.lunar.listener.BcmDownloadCallBack
import com.melberix.lunar.listener.GetMiaoCodeCallBack
import com.melberix.lunar.listener.UploadCallBack
import com.prinetia.xzz.http.RetrofitManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object BcmHelperV2 {
    /** 随包的环境配置：各环境的 env 与接口地址，"default" 为未切换过时的环境 */
    private const val ENV_CONFIG_FILE = "env_config.json"
    private const val SP_NAME = "env_config"
    private const val KEY_ENV = "env"

    /**
     * The asset is parsed again on every call; a missing or malformed file throws, and neither
     * getConfigVO nor setConfigVO catches it.
     */
    private fun envConfig(context: Context): JSONObject =
        JSONObject(context.assets.open(ENV_CONFIG_FILE).bufferedReader().use { it.readText() })

    /**
     * 当前环境的配置：切换过的环境（[setConfigVO]）优先，否则取配置文件的默认环境
     */
    @JvmStatic
    fun getConfigVO(context: Context): ConfigVO {
        val config = envConfig(context)
        val saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ENV, null)
        // A saved name that is no longer in the file falls back to the value of "default", which
        // names another key; e.g. a saved "test" missing from the file gives
        // config.getString("default").
        val env = if (saved != null && config.has(saved)) saved else config.getString("default")
        // The chosen environment object is serialized again and read into ConfigVO by the shared
        // Gson, so its keys must match ConfigVO's fields.
        return GsonUtil.getInstance().fromJson(config.getJSONObject(env).toString(), ConfigVO::class.java)
    }

    /**
     * 切换环境：配置文件里有 [env] 时同步保存（切换后进程随即重启）并返回 true，否则不变并返回 false
     */
    @JvmStatic
    fun setConfigVO(context: Context, env: String?): Boolean {
        // "default" is refused because its value is a name, not an environment object, so
        // getConfigVO could not load it with getJSONObject.
        if (env == null || env == "default" || !envConfig(context).has(env)) return false
        // commit writes synchronously, so the value is stored before the method returns; its
        // result becomes the return value.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ENV, env).commit()
    }

    /** 当前用户的作品目录与素材目录，由 [initPath] 设定 */
    @JvmStatic
    var userWorksPath = ""
        /**
         * Only initPath assigns these paths; until it runs they are empty, which worksDir checks.
         */
        private set

    @JvmStatic
    var userImagePath = ""
        private set

    /**
     * 按用户设定作品与素材目录：files/nemo_users_db/<用户id>/user_works、user_material，没有用户（id 0）时为 unlogin；
     * 登录、登出和进入首页时调用
     */
    @JvmStatic
    @JvmOverloads
    fun initPath(context: Context? = null, userId: Long = PlatformConfig.getUserInfo()?.id ?: 0L) {
        // With no context passed and none from PlatformConfig, the call returns and leaves both
        // paths as they were.
        val ctx = context ?: PlatformConfig.getContext() ?: return
        // Any non-positive id, not only 0, maps to the shared unlogin directory.
        val userDir = File(ctx.filesDir, "nemo_users_db/" + if (userId > 0) userId.toString() else "unlogin")
        // mkdirs runs on each call, so both directories exist before any work is listed or
        // written.
        userWorksPath = File(userDir, "user_works").apply { mkdirs() }.path
        userImagePath = File(userDir, "user_material").apply { mkdirs() }.path
    }

    // ---------------------------------------------------------------------------------------------
    // 本地作品（编程作品）：每个作品一个目录 <userWorksPath>/<uuid>/，内有 <uuid>.bcm（作品）、<uuid>.cover（封面）
    // 和 <uuid>.meta（作品信息 CreateData 的 json）；coverPath 去掉扩展名即作品前缀

    private interface WorksService {
        @Headers("set_url:create")
        @GET("/nemo/works/miao-code/{token}")
        fun miaoCode(@Path("token") token: String): Call<ResponseBody>

        /**
         * Takes a full URL and is used for .bcm, cover and material downloads.
         */
        @GET
        fun file(@Url url: String): Call<ResponseBody>

        /**
         * Uploads raw .bcm bytes under the file name as key; uploadBcm reads the url field of the
         * JSON reply.
         */
        @Headers("set_url:create")
        @PUT("/nemo/works/files/{key}")
        fun putFile(@Path("key") key: String, @Body body: RequestBody): Call<ResponseBody>

        /**
         * Creates or updates the cloud work from a map; uploadBcm reads the id field of the reply.
         */
        @Headers("set_url:create", "request-origin:USER_PLATFORM")
        @POST("/work/works")
        fun save(@Body work: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>
    }

    /**
     * Because this is a getter, each access creates a new service proxy from
     * RetrofitManager.get().
     */
    private val service get() = RetrofitManager.get().create(WorksService::class.java)

    /** 最近一次 [getBcms] 得到的、已上传作品的云端 id */
    @JvmField
    val totalIds: MutableSet<Long> = HashSet()

    /** 下载中的作品 */
    private val downloadDatas = mutableListOf<CreateData>()

    interface BcmCallBack {
        fun onError(error: String?)
        fun onSuccess()
    }

    /** 用户作品数据的根目录 */
    @JvmStatic
    fun getBasePath(context: Context): String = context.filesDir.path + "/nemo_users_db"

    /**
     * Reads the whole file as text; a missing file or bad JSON throws to the caller.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun parseUserImg(filePath: String): UserImgDictVO =
        GsonUtil.getInstance().fromJson(File(filePath).readText(), UserImgDictVO::class.java)

    /** 去掉最后一个点之后的部分，如 /w/12/12.cover 得 /w/12/12 */
    @JvmStatic
    fun getPrefixPart(path: String): String = path.substring(0, path.lastIndexOf("."))

    /**
     * The dot is required, so "a.bcm" matches "bcm" but "abcm" does not.
     */
    @JvmStatic
    fun isEndOf(fileName: String, extName: String): Boolean = fileName.endsWith(".$extName")

    /**
     * Every local-works operation goes through here, so the paths get set on first use even if
     * initPath was never called.
     */
    private fun worksDir(): File {
        if (userWorksPath.isEmpty()) initPath()
        return File(userWorksPath)
    }

    /** 新作品的前缀（不含扩展名）：<userWorksPath>/<uuid>/<uuid>，目录随之建好 */
    @JvmStatic
    fun createNewPath(): String {
        var uuid: String
        // Builds a decimal name from a random UUID's hash and draws again while anything of that
        // name exists, so a new work never reuses an existing directory.
        do uuid = Math.abs(UUID.randomUUID().hashCode()).toString() while (File(worksDir(), uuid).exists())
        File(worksDir(), uuid).mkdirs()
        // Returns only the prefix; callers append .bcm, .cover or .meta, e.g.
        // <works>/123/123.cover.
        return "${worksDir().path}/$uuid/$uuid"
    }

    /**
     * The record sits beside the .bcm and .cover under the same prefix.
     */
    private fun meta(prefix: String) = File("$prefix.meta")

    private fun save(data: CreateData) {
        // The zero-padded yyyy-MM-dd HH:mm:ss text sorts in time order, which getBcms relies on,
        // so each save moves the work to the front.
        data.modifiedTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        // coverPath decides where the record is written (its prefix plus .meta), so it must be set
        // and contain a dot.
        meta(getPrefixPart(data.coverPath)).writeText(GsonUtil.getInstance().toJson(data))
    }

    /** 本地作品，按修改时间倒序；同时记下已上传作品的 id（[totalIds]） */
    @JvmStatic
    @JvmOverloads
    fun getBcms(useAssistCodes: Boolean = false): List<CreateData> {
        // A subdirectory counts as a work only if it holds <dirname>.meta with readable JSON;
        // other entries are skipped, and an unlistable works directory gives an empty list.
        val list = worksDir().listFiles()?.mapNotNull { dir ->
            File(dir, dir.name + ".meta").takeIf { it.exists() }?.let {
                runCatching { GsonUtil.getInstance().fromJson(it.readText(), CreateData::class.java) }.getOrNull()
            }
        }.orEmpty().sortedByDescending { it.modifiedTime }
        // totalIds is rebuilt on every listing, including the ones made by hasName and
        // getBcmByUuid; work_id values that are not numbers are left out.
        totalIds.clear()
        list.mapNotNullTo(totalIds) { it.work_id?.toLongOrNull() }
        return list
    }

    /** 按本地 uuid（目录名）或云端作品 id 找本地作品 */
    @JvmStatic
    fun getBcmByUuid(context: Context?, uuidOrWorkId: String?): CreateData? =
        getBcms().firstOrNull { File(it.coverPath).parentFile?.name == uuidOrWorkId || it.work_id == uuidOrWorkId }

    /**
     * Reads every local .meta on each call, so the naming loops go back to disk for each
     * candidate.
     */
    private fun hasName(name: String?) = getBcms().any { it.worksName == name }

    /**
     * type 1：复制时的名字，"作品" 得 "作品-副本"，"作品-副本" 得 "作品-副本2"；type 2：名字未被占用时原样返回，否则加 "-N"。
     * 直到本地没有同名作品为止
     */
    @JvmStatic
    fun getName(name: String?, type: Int): String? {
        // A null name counts as empty, so type 1 then gives "-副本".
        val base = name ?: ""
        val newName = when (type) {
            // An empty captured number counts as 1, so "-副本" becomes "-副本2" and "-副本7" becomes
            // "-副本8".
            1 -> Regex("-副本(\\d*)$").find(base)?.let { m ->
                base.substring(0, m.range.first) + "-副本" + ((m.groupValues[1].toIntOrNull() ?: 1) + 1)
            } ?: "$base-副本"
            // A taken name gets its trailing -N raised by one, e.g. "a-3" to "a-4"; a name without
            // one gets "-1".
            2 -> if (!hasName(base)) return base else Regex("-(\\d+)$").find(base)?.let { m ->
                base.substring(0, m.range.first) + "-" + (m.groupValues[1].toInt() + 1)
            } ?: "$base-1"
            else -> return null
        }
        // Recurses with the last candidate until a free name is found; e.g. with "a" and "a-1"
        // taken, type 2 gives "a-2". Any other type returns null.
        return if (hasName(newName)) getName(newName, type) else newName
    }

    @JvmStatic
    fun deleteBcm(data: CreateData?): Boolean {
        // The work's directory is the parent of coverPath; with no data or no coverPath nothing is
        // deleted and the result is false.
        val dir = data?.coverPath?.let { File(it).parentFile } ?: return false
        // Removes the whole directory with .bcm, .cover and .meta; the result is false if the
        // directory is already gone or deletion stops partway.
        return dir.exists() && dir.deleteRecursively()
    }

    /** 按本地素材的 .cover 路径删除其目录；name 是素材名 */
    @JvmStatic
    fun deleteBcm(coverPath: String?, name: String?): Boolean =
        deleteBcm(CreateData().apply { this.coverPath = coverPath; worksName = name })

    @JvmStatic
    fun removeDownloadData(data: CreateData?) {
        // Uses the same lock on the list as download, so additions and removals from different
        // threads do not interleave.
        synchronized(downloadDatas) { downloadDatas.remove(data) }
    }

    @JvmStatic
    fun updateDownloadData(data: CreateData) {
        // Without a coverPath there is no prefix to write the .meta to, so nothing is saved.
        if (data.coverPath != null) save(data)
    }

    /**
     * Persists whatever status fields the caller has set, exactly as updateDownloadData does.
     */
    @JvmStatic
    fun updatePublishStatus(data: CreateData) = updateDownloadData(data)

    /** 重命名本地作品；新名字已被占用时不改并返回 false */
    @JvmStatic
    fun rename(data: CreateData, originName: String?, newName: String, callBack: BcmCallBack?): Boolean {
        // A name equal to originName or to any local work's name returns false without calling the
        // callback.
        if (newName == originName || hasName(newName)) return false
        data.worksName = newName
        // The name is written to .meta before onSuccess, so a list refreshed in the callback
        // already shows it.
        save(data)
        callBack?.onSuccess()
        return true
    }

    /** 复制一份本地作品（名字按 [getName] type 1），未上传 */
    @JvmStatic
    fun copyBcm(data: CreateData): CreateData {
        val from = getPrefixPart(data.coverPath)
        val to = createNewPath()
        // Copies .bcm and .cover into a fresh directory and skips whichever is missing; save
        // writes the .meta anew.
        listOf(".bcm", ".cover").forEach { ext -> File(from + ext).takeIf { it.exists() }?.copyTo(File(to + ext), true) }
        // The Gson round trip gives a separate object, so the changes below leave data untouched.
        val copy = GsonUtil.getInstance().fromJson(GsonUtil.getInstance().toJson(data), CreateData::class.java)
        copy.worksName = getName(data.worksName, 1)
        copy.coverPath = "$to.cover"
        // The cloud id and statuses are cleared, so the copy counts as a new work that has not
        // been uploaded.
        copy.work_id = null
        copy.uploadStatus = 0
        copy.publishStatus = 0
        save(copy)
        return copy
    }

    /**
     * A new download always gets a fresh directory and keeps its name.
     */
    @JvmStatic
    fun download(data: CreateData, workDetailInfo: WorkDetailInfo?, callBack: BcmDownloadCallBack) =
        download(true, false, data, workDetailInfo, callBack)

    /**
     * Continuing reuses the directory from data.coverPath when there is one.
     */
    @JvmStatic
    fun continueDownload(data: CreateData, workDetailInfo: WorkDetailInfo?, callBack: BcmDownloadCallBack) =
        download(false, false, data, workDetailInfo, callBack)

    /**
     * 下载云端作品到本地（在调用线程上进行）：[isNew] 或还没有本地目录时建新目录，否则覆盖原目录；[reName] 时名字按 [getName] type 2
     * 避开本地同名。[workDetailInfo] 给出时以它的 id、地址和版本为准。作品与封面各计一步进度（DownloadProgressEvent）
     */
    @JvmStatic
    fun download(isNew: Boolean, reName: Boolean, data: CreateData, workDetailInfo: WorkDetailInfo?, callBack: BcmDownloadCallBack) {
        // The cloud details overwrite id, URL and version before anything is fetched, so the
        // request uses them.
        workDetailInfo?.let {
            data.work_id = it.id.toString(); data.bcm_url = it.bcm_url; data.bcmVersion = it.bcm_version
        }
        // Registers the work as in progress only once, under the list's own lock.
        synchronized(downloadDatas) { if (data !in downloadDatas) downloadDatas.add(data) }
        try {
            // execute() blocks the calling thread until the response arrives.
            val bcm = service.file(data.bcm_url).execute()
            val body = bcm.body()
            // A non-success status or an empty body jumps to the catch, which sets status 3 and
            // reports the message.
            if (!bcm.isSuccessful || body == null) throw IllegalStateException("下载失败：" + bcm.code())
            // The directory is chosen only after the response has arrived, so a failed request
            // creates no new directory.
            val prefix = if (isNew || data.coverPath.isNullOrEmpty()) createNewPath() else getPrefixPart(data.coverPath)
            File("$prefix.bcm").writeBytes(body.bytes())
            // First of two progress events on the default EventBus; the second follows the cover
            // step.
            EventBus.getDefault().post(DownloadProgressEvent(2, 1))
            // Only a preview URL starting with http is fetched; a failed cover fetch is swallowed
            // and leaves no .cover, and the download still succeeds.
            data.publishPreview?.takeIf { it.startsWith("http") }?.let { url ->
                runCatching { service.file(url).execute().body()?.bytes() }.getOrNull()?.let { File("$prefix.cover").writeBytes(it) }
            }
            // Posted whether or not a cover was written.
            EventBus.getDefault().post(DownloadProgressEvent(2, 2))
            if (reName) data.worksName = getName(data.worksName, 2)
            // coverPath is set even without a cover file, because it is what later locates the
            // .meta and the directory.
            data.coverPath = "$prefix.cover"
            data.downloadStatus = 2
            // A work with a cloud id counts as uploaded (2), one without as not uploaded (0).
            data.uploadStatus = if (data.work_id.isNullOrEmpty()) 0 else 2
            save(data)
            // The work leaves the in-progress list before either callback runs.
            removeDownloadData(data)
            callBack.onSuccess(data)
        } catch (e: Exception) {
            // Status 3 is set on the object only; it is not written to .meta.
            data.downloadStatus = 3
            removeDownloadData(data)
            callBack.onError(e.message ?: "下载失败")
        }
    }

    /**
     * 下载作品的素材库（[CreateData.materialsUrl]）到素材目录 [userImagePath]（在调用线程上进行），成功后回调同一个作品
     */
    @JvmStatic
    fun downloadMaterialLibrary(data: CreateData, callBack: BcmDownloadCallBack) {
        try {
            val res = service.file(data.materialsUrl).execute()
            val body = res.body()
            if (!res.isSuccessful || body == null) throw IllegalStateException("下载失败：" + res.code())
            // The file is named after the URL's last path segment without the query, e.g.
            // .../lib/a.zip?t=1 gives a.zip; a file of that name is overwritten.
            File(userImagePath, data.materialsUrl.substringAfterLast('/').substringBefore('?')).writeBytes(body.bytes())
            callBack.onSuccess(data)
        } catch (e: Exception) {
            // On failure only the callback hears of it; data is left unchanged.
            callBack.onError(e.message ?: "下载失败")
        }
    }

    @JvmStatic
    fun uploadBcm(data: CreateData, callBack: UploadCallBack) = uploadBcm(data, 1, callBack)

    /**
     * 上传本地作品（在调用线程上进行）：先传 .bcm 文件，再保存云端作品（[type] 2 为已发布）；成功后记下云端 id 与地址，
     * 回调 onSuccess(作品 id, 作品名, 描述)
     */
    @JvmStatic
    fun uploadBcm(data: CreateData, type: Int, callBack: UploadCallBack) {
        try {
            // The .bcm is located through coverPath's prefix, and its file name, e.g. 123.bcm, is
            // the upload key.
            val prefix = getPrefixPart(data.coverPath)
            val key = File(prefix).name + ".bcm"
            val put = service.putFile(key, File("$prefix.bcm").asRequestBody("application/octet-stream".toMediaType())).execute()
            // A failed upload stops before the save request is made.
            if (!put.isSuccessful) throw IllegalStateException(put.errorBody()?.string() ?: "上传失败")
            // The returned url replaces bcm_url, so the saved work points at this upload.
            data.bcm_url = JSONObject(put.body()!!.string()).getString("url")
            // A work without its own bcm version is saved with the app's version.
            val saved = service.save(mapOf("work_id" to data.work_id, "name" to data.worksName, "work_url" to data.bcm_url,
                "preview" to data.publishPreview, "bcm_version" to (data.bcmVersion ?: CreativeStoreUtils.getInstance().bcmVersion),
                "description" to data.description, "type" to type)).execute()
            if (!saved.isSuccessful) throw IllegalStateException(saved.errorBody()?.string() ?: "上传失败")
            // The id from the reply becomes work_id and is sent along on the next upload.
            data.work_id = JSONObject(saved.body()!!.string()).getString("id")
            data.uploadStatus = 2
            save(data)
            callBack.onSuccess(data.work_id, data.worksName, data.description)
        } catch (e: Exception) {
            // Status 1 is set on the object only; unlike success, it is not saved.
            data.uploadStatus = 1
            callBack.onError(e.message)
        }
    }

    /** 喵码（作品分享码）对应的云端作品（在调用线程上进行）；查不到或出错时回调 onError */
    @JvmStatic
    fun getMiaoCode(token: String?, callBack: GetMiaoCodeCallBack) {
        try {
            // A null token is sent as an empty path segment.
            val response = service.miaoCode(token ?: "").execute()
            if (!response.isSuccessful) throw IllegalStateException(response.errorBody()?.string() ?: "喵码无效")
            // A missing body throws and ends up in onError, like an unparseable one.
            callBack.onSuccess(GsonUtil.getInstance().fromJson(response.body()!!.string(), GetMiaoCode::class.java))
        } catch (e: Exception) {
            callBack.onError(e.message)
        }
    }

    /** 作品的 bcm 版本高于当前 app 时弹框提示更新并返回 true */
    @JvmStatic
    fun showDownloadAppDialog(bcmVersion: String?, context: Context?): Boolean {
        if (StringUtil.compareVersion(CreativeStoreUtils.getInstance().bcmVersion, bcmVersion) <= 0) return false
        // The dialog needs an Activity that is not finishing; with any other context the method
        // still returns true without showing anything.
        if (context is Activity && !context.isFinishing) {
            AlertDialog.Builder(context).setMessage("该作品bcm版本高于当前app,请前往更新，或者下载示例编程App").setPositiveButton("知道了", null).show()
        }
        return true
    }

    /** 登出后：作品目录回到未登录用户的，下载记录清空 */
    @JvmStatic
    fun logout() {
        // Clears in-progress downloads and the cached cloud ids before pointing the paths at the
        // unlogin directory.
        synchronized(downloadDatas) { downloadDatas.clear() }
        totalIds.clear()
        // userId is passed explicitly so the default, which reads the current user, is not used.
        initPath(userId = 0L)
    }

    /** 打开编程页（NewBcmActivityV2）编辑 [event] 的作品 */
    @JvmStatic
    fun enter(context: Context, event: WorksEvent) = enterByEvents(context, event, null)

    @JvmStatic
    fun enterByEvents(context: Context, event: WorksEvent, router: String?) {
        // The activity is named by class string, so a renamed activity fails only when this runs.
        val intent = Intent().setClassName(context, "com.melberix.lunar.activity.NewBcmActivityV2").putExtra("worksEvent", event)
        if (router != null) intent.putExtra("next_page", router)
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** 新建作品（type 0）并打开编程页；[orientation] 为 ActivityInfo 的横屏或竖屏 */
    @JvmStatic
    @JvmOverloads
    fun create(context: Context, orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        val event = WorksEvent()
        event.type = 0
        // A name free among local works, e.g. "新的作品-1" when the plain name is taken.
        event.name = getName("新的作品", 2)
        // Reserves a fresh directory now and hands its prefix to the editor.
        event.desDirPath = createNewPath()
        // Any value other than landscape gives a portrait stage.
        event.setLandscapeStage(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        enter(context, event)
    }
}
