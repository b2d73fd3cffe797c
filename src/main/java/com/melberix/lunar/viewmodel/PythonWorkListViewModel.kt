/*
 * Keeps the list for a Python works screen by merging rows from the local database with pages of
 * cloud works. Both sources become MergedPythonItem and sit in mergedMap under the work id text,
 * or the uuid for local rows without one. A cloud item is therefore dropped when a local row
 * already holds its id. updateMergedList rebuilds the published list from that map each time: a
 * header row, then the ad list when present, then the works newest first. refresh or loadAllData
 * resets paging state and loads the first page, and loadMoreCloudData pages on from currentOffset
 * until an empty page sets allCloudDataLoaded. Edits change the database or server and then either
 * call refresh or patch mergedMap and republish.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.cmadview.CmAdData
import com.melberix.cmlog.utils.GsonGet
import com.melberix.lunar.bean.Item
import com.melberix.lunar.bean.PythonCommitSignHomeworkRequest
import com.melberix.lunar.bean.PythonSaveRequest
import com.melberix.lunar.bean.PythonSaveResponse
import com.melberix.lunar.bean.PythonUpdateRequest
import com.melberix.lunar.bean.PythonWorkListResponse
import com.melberix.lunar.bean.RenameWorkRequest
import com.melberix.lunar.bean.RenameWorkResponse
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.download.resourcedb.PythonDBHelper
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.retro2.AdService
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.api.CloudService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.toolssdk.python.util.DataFormatHelper
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.http.transform.ThreadTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * PythonDB 轉 MergedPythonItem（本地作品）
 */
fun PythonDB.toMergedItem(): MergedPythonItem {
    // isWork is true for any nonzero sucaiId.
    return MergedPythonItem(
        localData = this,
        cloudData = null,
        title = this.title,
        lastModified = this.lastModifyTime,
        isWork = this.sucaiId != 0L,
        isLocal = true,
        isCloud = false
    )
}

/**
 * Item 轉 MergedPythonItem（雲端作品）
 */
fun Item.toMergedItem(): MergedPythonItem {
    // update_time is multiplied by 1000, so 1234 becomes 1234000. That value is what
    // updateMergedList compares with local lastModifyTime when sorting.
    return MergedPythonItem(
        localData = null,
        cloudData = this,
        title = this.name,
        lastModified = this.update_time * 1000,
        isWork = this.homework,
        isLocal = false,
        isCloud = true
    )
}

/**
 * Python作品列表的ViewModel类，负责管理Python作品列表的数据加载、操作和状态管理
 * 继承自ViewModel，确保UI层在配置更改（如屏幕旋转）时保持数据不丢失
 */
class PythonWorkListViewModel : ViewModel() {
     /**
     * 获取服务
     */
    private val cloudService = RetrofitManager.get().create(CloudService::class.java)
     internal val commonService = RetrofitManager.get().create(CommonService::class.java)
    private val adService = RetrofitManager.get().create(AdService::class.java)

    /**
     * 版本是手机还是平板
     */
    private var isPad = false

    fun setIsPad(isPad: Boolean) {
        this.isPad = isPad
    }

    /**
     * RxJava订阅管理器
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * 广告相关
     */
    private var adData: ArrayList<CmAdData>? = null

    /**
     * 混合列表数据
     */
    private val _mergedListData = MutableLiveData<List<Any>>()
    /**
     * Elements are typed Any because the list mixes the header PythonDB, the ad list and
     * MergedPythonItem rows.
     */
    val listData: LiveData<List<Any>> = _mergedListData

    /**
     * 加载状态
     */
    private val _loadingState = MutableLiveData<LoadingState>()
    val loadingState: LiveData<LoadingState> = _loadingState

    /**
     * Offset for the next cloud page, equal to the number of cloud items received so far. It also
     * counts items that were skipped as duplicates of local rows.
     */
    private var currentOffset = 0
    /**
     * Set when a page comes back empty, and in loadCloudData also when its items are null. It
     * blocks loadMoreCloudData until a reload clears it.
     */
    private var allCloudDataLoaded = false

