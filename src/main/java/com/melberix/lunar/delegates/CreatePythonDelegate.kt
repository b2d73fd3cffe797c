/*
 * Reuses layout_add_project as the Python creation entry for items that are a PythonDB header.
 * Each bind restyles the background and label in code. A click sends two statistics events and
 * then checks the network. When offline it shows a network-error toast and stops; otherwise it
 * starts PythonActivity with the title "我的作品".
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.bean.PythonEntryBean
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import com.prinetia.xzz.utils.NetworkHelper

/**
 *@breif  新建作品 - 占位icon Python
 *
 */
class CreatePythonDelegate : ItemViewDelegate<Any> {
    override fun getItemView(context: Context): View? = null

    override fun getItemViewLayoutId(): Int {
        return R.layout.layout_add_project
    }

    override fun isForViewType(t: List<Any>?, position: Int): Boolean {
        if (t == null) return true
        return (t[position] as? PythonDB)?.isHeader ?: false
    }

    override fun convert(holder: RVBaseViewHolder?, t: List<Any>?, position: Int) {
        // Both views come from the shared layout_add_project, and the casts require them to be a
        // FrameLayout and a TextView.
        holder?.getView<View>(R.id.fl_add_new_work)?.let {
            (it as FrameLayout).setBackgroundResource(R.drawable.bg_rectangle_purple_f6ba00_30t)
        }
        holder?.getView<View>(R.id.add_new_work)?.let {
            (it as TextView).setText(R.string.mine_add_create_python_product)
        }
        holder?.itemView?.apply {
            setOnClickListener {
                CmHelper.sendClickEvent(it.context, "我的作品", "点击立即创作Python")
                CmHelper.sendMinePyCreate(it.context)
                // The statistics events are sent before this check, so taps made while offline are
                // still recorded. Here context is the item view's own context, the same one used
                // to start the activity.
                if (!NetworkHelper.isConnect(context)) {
                    ToastUtil.showNetErrorToast(context)
                    return@setOnClickListener
                }
                PythonActivity.start(it.context,
                        PythonEntryBean(titleName = "我的作品"))
            }
        }
    }
}
