/*
 * Drives the Box creation flow. When doSomething receives code 100, a user whose editUrl is
 * already set gets success at once; otherwise a create request is sent and its requestId is polled
 * until the Box is done, fails, or the retry limits run out. Both request methods report progress
 * through emiter with the shared boxUserData. Each failure path re-enters its own method through
 * retry, so the two counters keep their values across attempts. doSomething resets both counters
 * before starting, so a new flow does not take over an earlier run's count.
 */
package com.melberix.boxtool.create

import com.melberix.boxtool.ResultData
import com.melberix.boxtool.SourceEmit
import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.manage.retry
import com.melberix.boxtool.retrofit.request.BoxRequest
import com.melberix.boxtool.retrofit.resp.BoxSubscribe
import com.melberix.boxtool.retrofit.transform.BoxThreadTransformer
import com.melberix.boxtool.status.BoxStatus
import com.melberix.boxtool.utils.LogUtil

/**
 * 创建Box并查询创建状态
 */
class BoxCreateHelper : SourceEmit() {

    //检查创建状态次数
    private var retryCheckCount = 0

    //发起创建命令次数
    private var retryCreateCount = 0

    /**
     * 检查Box是否创建
     */
    private fun createBox() {
        val editUrl = boxUserData?.editUrl
        if (boxUserData != null) {
            val status = BoxStatus(250, "开始createBox")
            emiter?.emit(status, boxUserData)
            // A non-empty editUrl is taken to mean the Box already exists, so no request is sent
            // and 200 follows straight after the 250 start status.
            if (editUrl.isNullOrEmpty()) {
                //创建新Box
                createNewBox(status)
            } else {
                emiter?.emit(BoxStatus(200, ""), boxUserData)
            }
        } else {
            emiter?.emit(BoxStatus(206, "未初始化用户信息"), boxUserData)
        }
    }

    /**
     * 创建新Box
     */
    private fun createNewBox(status: BoxStatus) {
        // The post-increment compares the old count. Entries with 0, 1 and 2 send a request, so at
        // most three create requests go out. The fourth entry (old value 3) resets the counter and
        // emits the status it was given, which is the last failure's code, instead of sending.
        if (retryCreateCount++ > 2) {
            retryCreateCount = 0
            emiter?.emit(status, boxUserData)
            return
        }
        LogUtil.dLog("request_create: $boxUserData")
        // The title falls back to a fixed default name when boxUserData has none; workHashCode and
        // token are passed on even when null.
        BoxRequest.createBox(
            boxUserData?.workHashCode,
            boxUserData?.title ?: "Box作品",
            boxUserData?.token
        )?.run {
            compose(BoxThreadTransformer())?.run {
                safeSubscribe(object : BoxSubscribe<ResultData<CreateData>?>() {
                    override fun onSuccess(data: ResultData<CreateData>?) {
                        checkIsLoginOut(emiter, data, boxUserData) {
                            val requestId = data?.data?.requestId
                            // A missing requestId counts as a failed create and goes back through
                            // retry with code 201, which uses up one of the three create attempts.
                            if (requestId != null) {
                                val boxStatus = BoxStatus(251, "开始查询create状态")
                                emiter?.emit(boxStatus, boxUserData)
                                checkBoxCreateStatus(requestId, boxStatus)
                            } else {
                                retry {
                                    createNewBox(BoxStatus(201, "requestId为空"))
                                }
                            }
                        }
                    }

                    // Server failures (202) and network errors (203) both retry creation, with the
                    // callback's message as the status text.
                    override fun onFailure(code: String?, msg: String?) {
                        retry {
                            createNewBox(BoxStatus(202, msg))
                        }
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        retry {
                            createNewBox(BoxStatus(203, msg))
                        }
                    }
                })
            }
        } ?: run {
            // 204 is emitted without any retry when the request chain evaluates to null, for
            // example when BoxRequest returns no request.
            emiter?.emit(BoxStatus(204, "网络请求模块初始化失败"), boxUserData)
        }
    }