    /**
     * 是否有数据
     */
    fun hasData(): Boolean {
        // Counts works only, not the header or ad entries that updateMergedList adds.
        return mergedMap.isNotEmpty()
    }

    /**
     * 第一个
     */
    private val createButtonItem by lazy {
        // One lazily built header object is reused as the first row of every list published.
        PythonDB().apply { isHeader = true }
    }

    /**
     * 数据map
     */
    internal val mergedMap = mutableMapOf<String, MergedPythonItem>()


     /**
     * 重置状态并重新加载所有数据
     */
    fun refresh() {
        // loadAllData repeats these same resets, so either method can start a full reload.
        mergedMap.clear()
        currentOffset = 0
        allCloudDataLoaded = false
        _loadingState.value = LoadingState.LOADING
        loadAllData()
    }

    /**
     * 加载所有数据
     */
    fun loadAllData() {

        // 清空数据
        mergedMap.clear()
        currentOffset = 0
        allCloudDataLoaded = false
        // LOADING is posted before the request so the screen can show progress while mergedMap is
        // empty.
        _loadingState.value = LoadingState.LOADING

        // 加载用户自己的作品
        loadInitialData()
    }

    /**
     * 加载初始数据
     */
    fun loadInitialData() {
        // 请求第一页云端数据
        cloudService.obtainPythonWorksList(
            0, 10, 3
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { compositeDisposable.add(it) }
            .subscribe(object : CommonSubcriber<PythonWorkListResponse?>() {
                // Local rows are read only when the first cloud page answers, inside this callback
                // on the main thread, so both sources enter mergedMap in one pass. Local rows go
                // in first and so win over cloud items with the same id: a local workId "42" keeps
                // its entry when cloud work_id 42 arrives.
                override fun onSuccess(response: PythonWorkListResponse?) {
                    // 先加载本地数据
                    val allLocalData = ResourceDatabase.getInstance().pythonDao()
                        .queryAllBasicInfo()
                    allLocalData?.forEach { dbItem ->
                        val key = dbItem.workId ?: dbItem.uuid
                        mergedMap[key] = dbItem.toMergedItem()
                    }
                    // 如果返回空数组，说明已经加载完全部数据
                    if (response?.items?.isEmpty() == true) {
                        // An empty first page means the cloud holds nothing. A null response
                        // leaves the flag false, so loadMoreCloudData can still try.
                        allCloudDataLoaded = true
                    }
                    // 处理云端数据，跳过已存在的workId
                    response?.items?.forEach {
                        if (!mergedMap.containsKey(it.work_id.toString())) {
                            mergedMap[it.work_id.toString()] = it.toMergedItem()
                        }
                    }
                    // A full first page of 10 sets the offset to 10 for the next request; a null
                    // response sets it to 0.
                    currentOffset = response?.items?.size?:0
                    // 设置加载状态
                    if (mergedMap.isEmpty()) {
                        // EMPTY is chosen only when neither source produced a row.
                        _loadingState.value = LoadingState.EMPTY
                    } else {
                        _loadingState.value = if (allCloudDataLoaded) {
                            LoadingState.COMPLETE
                        } else {
                            LoadingState.SUCCESS
                        }
                    }
                    // 更新数据
                    updateMergedList()
                }

                // Local rows are still shown. The EMPTY or LOCAL_ERROR state set inside
                // loadLocalDataOnly is replaced at once by NETWORK_ERROR, and because setting
                // value notifies active observers immediately, they see both in turn.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    // 请求失败，仅显示本地数据
                    loadLocalDataOnly()
                    _loadingState.value = LoadingState.NETWORK_ERROR
                }

                /**
                 * 网络错误
                 */
                override fun onNetError(errorCode: String?, errorMessage: String?) {
                    // 网络错误
                    loadLocalDataOnly()
                    _loadingState.value = LoadingState.NETWORK_ERROR
                }


            })
    }

