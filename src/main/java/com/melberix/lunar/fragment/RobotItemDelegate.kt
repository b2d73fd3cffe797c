/*
 * Binds one saved robot work into a list row and passes its clicks to the RobotCallback given by
 * the host. isForViewType claims every item except RobotCreativeCreateDataV2 entries flagged
 * isAddProject, which leaves those rows to another delegate. convert first resets the panels to a
 * default. It then applies uploadStatus, template_type and downloadStatus in that order, so a
 * later step can override an earlier one. Each bind installs a listener holding that row's data
 * and position, and the callback does the actual work.
 */
package com.melberix.lunar.fragment

import android.view.View
import cn.melberix.cv.imview.R as ImViewR
import com.melberix.lunar.assist.view.RoundImageView
import com.melberix.lunar.bean.robot.bean.RobotCreativeCreateDataV2
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

class RobotItemDelegate(private val robotCallback: RobotCallback) : ItemViewDelegate<RobotCreativeCreateData> {
    interface RobotCallback {
        fun onRename(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)
        fun onCommitWork(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)                  // 提交作品
        fun onUpload(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)                      // 上传
        fun onDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?)                                  // 删除编辑
        fun onCancelDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?)                            // 取消删除
        fun onConfirmDelete(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)                 // 确认删除
        fun onContinueDownload(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)             //下载
        fun onCancelDownload(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)               //取消下载
        fun onEnter(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)                       // 进入
        fun onDismissDeleteHolder(holder: RVBaseViewHolder?, data: RobotCreativeCreateData?, pos: Int)   //退出删除界面
    }

    /**
     * With a null list the delegate claims the row without inspecting it.
     */
    override fun isForViewType(list: MutableList<RobotCreativeCreateData>?, i: Int): Boolean {
        if (list != null) {
            return !(list[i] is RobotCreativeCreateDataV2 && (list[i] as RobotCreativeCreateDataV2).isAddProject)
        }
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_robot_work
    }

    override fun convert(holder: RVBaseViewHolder?, list: MutableList<RobotCreativeCreateData>?, i: Int) {
        val data = list!![i]
        if (holder == null) return
        // Every click except on the cover or normal_container_anim ends by calling
        // onDismissDeleteHolder after its own callback. Taps on cloud_upload_container and
        // cloud_download_container have no branch of their own, so they only dismiss the delete
        // panel.
        val click = View.OnClickListener { v ->
            robotCallback?.run {
                when (v!!.id) {
                    R.id.remove_iv -> onDelete(holder!!, data)

                    R.id.iv_edit_name,
                    R.id.works_name_tv -> {
                        // Rename is offered only when the work is not a mould, publishStatus is
                        // not 2 and the delete panel is hidden; otherwise only the dismiss call
                        // runs.
                        if (!data.isMould && data.publishStatus != 2 && !holder!!.getVisible(R.id.remove_container))
                            onRename(holder, data, i)
                    }

                    R.id.remove_cancel -> onCancelDelete(holder!!, data)

                    R.id.remove_confirm -> onConfirmDelete(holder!!, data, i)

                    R.id.downloading -> onContinueDownload(holder!!, data, i)

                    R.id.cancel_download -> onCancelDownload(holder!!, data, i)

                    R.id.commit_lesson_iv -> onCommitWork(holder!!, data, i)

                    R.id.normal_container_anim,
                    R.id.works_cover_iv -> onEnter(holder!!, data, i)

                    R.id.cloud_up_iv -> onUpload(holder!!, data, i)
                }

                if (v.id != R.id.normal_container_anim && v.id != R.id.works_cover_iv)
                    onDismissDeleteHolder(holder!!, data, i)
            }
        }

        // If loadBcm throws for this cover path, the error drawable is loaded into the same view.
        try {
            GlideUtils.loadBcm(data.coverPath, holder!!.getImageView(R.id.works_cover_iv))
        } catch (e: Exception) {
            GlideUtils.load(R.drawable.ic_download_default_error, holder!!.getImageView(R.id.works_cover_iv))
        }
        // 只对左侧两个角做圆角
        (holder!!.root.findViewById<RoundImageView>(R.id.works_cover_iv)).setRound(ImViewR.dimen.dp_8.dimen().toFloat(), bl = ImViewR.dimen.dp_8.dimen().toFloat())

        holder.setText(R.id.works_name_tv, data.worksName)

        // Rows are recycled, so each bind restores the default before this item's state is
        // applied: normal view shown, and the delete and download panels hidden.
        holder.setVisible(R.id.base_container, true)
        holder.setVisible(R.id.normal_container, true)
        holder.setVisible(R.id.remove_container, false)
        holder.setVisible(R.id.cloud_download_container, false)

        // 展示上传的动图，时间
        holder.setVisible(R.id.cloud_upload_container, false)
        holder.setVisible(R.id.modified_time_tv, true)
        // modifiedTime must have at least 16 characters, or substring throws; only the first 16
        // are shown.
        holder.setText(R.id.modified_time_tv, data.modifiedTime.substring(0, 16))
        holder.setVisible(R.id.commit_lesson_iv, false)
        // Status 3 shows the animated upload panel, and 2 hides both the panel and the upload
        // button. Any other value shows the button, with the update icon when publishStatus is 2
        // and the upload icon otherwise.
        when (data.uploadStatus) {
            3 -> {
                holder.setVisible(R.id.cloud_upload_container, true)
                GlideUtils.loadGif(R.drawable.gif_upload, holder.getImageView(R.id.cloud_upload))
            }
            2 -> {
                holder.setVisible(R.id.cloud_upload_container, false)
                holder.setVisible(R.id.cloud_up_iv, false)
            }
            else -> {
                holder.setVisible(R.id.cloud_upload_container, false)
                holder.setVisible(R.id.cloud_up_iv, true)
                if (data.publishStatus == 2) {
                    holder.setImageResource(R.id.cloud_up_iv, R.drawable.ic_update_bcm)
                } else {
                    holder.setImageResource(R.id.cloud_up_iv, R.drawable.mine_work_upload)
                }
            }
        }
        // For template_type 2 the upload button is hidden whatever uploadStatus set. The commit
        // button appears only when workState maps to the string "3"; a missing key compares false.
        if (data.template_type == 2) {
            holder.setVisible(R.id.cloud_up_iv, false)
            if ("3" == data.extraDatas["workState"]) {
                holder.setVisible(R.id.commit_lesson_iv, true)
            }else{
                holder.setVisible(R.id.commit_lesson_iv, false)
            }
        }

        // Download state overrides the upload display: 1 and 3 show the download panel and hide
        // the upload one, animated for 1 and a static icon for 3. For example, uploadStatus 3 with
        // downloadStatus 1 ends with only the download panel visible.
        when (data.downloadStatus) {
            1 -> {
                GlideUtils.loadGif(R.drawable.gif_loading, holder.getImageView(R.id.downloading))
                holder.setVisible(R.id.cloud_download_container, true)
                holder.setVisible(R.id.cloud_upload_container, false)
            }
            2 -> {
                holder.setVisible(R.id.cloud_download_container, false)
            }
            3 -> {
                holder.setImageResource(R.id.downloading, R.drawable.mine_item_icon_cloud_download)
                holder.setVisible(R.id.cloud_download_container, true)
                holder.setVisible(R.id.cloud_upload_container, false)
            }
        }
        if (data.template_type == 2) {
            holder.setVisible(R.id.mould_tag_iv, true)
            holder.getView<View>(R.id.iv_edit_name).visibility = View.INVISIBLE
            holder.setImageResource(R.id.mould_tag_iv, R.drawable.ic_tag_lesson_work)
            holder.setVisible(R.id.remove_iv, false)
        } else {
            holder.getView<View>(R.id.iv_edit_name).visibility = View.VISIBLE
            holder.setVisible(R.id.mould_tag_iv, false)
            holder.setVisible(R.id.remove_iv, true)
        }
        // Listeners are reset on every bind so the lambda refers to this bind's data and i, not a
        // recycled row's earlier item.
        holder.setOnClickListener(click, R.id.works_name_tv, R.id.iv_edit_name, R.id.cloud_up_iv, R.id.remove_iv, R.id.remove_cancel, R.id.remove_confirm, R.id.downloading, R.id.cancel_download, R.id.works_cover_iv, R.id.commit_lesson_iv, R.id.normal_container_anim, R.id.cloud_upload_container, R.id.cloud_download_container)
    }
}
