/*
 * Parses a title row's JSON into a BaseCellItem and binds it to an SsFeedsTitleView with two tabs:
 * status 1 for channel_world and 2 for channel_mine, as the class comment lists. A tap first sets
 * that status on the view and then reports the same number through the listener of the shared
 * SsContentClickSupport. That support's addDisposable keeps the subscriptions. updateTitle and
 * updateRedDot can be called before any view is bound; in that case they write the value into
 * static fields on SsFeedsTitleView instead.
 */
package com.melberix.lunar.sourcespace.cell

import android.view.View
import com.melberix.lunar.R
import com.melberix.lunar.sourcespace.bean.BaseCellItem
import com.melberix.lunar.sourcespace.bean.FeedRedDot
import com.melberix.lunar.sourcespace.support.SsContentClickSupport
import com.melberix.lunar.sourcespace.view.SsFeedsTitleView
import com.melberix.lunar.view.FontTextView
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * 更新标题状态
 * 1：广场
 * 2：我的
 */
class SsFeedsTitleCell : BaseCell<SsFeedsTitleView>() {

    var dynamicListItem: BaseCellItem? = null
    var mView: SsFeedsTitleView? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            this.dynamicListItem = Gson().fromJson(data.toString(), BaseCellItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsFeedsTitleView) {
        super.bindView(view)
        this.mView = view
        view.updateViewData(dynamicListItem)
        // Throws if the SimpleClickSupport service is missing or is not an SsContentClickSupport.
        val mContentClickSupport = serviceManager?.getService(SimpleClickSupport::class.java) as SsContentClickSupport

        click(view.findViewById<FontTextView>(R.id.channel_world))
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The view and the listener get the same number, which keeps the shown tab and
                    // the reported status in step.
                    view.setTitleStatus(1)
                    mContentClickSupport.listener.feedsTitleStatusChange(1)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }

        click(view.findViewById<View>(R.id.channel_mine))
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.setTitleStatus(2)
                    mContentClickSupport.listener.feedsTitleStatusChange(2)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }
    }

    fun updateTitle(status: Int) {
        // The run branch is taken when mView is null, which holds until the first bindView. In
        // that case the status goes into the static SsFeedsTitleView.mStatus instead of into a
        // view.
        mView?.setTitleStatus(status) ?: run {
            SsFeedsTitleView.mStatus = status
        }
    }

    fun updateRedDot(dot: FeedRedDot?) {
        // Same fallback as updateTitle: with no bound view, the dot is stored in the static
        // mFeedRedDot.
        mView?.updateRedDot(dot) ?: run {
            SsFeedsTitleView.mFeedRedDot = dot
        }
    }

}
