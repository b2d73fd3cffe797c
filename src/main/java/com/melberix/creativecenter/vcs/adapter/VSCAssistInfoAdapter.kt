/*
 * Shows a list of assistant entries in a RecyclerView. Each row has an avatar, a name, an update
 * time, an update dot and a delete icon, and reads straight from the caller's datas list. Taps go
 * to IAssistorInfoListener. A row tap calls onChoose unless the version check fails; in that case
 * a modal upgrade prompt appears instead. The delete icon calls onDelete. hasUpdate and
 * hasSelected let callers query the whole list.
 */
package com.melberix.creativecenter.vcs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.android.sketch.utils.UiUtil

import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.R
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.melberix.creativecenter.utils.CreativeGlideUtils
import com.melberix.creativecenter.utils.CreativeTimeUtil
import com.melberix.creativecenter.utils.share.VCSAdapterManager
import com.melberix.creativecenter.vcs.bean.AssistantInfoBean
import com.melberix.creativecenter.vcs.listener.IAssistorInfoListener
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.utils.CreativeStringUtil
import com.nemo.commonui.xpopup.XPopup

/**
 * datas is kept by reference, so after changing it the owner must call the matching notify method
 * to keep getItemCount and bindings in step.
 */
class VSCAssistInfoAdapter(
    val ctx: Context,
    private val datas: MutableList<AssistantInfoBean>,
    val mListener: IAssistorInfoListener
) : RecyclerView.Adapter<VSCAssistInfoAdapter.AssistInfoHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistInfoHolder {
        // The pad flag picks the layout. Both layouts must define every id that AssistInfoHolder
        // looks up, or its non-null properties fail when the holder is built.
        val view = if (CreativeStoreUtils.getInstance().ispad) {
            LayoutInflater.from(ctx)
                .inflate(R.layout.creative_item_assist_info_pad, parent, false)
        } else {
            LayoutInflater.from(ctx)
                .inflate(R.layout.creative_item_assist_info, parent, false)
        }
        return AssistInfoHolder(view)
    }

    override fun onBindViewHolder(holder: AssistInfoHolder, position: Int) {
        val bean = datas[position]
        // Pushing the bean's isSelected flag onto the root lets state-based drawables show the
        // selection.
        holder.clRoot.isSelected = bean.isSelected
        CreativeGlideUtils.loadRound(bean.headUrl, holder.ivAvatar)
        holder.tvName.text = bean.userName
        holder.tvTime.text = CreativeTimeUtil.formatAssistTime(
            bean.updateTime,
            CreativeTimeUtil.TIME_SECOND
        )
        holder.dot.visibility = if (bean.hasUpdate) View.VISIBLE else View.GONE
        // A new listener is set on every bind, replacing the one from the view's previous item.
        holder.itemView.setOnClickListener {
            // When UiUtil.isFastClick reports true, the tap is ignored.
            if (UiUtil.isFastClick()) {
                return@setOnClickListener
            }

            // The work can only be opened if its version is not newer than the local one
            val bcmVersion = CreativeCenterUtils.getInstance().bcmVersion
            // The local version is the first argument. A result of 0 or less opens the work
            // through onChoose; anything else falls through to the upgrade prompt.
            if (CreativeStringUtil.compareVersion(bcmVersion, bean.bcmVersion) < 1) {
                mListener.onChoose(holder.adapterPosition)
                return@setOnClickListener
            }
            val mTipDialog = CreateCustomDialogPopOne(ctx)
            mTipDialog.leftBtnStr("取消")
            mTipDialog.rightBtnStr("升级")
            mTipDialog.titleStr("协作作品版本过高\n升级版本号才能打开作品")
            mTipDialog.contentStr("")
            mTipDialog.setLeftClickListener {
                mTipDialog.dismiss()
            }
            mTipDialog.setRightClickListener {
                VCSAdapterManager.mVersionAdapter
            }
            // Outside touches and back presses are turned off, so the prompt is closed from its
            // buttons; the left button dismisses it.
            XPopup.Builder(ctx)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(mTipDialog)
                .show()
        }
        holder.ivDelete.setOnClickListener {
            if (UiUtil.isFastClick()) {
                return@setOnClickListener
            }
            // adapterPosition is read at click time because a captured position can be stale after
            // items move. It is -1 if the row is no longer bound.
            mListener.onDelete(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Returns true at the first bean with a pending update, and false for an empty list.
     */
    fun hasUpdate(): Boolean {
        for (bean in datas) {
            if (bean.hasUpdate) {
                return true
            }
        }
        return false
    }

    /**
     * Same scan as hasUpdate, but over the isSelected flags.
     */
    fun hasSelected(): Boolean {
        for (bean in datas) {
            if (bean.isSelected) {
                return true
            }
        }
        return false
    }

    class AssistInfoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val clRoot: ConstraintLayout = view.findViewById(R.id.cl_root)
        val dot: View = view.findViewById(R.id.v_assist_indicator)
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val ivDelete: ImageView = view.findViewById(R.id.iv_delete)
    }
}