    /**
     * 仅加载本地数据
     */
    private fun loadLocalDataOnly() {
        // 先加载本地数据
        val allLocalData = ResourceDatabase.getInstance().pythonDao().queryAllBasicInfo()
        allLocalData?.forEach { dbItem ->
            val key = dbItem.workId ?: dbItem.uuid
            mergedMap[key] = dbItem.toMergedItem()
        }
        // Without cloud data, a non-empty list is marked LOCAL_ERROR rather than SUCCESS.
        if (mergedMap.isEmpty()) {
            _loadingState.value = LoadingState.EMPTY
        } else {
            _loadingState.value = LoadingState.LOCAL_ERROR
        }
        // 更新合并列表
        updateMergedList()
    }

    /**
     * 加载更多云端数据
     * 每次加载10条
     */
    fun loadMoreCloudData() {
        // Stops paging once the last page has been seen.
        if (allCloudDataLoaded) {
            return
        }
        loadCloudData(currentOffset)
    }

    /**
     * 加载云端数据
     */
    private fun loadCloudData(offset: Int) {

        // Uses the same page size and third argument as the first request; only the offset
        // differs. This subscription is not added to compositeDisposable.
        cloudService.obtainPythonWorksList(
            offset, 10, 3
        ).compose(ThreadTransformer()).subscribe(object : CommonSubcriber<PythonWorkListResponse?>() {
            override fun onSuccess(response: PythonWorkListResponse?) {
                response?.items?.let {
                    // Because let is inline, this return leaves onSuccess itself, skipping the
                    // offset update and SUCCESS.
                    if (it.isEmpty()) {
                        allCloudDataLoaded = true
                        // 所有数据都已加载完成
                        _loadingState.value = LoadingState.COMPLETE
                        return
                    }
                    // 处理云端数据
                    processCloudData(it)
                    // An offset of 10 plus a page of 10 becomes 20. processCloudData has already
                    // republished the list by this point.
                    currentOffset += it.size
                    // 设置成功状态
                    _loadingState.value = LoadingState.SUCCESS
                }?:also {
                    // The also block runs when the response or its items are null and treats that
                    // like an empty page.
                    allCloudDataLoaded = true
                    _loadingState.value = LoadingState.COMPLETE
                }
            }

            // A failed page leaves the offset and flag unchanged, so the next loadMoreCloudData
            // asks for the same offset again.
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                // 加载云端数据失败，设置错误状态
                _loadingState.value = LoadingState.CLOUD_ERROR
            }

            override fun onNetError(errorCode: String?, errorMessage: String?) {
                // 网络错误，设置错误状态
                _loadingState.value = LoadingState.NETWORK_ERROR
            }

        })
    }

    /**
     * 处理云端数据
     */
    private fun processCloudData(cloudData: List<com.melberix.lunar.bean.Item>) {
        // An exception stops the loop part way, so some items may already be in mergedMap while
        // the list is not republished.
        try {
            cloudData.forEach { item ->
                // 去掉重复不同源数据
                if (!mergedMap.containsKey(item.work_id.toString())) {
                    mergedMap[item.work_id.toString()] = item.toMergedItem()
                }
            }
            // 更新数据
            updateMergedList()
        } catch (e: Exception) {
            _loadingState.value = LoadingState.ERROR
        }
    }


    /**
     * 更新合并列表
     */
    internal fun updateMergedList() {
        // A new list is built on every call, so observers always receive a fresh instance built
        // from mergedMap.
        val mergedList = mutableListOf<Any>()
        mergedList.add(createButtonItem)
        adData?.let {
            if (it.isNotEmpty()) {
                // The whole ad list is added as one element, not spread out into rows.
                mergedList.add(it)
            }
        }
        // Order comes only from this sort, newest lastModified first. Because the sort is stable,
        // ties keep mergedMap's insertion order.
        mergedList.addAll(mergedMap.values.sortedByDescending { it.lastModified })
        _mergedListData.value = mergedList
    }


    /**
     * 上传Python作品
     */
    fun uploadPythonWork(basicPython: PythonDB, callback: (Boolean, Long) -> Unit, onLoadingHide: () -> Unit) {
        // 查询本地数据
        val localPython = ResourceDatabase.getInstance().pythonDao()
            .queryPythonByUuid(basicPython.uuid) ?: return
        // The row is re-read by uuid so the request carries the stored savedContent and addition,
        // not the object passed in. If no row is found, the method returns without calling
        // callback or onLoadingHide. An empty workId means the work is created on the server;
        // otherwise the existing cloud copy is updated.
        if (localPython.workId.isNullOrEmpty()) {
            // 添加作品
            commonService.savePythonHomework(
                PythonSaveRequest(
                    name = localPython.title,
                    content = localPython.savedContent ?: "",
                    runMode = localPython.runMode.toString(),
                    addition = DataFormatHelper.formatJson2Addition(localPython.addition)
                )
            ).compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<PythonSaveResponse?>() {
                    override fun onSuccess(saveResponse: PythonSaveResponse?) {
                        // A null save response only hides loading; callback is not called.
                        saveResponse?.let { response ->
                            val deletePython = localPython
                            // Once the server holds the work, the local row and its map entry are
                            // removed, so the later refresh lists it only as a cloud item.
                            deletePythonWork(localPython)
                            // Rows with a nonzero sucaiId also need the commit call, and the
                            // callback waits for it to finish.
                            if (deletePython.sucaiId != 0L) {
                                commonService.commitPythonWork(
                                    PythonCommitSignHomeworkRequest(response.work_id)
                                ).compose(ThreadScheduler.compose()).subscribe(object :
                                    CommonSubcriber<ResponseBody?>() {
                                    override fun onSuccess(t: ResponseBody?) {
                                        onLoadingHide()
                                        callback(true, response.work_id)
                                        refresh()
                                    }

                                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                                        onLoadingHide()
                                        // false here reports only the commit step: the save has
                                        // already succeeded and the local row is gone.
                                        callback(false, response.work_id)
                                    }

                                    override fun onNetError(
                                        errorCode: String?,
                                        errorMessage: String?
                                    ) {
                                        onFailure(errorCode, errorMessage)
                                    }

                                })
                            } else {
                                onLoadingHide()
                                callback(true, response.work_id)
                                refresh()
                            }
                        }?:onLoadingHide()
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        onLoadingHide()
                        callback(false, 0L)
                    }

                    override fun onNetError(errorCode: String?, errorMessage: String?) {
                        onFailure(errorCode, errorMessage)
                    }

                })
        } else {
            // 修改提交状态
            if (localPython.sucaiId != 0L) {
                // Sent with no subscriber callbacks, so its result is neither awaited nor
                // reported; the update below goes ahead regardless.
                commonService.commitPythonWork(
                    PythonCommitSignHomeworkRequest(localPython.workId?.toLong() ?: return)
                ).compose(ThreadScheduler.compose()).subscribe()
            }
            // toLong throws for a non-numeric workId.
            val cloudRequest = PythonUpdateRequest(
                name = localPython.title,
                content = localPython?.savedContent ?: "",
                workId = localPython.workId?.toLong() ?: return,
                runMode = localPython.runMode.toString(),
                addition = DataFormatHelper.formatJson2Addition(localPython.addition)
            )
            // 更新作品
            commonService.updatePythonHomework(cloudRequest)
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<PythonSaveResponse?>() {
                    override fun onSuccess(response: PythonSaveResponse?) {
                        onLoadingHide()
                        // A null response hides loading but calls neither callback nor refresh.
                        response?.let {
                            callback(true, it.work_id)
                            refresh()
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        onLoadingHide()
                        callback(false, 0L)
                    }

                    override fun onNetError(errorCode: String?, errorMessage: String?) {
                        onFailure(errorCode, errorMessage)
                    }

                })
        }
    }

    /**
     * 复制Python作品
     */
    fun copyPythonWork(date: PythonDB) {
        // Copies the row re-read by uuid and marks it with needUpload 1 before saving; a missing
        // row makes this a no-op. refresh then reloads both local and cloud data.
        val store = ResourceDatabase.getInstance().pythonDao()
            .queryPythonByUuid(date.uuid) ?: return
        val add = PythonDB.copyPythonDB(store)
        add.needUpload = 1
        PythonDBHelper.updateDB(add)
        // 更新列表
        refresh()
    }

    /**
     * 本地重命名
     */
    fun renameLocalWork(date: PythonDB, newName: String) {
        // Changes only the local row and patches its map entry without a reload. The key comes
        // from the passed item, so it must match the key the row was stored under.
        val store = ResourceDatabase.getInstance().pythonDao()
            .queryPythonByUuid(date.uuid) ?: return
        val find = store.apply {
            title = newName
            needUpload = 1
        }
        PythonDBHelper.updateDB(find,false)
        // 更新列表
        mergedMap[date.workId ?: date.uuid] = find.toMergedItem()
        updateMergedList()
    }

    /**
     * 删除Python作品
     */
    fun deletePythonWork(date: PythonDB) {
        // Deletes from the database, then from the map under the same workId-or-uuid key used when
        // loading. No reload follows.
        PythonDBHelper.delDB(date)
        mergedMap.remove(date.workId ?: date.uuid)
        updateMergedList()
    }

    /**
     * 复制云端作品
     */
    fun copyCloudWork(item: com.melberix.lunar.bean.Item, result: (Boolean) -> Unit) {
        // Fetches the cloud detail, then saves its name and Gson-serialized content as a new work.
        // flatMap makes the save run only after the detail arrives. A missing body is thrown, so
        // the stream errors instead of saving blank data.
        cloudService.obtainPythonWorkDetail(item.work_id)
            .flatMap {
                val workDetailResponse = it.body()
                    ?: throw IllegalStateException("empty detail response")
                commonService.savePythonHomework(
                    PythonSaveRequest(
                        workDetailResponse?.work_name ?: "",
                        GsonGet.get().toJson(workDetailResponse?.content)
                    )
                )
            }.compose(ThreadTransformer()).subscribe(object : CommonSubcriber<PythonSaveResponse?>() {
                override fun onSuccess(body: PythonSaveResponse?) {
                    // A null body calls neither refresh nor result.
                    body?.let {
                        refresh()
                        result.invoke(true)
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    result.invoke(false)
                }

                override fun onNetError(errorCode: String?, errorMessage: String?) {
                    result.invoke(false)
                }

            })
    }

    /**
     * 删除云端作品
     */
    fun deleteCloudWork(date: Item, result: (Boolean) -> Unit) {
        cloudService.deletePythonWork(date.work_id)
            .compose(ThreadTransformer())
            .subscribe(object : CommonSubcriber<ResponseBody?>() {
                override fun onSuccess(body: ResponseBody?) {
                    // The body is not read. Only the cloud key is removed, so work_id 42 removes
                    // the entry "42".
                    mergedMap.remove(date.work_id.toString())
                    updateMergedList()
                    result.invoke(true)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    result.invoke(false)
                }

                override fun onNetError(errorCode: String?, errorMessage: String?) {
                    result.invoke(false)
                }

            })
    }

    /**
     * 重命名云端作品
     */
    fun renameCloudWork(date: Item, newName: String, result: (Boolean) -> Unit) {
        commonService.renameWork(
            date.work_id,
            RenameWorkRequest(
                name = newName,
                subjectId = 7
            )
        ).compose(ThreadTransformer()).subscribe(object : CommonSubcriber<RenameWorkResponse?>() {
            override fun onSuccess(body: RenameWorkResponse?) {
                // 判断是否成功
                if (body?.name == newName) {
                    // Replaces whatever entry holds this id with a cloud item built from a copy of
                    // date, even a local row stored under the same work id.
                    mergedMap[date.work_id.toString()] = date.copy(name = newName).toMergedItem()
                    updateMergedList()
                    result.invoke(true)
                } else {
                    result.invoke(false)
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                result.invoke(false)
            }

            override fun onNetError(errorCode: String?, errorMessage: String?) {
                result.invoke(false)
            }

        })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes only what was added to compositeDisposable, which in this class is the
        // first-page request from loadInitialData.
        compositeDisposable.clear()
    }

    companion object
}
