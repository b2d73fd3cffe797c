/*
 * Turns one feed entry's JSON into a FeedsCellItem and shows it in an SsVideoFeedItemView in the
 * Tangram list. Tangram calls parseWith first, which stores the item. bindView then hands the item
 * to the view, keeps the view for updateMuteStatus, and connects the like and forward icons to the
 * listener of the shared SsContentClickSupport service. Each click subscription goes to that
 * support's addDisposable, so the support holds them, not the cell.
 */
package com.melberix.lunar.sourcespace.cell

import android.widget.ImageView
import com.melberix.lunar.R
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.support.SsContentClickSupport
import com.melberix.lunar.sourcespace.view.SsVideoFeedItemView
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class SsDynamicItemCell : BaseCell<SsVideoFeedItemView>() {
    var dynamicListItem: FeedsCellItem? = null
    /**
     * Set only in bindView, so updateMuteStatus does nothing until the cell has been bound once.
     */
    var mView: SsVideoFeedItemView? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            this.dynamicListItem = Gson().fromJson(data.toString(), FeedsCellItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsVideoFeedItemView) {
        super.bindView(view)
        this.mView = view
        view.UpdateViewData(dynamicListItem)
        // The cast needs the registered SimpleClickSupport to be an SsContentClickSupport; if none
        // is registered or it is another type, bindView throws here.
        val mContentClickSupport = serviceManager?.getService(SimpleClickSupport::class.java) as SsContentClickSupport

        click(view.findViewById<ImageView>(R.id.like_iv))
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContentClickSupport.listener.clickLike(view.getData(), view)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }

        click(view.findViewById<ImageView>(R.id.forward_iv))
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContentClickSupport.listener.clickForWard(view.getData(), view)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }
    }

    fun startPlay() {
    }

    fun updateMuteStatus() {
        mView?.updateMuteStatus()
    }
}
