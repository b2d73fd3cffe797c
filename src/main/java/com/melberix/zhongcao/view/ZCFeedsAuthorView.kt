/*
 * Shows an author header with follow controls. The isFollow XML attribute sets which button is
 * visible at first, updateAuthor fills the header and stores the author and page title, and
 * setFollow swaps the follow button and the more icon through a ConstraintSet. The click handlers
 * read mAuthorBean and mPageTitle at tap time, so they act on the latest author passed to
 * updateAuthor. Both handlers route to login first when the host user is not logged in.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.databinding.ViewFeedsAuthorBinding
import com.melberix.zhongcao.helper.FollowHelper
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isHostLogin

class ZCFeedsAuthorView @JvmOverloads constructor(
        context: Context,
        set: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    private var mAuthorBean: AuthorBean? = null
    private var mPageTitle = ""
    private var mBinding: ViewFeedsAuthorBinding? = null

    init {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.ZCFeedsAuthorView)
        val isFollow = typedArray.getBoolean(R.styleable.ZCFeedsAuthorView_isFollow, false)
        typedArray.recycle()
        mBinding = ViewFeedsAuthorBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding?.run {
            tvFollow.visibility = if (isFollow) View.GONE else View.VISIBLE
            tvFollow.filterClick {
                if (!isHostLogin()) {
                    ZcHelper.hostConfig?.doLogin(context)
                } else {
                    FollowHelper.exeFollow(mAuthorBean,mPageTitle)
                }
            }
            ivMore.visibility = if (isFollow) View.VISIBLE else View.GONE
            ivMore.filterClick {
                if (!isHostLogin()) {
                    ZcHelper.hostConfig?.doLogin(context)
                } else {
                    FollowHelper.cancelFollow(mAuthorBean,ivMore)
                }
            }
        }
    }

    /**
     * The page title is stored even when authorBean is null, but a null author keeps the
     * previously stored one and leaves the header unchanged.
     */
    fun updateAuthor(authorBean: AuthorBean?, pageTitle: String) {
        mPageTitle = pageTitle
        if (authorBean != null) {
            mAuthorBean = authorBean
            mBinding?.ivAuthentication?.visibility = if (authorBean.authFlag) View.VISIBLE else View.GONE
            mBinding?.tvAuthorName?.text = authorBean.authorName ?: ""
            mBinding?.tvAuthorDesc?.visibility = if (authorBean.description.isNullOrBlank()) View.GONE else View.VISIBLE
            mBinding?.tvAuthorDesc?.text = authorBean.description
            ZcHelper.imageLoad?.loadUrl(
                    mBinding?.ivAuthorIcon,
                    authorBean.headImgUrl,
                    R.mipmap.zc_img_holder_normal,
                    circle = true)
            // The author's starFlag overrides the visibility chosen from the XML attribute in
            // init.
            setFollow(authorBean.starFlag, true)
        }
    }

    /**
     * Exactly one of the follow button and the more icon ends up visible: followed shows the more
     * icon, and not followed shows the follow button. Cloning the root's current constraints first
     * keeps every other constraint as it is.
     */
    private fun setFollow(isFollowed: Boolean, animate: Boolean) {
        mBinding?.run {
            val consTraintSet = ConstraintSet()
            consTraintSet.clone(root)
            consTraintSet.setVisibility(tvFollow.id, if (isFollowed) View.GONE else View.VISIBLE)
            consTraintSet.setVisibility(ivMore.id, if (isFollowed) View.VISIBLE else View.GONE)
            if (animate) {
                TransitionManager.beginDelayedTransition(root)
            }
            consTraintSet.applyTo(root)
        }
    }
}
