/*
 * Binds a feed item's dianzan, share and comment controls from its FeedsContentDetail and handles
 * their clicks. A dianzan click changes the model object in place, sends a request, redraws from
 * the model and then notifies the host. Share and comment clicks only require login before calling
 * the host. The comment and share controls are shown or hidden by global switches, which this view
 * can also change.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.databinding.ViewFeedsDianzanShareBinding
import com.melberix.zhongcao.helper.Platform
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.http.request.ShareAndDianzanRequest
import com.melberix.zhongcao.logic.GeneralContent
import com.melberix.zhongcao.util.convertLimitString
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isHostLogin
import com.melberix.zhongcao.util.isNetworkConnected

class ZCFeedsShareAndDianzanView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * A single request object, created on first use and shared by every instance of this view.
         */
        val request by lazy { ShareAndDianzanRequest() }
    }

    private var mBinding: ViewFeedsDianzanShareBinding? = null

    init {
        mBinding = ViewFeedsDianzanShareBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    fun updateDianzan(pageCount: Int, contentDetail: FeedsContentDetail?) {
        // A null detail returns at once, so the views keep whatever an earlier call bound.
        if (contentDetail == null) return

        mBinding?.tvDianzan?.text = convertLimitString(contentDetail.likeCount)
        mBinding?.ivDianzan?.isSelected = contentDetail.hasDianzan()
        mBinding?.tvDianzan?.isSelected = contentDetail.hasDianzan()
        // The click handler keeps a reference to this contentDetail, so every click changes the
        // same model object that the feed holds.
        mBinding?.viewDianzanProxy?.filterClick {view->
            when {
                // The network check comes before the login check, so an offline user sees the
                // toast and is not sent to login.
                !isNetworkConnected(view.context) -> {
                    ZcHelper.toast?.showToast("请检查网络连接~")
                }

                !isHostLogin() -> {
                    ZcHelper.hostConfig?.doLogin(view.context)
                }

                else -> {
                    // The branch is chosen from the state before dianzan() is called: with
                    // likeCount 10 and hasDianzan true, the count becomes 9 and disableDianzan is
                    // sent. A null likeCount stays null in both branches.
                    if (contentDetail.hasDianzan()) {
                        contentDetail.likeCount = contentDetail.likeCount?.minus(1)
                        request.disableDianzan(contentDetail.contentId)
                    } else {
                        contentDetail.likeCount = contentDetail.likeCount?.plus(1)
                        request.dianzan(contentDetail.contentId)
                    }

                    // Called after the request and count change, and before the views are redrawn,
                    // so the selected state and text are read from the updated model.
                    contentDetail.dianzan()
                    mBinding?.ivDianzan?.isSelected = contentDetail.hasDianzan()
                    mBinding?.tvDianzan?.isSelected = contentDetail.hasDianzan()
                    mBinding?.tvDianzan?.text = convertLimitString(contentDetail.likeCount)
                    ZcHelper.zcFeedsClick?.clickDianzan(view.context, pageCount, contentDetail)
                }
            }
        }

        // Share and comment clicks check only login, not the network.
        mBinding?.viewShareBg?.filterClick {view->
            when {
                !isHostLogin() -> {
                    ZcHelper.hostConfig?.doLogin(view.context)
                }

                else -> {
                    ZcHelper.zcFeedsClick?.clickShare(view.context, pageCount, contentDetail)
                }
            }
        }

        mBinding?.tvComment?.text = convertLimitString(contentDetail.commentCount)
        mBinding?.vComment?.filterClick { view ->
            when {
                !isHostLogin() -> {
                    ZcHelper.hostConfig?.doLogin(view.context)
                }

                else -> {
                    ZcHelper.zcFeedsClick?.clickComment(view.context, pageCount, contentDetail)
                }
            }
        }

        // On the MelbeRix platform the shared commonSwitch is set to true, which then hides the
        // comment views in this instance and in every instance bound after it.
        when (ZcHelper.platform) {
            Platform.MelbeRix -> {
                GeneralContent.Switches.commonSwitch = true
            }
            else -> {}
        }
        GeneralContent.Switches.let {
            // A switch value of true hides its icon and text; false shows them.
            mBinding?.tvComment?.visibility = if (it.commonSwitch) View.GONE else View.VISIBLE
            mBinding?.ivComment?.visibility = if (it.commonSwitch) View.GONE else View.VISIBLE
            mBinding?.tvShare?.visibility = if (it.shareSwitch) View.GONE else View.VISIBLE
            mBinding?.ivShare?.visibility = if (it.shareSwitch) View.GONE else View.VISIBLE
        }
    }
}
