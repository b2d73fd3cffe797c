/*
 * Loads pages of works from a network service and publishes each page as HomeWorkItem objects
 * through workList. obtainWorks sends the device id with a cursor made of the last work's id and
 * start time. A flag of 0 resets that cursor to the first page, and any other flag continues from
 * the cursor that handleWorks stored after the previous page. Success invokes the callback with
 * true before the response is examined, so an empty page still reports success. Failures go
 * through onNetError and report false, and favor submission is delegated to the shared repository.
 */
package com.melberix.lunar.viewmodel.home

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.adapter.SubmitWorkFavor
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.HomeWorkItem
import com.melberix.lunar.bean.HomeWorksComponent
import com.melberix.lunar.bean.WorksItem
import com.melberix.lunar.bean.WorksResponse
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.model.repository.HomeListRepository
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.utils.util.CuDeviceUtils
import com.prinetia.xzz.http.RetrofitManager

@SuppressLint("CheckResult")
class HomeWorkVM : BaseViewModel(), SubmitWorkFavor {
    val TAG = "HomeWorkVM"

    /**
     * Paging cursor sent with every request, where "0" and 0 mean the first page; handleWorks
     * overwrites both from the last item of each non-empty page.
     */
    private var lastWorkId: String = "0"
    private var lastWorkStartTime: Long = 0
    val limit: Int = 8
    /**
     * Built on first use from the shared Retrofit manager, so the service is created when
     * obtainWorks first runs.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     * Each posted value holds only the latest page, not earlier pages.
     */
    val workList = MutableLiveData<List<HomeWorkItem>>()
    var homeWorksComponent: HomeWorksComponent =
        HomeWorksComponent()
    private val repository = HomeListRepository.getInstance()

    fun obtainWorks(
        flag: Int,
        successCallback: ((Boolean) -> Unit)?
    ) {
        // A fresh load starts paging again from the beginning
        if (flag == 0) {
            lastWorkId = "0"
            lastWorkStartTime = 0
        }
        mCommonService.obtainWorks(
            CuDeviceUtils.getUniqueDeviceId(),
            lastWorkId,
            lastWorkStartTime
        ).compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<WorksResponse?>() {
                override fun onSuccess(response: WorksResponse?) {
                    successCallback?.invoke(true)
                    // A null or empty page leaves workList and the cursor unchanged, so the next
                    // non-fresh request sends the same cursor again.
                    if (response == null || response.isEmpty()) {
                        return
                    }
                    handleWorks(response)
                }

                override fun onFailure(code: String?, message: String?) {
                    // Server-side failures reuse the network-error path, so both log and report
                    // false to the caller.
                    onNetError(code,message)
                }

                override fun onNetError(code: String?, message: String?) {
                    MLog.d(TAG,"failure")
                    successCallback?.invoke(false)
                }
            })

    }

    /**
     * Converts the fetched works into list items and remembers the id and start time
     * of the last one for the next page request.
     */
    internal fun handleWorks(list: List<WorksItem>) {
        // postValue allows this to run off the main thread, but observers receive the list later,
        // and several quick posts may reach them only as the last one.
        workList.postValue(list.mapIndexed { index, _ ->
            // The last item marks where the next page starts
            if (index == list.lastIndex) {
                // A null id becomes "" rather than "0", and a null start time becomes 0; for
                // example, a last item with id null and starTime 120 leaves the cursor as ("",
                // 120).
                lastWorkId = list[index].id ?: ""
                lastWorkStartTime = list[index].starTime ?: 0
            }
            val authorAvatarUrl = list[index].authorAvatarUrl
            val authorNickName = list[index].authorNickName
            val workImageUrl = list[index].workImageUrl
            val workName = list[index].workName
            val router = list[index].router
            val workTags = list[index].workTags
            val workVideoUrl = list[index].workVideoUrl
            val id = list[index].id
            val workId = list[index].workId
            val starTime = list[index].starTime
            val userLike = list[index].userLike
            val likeCount = list[index].likeCount
            val bcmUrl = list[index].bcmUrl
            // The first nine arguments are positional, so their order must match HomeWorkItem's
            // constructor; the rest are named.
            HomeWorkItem(
                authorAvatarUrl,
                authorNickName,
                workImageUrl,
                workName,
                router,
                workTags,
                workVideoUrl,
                starTime,
                workId,
                likeCount = likeCount,
                userLike = userLike,
                id = id,
                bcmUrl = bcmUrl
            )
        })

    }

    override fun submitWorkFavor(
        deviceId: String,
        videoId: String,
        isFavor: Boolean,
        status: (Boolean) -> Unit
    ) {
        repository.submitWorkFavor(deviceId, videoId, isFavor, status)
    }


}
