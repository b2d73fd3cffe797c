/*
 * Binds each AssistantInfoBean to one RecyclerView row showing avatar, name, formatted update
 * time, selected state and an update dot. Row taps either pass the row position to
 * IAssistorInfoListener.onChoose or show a blocking upgrade popup, depending on a version
 * comparison, and the delete icon passes the position to onDelete. The adapter only reads the
 * list, so whoever changes it must notify the adapter.
 */
package com.dranorel.creativecenter.vcs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.android.sketch.utils.UiUtil

import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.pop.CreateCustomDialogPopOne
import com.dranorel.creativecenter.utils.CreativeGlideUtils
import com.melberix.creativecenter.utils.CreativeTimeUtil
import com.dranorel.creativecenter.utils.share.VCSAdapterManager
import com.dranorel.creativecenter.vcs.bean.AssistantInfoBean
import com.melberix.creativecenter.vcs.listener.IAssistorInfoListener
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.utils.CreativeStringUtil
import com.nemo.commonui.xpopup.XPopup

class VSCAssistInfoAdapter(
    private val ctx: Context,
    private val datas: List<AssistantInfoBean>,
    private val mListener: IAssistorInfoListener
) : RecyclerView.Adapter<VSCAssistInfoAdapter.AssistInfoHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistInfoHolder {
        // The layout is picked from the pad flag on each inflation and viewType is ignored, so
        // every row uses the same layout; attachToRoot is false because RecyclerView attaches the
        // view itself.
        return AssistInfoHolder(LayoutInflater.from(ctx).inflate(
            if (CreativeStoreUtils.getInstance().ispad) R.layout.robotcreative_item_assist_info_pad else R.layout.robotcreative_item_assist_info,
            parent,
            false
        )
        )
    }

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: AssistInfoHolder, position: Int) {
        val bean = datas[position]
        holder.clRoot.isSelected = bean.isSelected
        CreativeGlideUtils.loadRound(bean.headUrl, holder.ivAvatar)
        holder.tvName.text = bean.userName
        holder.tvTime.text = CreativeTimeUtil.formatAssistTime(
            bean.updateTime, CreativeTimeUtil.TIME_SECOND
        )   // 时间
        holder.dot.visibility =
            if (bean.hasUpdate) View.VISIBLE else View.GONE  // 协作者有更新时显示指示点
        holder.itemView.setOnClickListener {
            if (UiUtil.isFastClick()) return@setOnClickListener
            // compareVersion(local, collaborator) results below 1, such as 0 or -1, open the row,
            // and 1 or more shows the upgrade popup; adapterPosition is read at tap time so it
            // reflects rows inserted or removed since binding.
            if (CreativeStringUtil.compareVersion(RobotCreativeCenterUtils.getInstance().bcmVersion, bean.bcmVersion) < 1) {
                // 协作者bcm版本不高于当前的bcm版本
                mListener.onChoose(holder.adapterPosition)
            } else {
                // 协作者版本号过高，提示升级后可打开
                val dialog = CreateCustomDialogPopOne(ctx).apply {
                    leftBtnStr("取消")
                    rightBtnStr("升级")
                    titleStr("协作作品版本过高\n升级版本号才能打开作品")
                    contentStr("")
                    setLeftClickListener { dismiss() }
                    setRightClickListener { VCSAdapterManager.mVersionAdapter }
                }
                // Neither an outside touch nor the back key closes this popup.
                XPopup.Builder(ctx).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(dialog).show()
            }
        }
        holder.ivDelete.setOnClickListener {
            if (UiUtil.isFastClick()) return@setOnClickListener
            mListener.onDelete(holder.adapterPosition)
        }
    }

    /**
     * Stops at the first bean with hasUpdate set; an empty list returns false.
     */
    fun hasUpdate(): Boolean {
        var hasUpdate = false
        for (data in datas) {
            if (data.hasUpdate) {
                hasUpdate = true
                break
            }
        }
        return hasUpdate
    }

    /**
     * Same early-exit scan over isSelected; false for an empty list or when no bean is selected.
     */
    fun hasSelected(): Boolean {
        var hasSelected = false
        for (data in datas) {
            if (data.isSelected) {
                hasSelected = true
                break
            }
        }
        return hasSelected
    }

    /**
     * All six views are looked up once here, so both the pad and the phone layout must contain
     * every id, or a null lands in a non-null property and construction throws.
     */
    class AssistInfoHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val clRoot: ConstraintLayout = view.findViewById(R.id.cl_root)
        val dot: View = view.findViewById(R.id.v_assist_indicator)
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val ivDelete: ImageView = view.findViewById(R.id.iv_delete)
    }
}
