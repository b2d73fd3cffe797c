/*
 * Binds KidsListBean items to rows of a quick adapter with load-more support, showing a shortened
 * title, a formatted time, a preview image and action icons. Taps pass the item and the position
 * it was bound at to a Callback set through setItemOperateCallback. One field, delChooseIndex,
 * marks the single row in delete mode: tapping cloud_iv sets it, which hides that row's normal
 * icons and shows group_del, while a row tap or remove_cancel clears it. Each change calls
 * notifyItemChanged, which runs convert again for the rows involved.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.KidsListBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.PadUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.DateFormats

class KidWorksAdapter(
    layoutResId: Int,
    data: MutableList<KidsListBean?>?
) : BaseQuickAdapter<KidsListBean?, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    private var callback: Callback? = null
    /**
     * Adapter position of the row in delete mode, or -1 when no row is; convert compares it with
     * each row's position to choose between the normal icons and group_del.
     */
    private var delChooseIndex = -1

    fun setItemOperateCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun convert(helper: BaseViewHolder, item: KidsListBean?) {
        // Names longer than 8 characters keep their first 8 and gain "...", so a 10-character name
        // shows 8 characters plus the dots; a null item or name passes null.
        helper.setText(
            R.id.tv_title,
            item?.workName?.let { if (it.length > 8) it.subSequence(0, 8).toString() + "..." else it })
        // updateTime is multiplied by 1000 before formatting, and only the first 16 characters of
        // the formatted text are shown.
        helper.setText(
            cn.melberix.cv.imview.R.id.tv_time,
            item?.updateTime?.let { DateFormats.formatYmdHmsS(it * 1000).substring(0, 16) })
        // Despite its name, this flag is true for rows whose workSourceType is 2; it shows
        // homework_tap and the submit icon and hides cloud_iv.
        val updateTime = item?.workSourceType == 2
        helper.getView<View>(R.id.homework_tap)?.visibility =
            if (updateTime) View.VISIBLE else View.GONE
        // False only for the row in delete mode; the time, rename, submit, share and cloud icons
        // need it to be true.
        val isShow = delChooseIndex != helper.adapterPosition
        helper.getView<View>(cn.melberix.cv.imview.R.id.tv_time)?.visibility =
            if (isShow) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.iv_edit_name)?.visibility =
            if (isShow) View.VISIBLE else View.GONE

        // 图片
        if (PadUtil.isPad(MainApplication.context)) {
            // Tablets get a corner crop with the pad_dp_10 radius; other devices get 8dp converted
            // to pixels.
            GlideUtils.loadConerCenterCrop(
                item?.previewUrl,
                helper.getView<ImageView>(R.id.ivIcon),
                helper.itemView.context.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.pad_dp_10)
            )
        } else {
            GlideUtils.loadConerCenterRoundLeft(
                item?.previewUrl,
                helper.getView<ImageView>(R.id.ivIcon),
                ScreenUtils.dp2px(8F)
            )
        }

        // item 事件回调
        val position = helper.adapterPosition
        helper.getView<View>(R.id.iv_edit_name)?.setOnClickListener {
            if (item != null) {
                callback?.rename(item, position)
            }
        }
        helper.getView<View>(R.id.icSubmit)?.apply {
            // Shown only outside delete mode, for workSourceType 2, and when isSubmit is not true,
            // so a null isSubmit still shows it.
            visibility =
                if (isShow && updateTime && item?.isSubmit != true) View.VISIBLE else View.GONE
            setOnClickListener {
                if (item != null) {
                    callback?.submit(item, position)
                }
            }
        }
        helper.getView<View>(R.id.icon_share)?.apply {
            visibility =
                if (!item?.shareUrl.isNullOrBlank() && isShow) View.VISIBLE else View.GONE
            setOnClickListener {
                if (item != null) {
                    callback?.share(item, position)
                }
            }
        }
        helper.getView<View>(R.id.cloud_iv)?.apply {
            visibility =
                if (isShow && !updateTime) View.VISIBLE else View.GONE
            setOnClickListener {
                val oldIndex = delChooseIndex
                // Only one row can be in delete mode, so the previous row is redrawn to restore
                // its normal icons before this one shows group_del.
                delChooseIndex = position
                // 刷新上一个选中项
                if (oldIndex != -1) {
                    notifyItemChanged(oldIndex)
                }
                // 刷新当前选中项
                notifyItemChanged(delChooseIndex)
            }
        }
        helper.itemView.setOnClickListener {
            // Clears delete mode before entering the work and refreshes the row that was in it.
            val oldIndex = delChooseIndex
            delChooseIndex = -1
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            if (item != null) {
                callback?.enter(item, position)
            }
        }
        helper.getView<View>(R.id.remove_cancel)?.setOnClickListener {
            delChooseIndex = -1
            // Redraws only this row, which is the one in delete mode because its cancel button was
            // visible.
            notifyItemChanged(position)
        }
        helper.getView<View>(R.id.remove_confirm)?.setOnClickListener {
            item?.let {
                callback?.del(it, position)
                // Clears the index without notifying, so this row is not redrawn here; a null item
                // leaves delete mode on.
                delChooseIndex = -1
            }
        }
        helper.getView<Group>(R.id.group_del)?.visibility =
            if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * Receives every row action together with the item and its bound adapter position.
     */
    interface Callback {

        fun enter(data: KidsListBean, position: Int)

        fun del(data: KidsListBean, position: Int)

        fun rename(data: KidsListBean, position: Int)

        fun submit(data: KidsListBean, position: Int)

        fun share(data: KidsListBean, position: Int)
    }
}