    /**
     * 检查创建Box的状态
     */
    private fun checkBoxCreateStatus(requestId: String, status: BoxStatus) {
        // Same post-increment rule with a larger limit. Old values 0 to 10 send a query, so up to
        // eleven status queries go out. The twelfth entry resets the counter and emits the status
        // it was given, such as 252 while the Box is still being created.
        if (retryCheckCount++ > 10) {
            retryCheckCount = 0
            emiter?.emit(status, boxUserData)
            return
        }
        LogUtil.dLog("request_create_status: $boxUserData")
        BoxRequest.checkBoxStatus(
            boxUserData?.workHashCode,
            boxUserData?.title,
            requestId,
            boxUserData?.token
        )?.run {
            compose(BoxThreadTransformer())?.run {
                safeSubscribe(object : BoxSubscribe<ResultData<BoxData>?>() {
                    override fun onSuccess(data: ResultData<BoxData>?) {
                        checkIsLoginOut(emiter, data, boxUserData) {
                            // check records whether this response ended or continued the flow. It
                            // stays false for a null payload, a null status, or a null emiter on
                            // status 1, 2 or any other code. Those cases fall through to the 207
                            // retry below.
                            var check = false
                            data?.data?.run {
                                when (this.status) {
                                    null -> {
                                        //状态为空时按数据异常重试
                                    }
                                    // Status 0 means the Box is still being created. 252 is
                                    // emitted and the query repeats via retry, so every poll
                                    // counts against the eleven-query limit.
                                    0 -> {
                                        check = true
                                        val boxStatus =
                                            BoxStatus(252, "Box创建中")
                                        emiter?.emit(
                                            boxStatus,
                                            boxUserData
                                        )
                                        retry {
                                            //循环检查Box的创建状态
                                            checkBoxCreateStatus(requestId, boxStatus)
                                        }
                                    }
                                    1 -> {
                                        LogUtil.dLog("box_create_data:$data")
                                        emiter?.run {
                                            check = true
                                            val userData =
                                                this@BoxCreateHelper.boxUserData?.copy(mapId = mapInfo?.mapId, title = mapInfo?.title, editUrl = mapInfo?.editUrl)
                                            emit(BoxStatus(200, ""), userData)
                                        }
                                    }
                                    // Status 2 ends polling and reports 205 with the server's
                                    // message.
                                    2 -> {
                                        check = emiter != null
                                        emiter?.emit(
                                            BoxStatus(
                                                205,
                                                data.msg
                                            ),
                                            boxUserData
                                        )
                                    }
                                    else -> {
                                        // Any other status code ends polling with 206, the same
                                        // code createBox uses when user data was never
                                        // initialized.
                                        check = emiter != null
                                        emiter?.emit(
                                            BoxStatus(206, data.msg),
                                            boxUserData
                                        )
                                    }
                                }
                            }
                            if (!check) {
                                retry {
                                    //循环检查Box的创建状态
                                    checkBoxCreateStatus(
                                        requestId,
                                        BoxStatus(207, "数据状态异常")
                                    )
                                }
                            }
                        }
                    }

                    // Failures keep the same requestId and reuse codes 202 and 203 from the create
                    // step, so those codes can come from either phase.
                    override fun onFailure(code: String?, msg: String?) {
                        retry {
                            //循环检查Box的创建状态
                            checkBoxCreateStatus(
                                requestId,
                                BoxStatus(202, msg)
                            )
                        }
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        retry {
                            //循环检查Box的创建状态
                            checkBoxCreateStatus(
                                requestId,
                                BoxStatus(203, msg)
                            )
                        }
                    }
                })
            }
        } ?: run {
            emiter?.emit(BoxStatus(204, "网络请求模块初始化失败"), boxUserData)
        }
    }

    /**
     * Each incoming status resets both counters. Only code 100 starts creation; any other status
     * is passed on together with the helper's boxUserData, not the data argument.
     */
    override fun doSomething(boxStatus: BoxStatus, data: BoxUserData?) {
        retryCreateCount = 0
        retryCheckCount = 0
        when (boxStatus.code) {
            100 -> {
                createBox()
            }
            else -> {
                emiter?.emit(boxStatus, boxUserData)
            }
        }
    }
}
