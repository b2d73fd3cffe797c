/*
 * Draws the "create new work" placeholder row from layout_add_project for items that are a
 * CreateData flagged isAddProject. A click sends a statistics click event and then opens the Nemo
 * work-style dialog from the clicked view's context.
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.view.View

import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.dialog.nemo.NemoDialogHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

/**
 *@breif  新建作品 - 占位icon
 *
 */
class CreateProjectDelegate : ItemViewDelegate<Any> {

    override fun getItemView(context: Context): View? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.layout_add_project
    }

    override fun isForViewType(t: List<Any>?, position: Int): Boolean {
        if (t == null) return true
        // Items of another type, or a CreateData whose isAddProject is false, do not match and are
        // left to other delegates.
        return (t[position] as? CreateData)?.isAddProject ?: false
    }

    override fun convert(holder: RVBaseViewHolder?, t: List<Any>?, position: Int) {
        holder?.itemView?.setOnClickListener {
            CmHelper.sendClickEvent(it.context, "我的作品", "点击立即创作")
            NemoDialogHelper.showNemoWorkStyleDialog(it.context)
        }
    }

}
