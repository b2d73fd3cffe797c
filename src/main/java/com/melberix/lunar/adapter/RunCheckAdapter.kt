/*
 * Shows a run-environment check list in a RecyclerView, picking one of three row layouts from each
 * RunCheckBean's type. Plain rows bind the bean through data binding. Permission rows split the
 * bean's value into permission names and ask CuPermissions whether they are granted, which
 * switches the status, "open" button and icon. Tapping "open" refreshes the current-time row, then
 * asks RequestPermissionHelperV2 for the permissions with texts chosen from the first name. After
 * the request it hides the navigation bar again and rebinds the row on a grant.
 */
package com.melberix.lunar.adapter

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cn.melberix.cupermissions.CuPermissions
import com.melberix.lunar.bean.mine.RunCheckBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ItemRunCheckBinding
import com.melberix.lunar.databinding.ItemRunCheckLineBinding
import com.melberix.lunar.databinding.ItemRunCheckPermissionBinding
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar

class RunCheckAdapter(private val list: MutableList<RunCheckBean>) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Nothing happens when no activity is found for the context, and the navigation bar is hidden
     * only if that activity has one.
     */
    private fun hideNavBar(context: Context) {
        CuActivityUtils.getActivityByContext(context)?.let {
            ImmersionBar.with(it).apply {
                if (it.hasNavigationBar) {
                    hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                }
            }.init()
        }
    }

    /**
     * Types 0, 1 and 2 map to the plain, line and permission layouts; any other type, such as 5,
     * falls back to the plain layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> {
                val binding =
                    DataBindingUtil.inflate<ItemRunCheckBinding>(LayoutInflater.from(parent.context), R.layout.item_run_check, parent, false)
                RunCheckViewHolder(binding)
            }
            1 -> {
                val binding =
                    DataBindingUtil.inflate<ItemRunCheckLineBinding>(LayoutInflater.from(parent.context), R.layout.item_run_check_line, parent, false)
                LineViewHolder(binding)
            }
            2 -> {
                val binding =
                    DataBindingUtil.inflate<ItemRunCheckPermissionBinding>(LayoutInflater.from(parent.context), R.layout.item_run_check_permission, parent, false)
                PermissionViewHolder(binding)
            }
            else -> {
                val binding =
                    DataBindingUtil.inflate<ItemRunCheckBinding>(LayoutInflater.from(parent.context), R.layout.item_run_check, parent, false)
                RunCheckViewHolder(binding)
            }
        }
    }

    /**
     * Line rows match neither branch, so they get no data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        when (holder) {
            is RunCheckViewHolder -> {
                holder.binding.setData(bean)
                // Applies the bean now rather than on the next frame, so the recycled row never
                // shows the previous bean's values.
                holder.binding.executePendingBindings()
            }
            is PermissionViewHolder -> {
                // The value holds comma-separated permission names, e.g.
                // "android.permission.CAMERA,android.permission.RECORD_AUDIO" becomes a
                // two-element array whose first element picks the dialog texts.
                val permissionArray = bean.value.split(",").toTypedArray()
                val isGranted = CuPermissions.isGrantedPermissions(holder.binding.root.context, *permissionArray)
                holder.binding.key.text = bean.key// 运行环境检测项
                holder.binding.tvTips.text = bean.tips// 检测项状态
                //设置已开启、未开启
                holder.binding.value.visibility = if (isGranted) View.VISIBLE else View.GONE
                //设置去开启
                holder.binding.tvOpen.visibility = if (isGranted.not()) View.VISIBLE else View.GONE
                //设置未开启图标
                holder.binding.ivIcon.visibility = if (isGranted) View.GONE else View.VISIBLE
                // The listener is replaced on each bind and keeps the position from that bind for
                // the later notifyItemChanged.
                holder.binding.tvOpen.click {
                    notifyCurrentTime()
                    RequestPermissionHelperV2.requestPermission(
                        holder.binding.root.context,
                        permissionArray,
                        getPermissionTitle(permissionArray),
                        getPermissionContent(permissionArray),
                        getSetTitle(permissionArray)
                    ) { isGrant ->
                        hideNavBar(holder.binding.root.context)
                        // Only a grant rebinds this row, so the permission check runs again and
                        // the "open" button gives way to the granted status.
                        if (isGrant) {
                            notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class RunCheckViewHolder(val binding: ItemRunCheckBinding) : ViewHolder(binding.root)
    class LineViewHolder(binding: ItemRunCheckLineBinding) : ViewHolder(binding.root)
    class PermissionViewHolder(val binding: ItemRunCheckPermissionBinding) : ViewHolder(binding.root)

    /**
     * Replaces the first row whose key contains "当前时间" with a fresh bean holding the formatted
     * current time. Remove-then-insert at the same index keeps the list size, so only that index
     * is notified, and the loop stops after the first match.
     */
    private fun notifyCurrentTime() {
        for (i in list.indices) {
            if (list[i].key.contains("当前时间")) {
                list.removeAt(i)
                list.add(i, RunCheckBean("当前时间：", TimeUtil.getDateTime(System.currentTimeMillis())))
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Only the first permission decides the dialog title; an empty array or an unlisted permission
     * keeps the default "麦克风". For example, [CAMERA, RECORD_AUDIO] gives the camera title.
     */
    private fun getPermissionTitle(array: Array<String>): String {
        var permissionName = "麦克风"
        if (array.isNotEmpty()) {
            when (array.first()) {
                Manifest.permission.RECORD_AUDIO -> {
                    permissionName = "麦克风权限使用说明"
                }
                Manifest.permission.CAMERA -> {
                    permissionName = "相机权限使用说明"
                }
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO -> {
                    permissionName = "相册权限使用说明"
                }
            }
        }
        return permissionName
    }

    /**
     * Same first-permission rule as the title, so both texts always describe the same permission;
     * unmatched input keeps "麦克风".
     */
    private fun getPermissionContent(array: Array<String>): String {
        var content = "麦克风"
        if (array.isNotEmpty()) {
            when (array.first()) {
                Manifest.permission.RECORD_AUDIO -> {
                    content = "当您在使用APP时，会在录制视频打卡、使用录音积木时访问麦克风权限。不授权上述权限不影响APP其他功能使用"
                }
                Manifest.permission.CAMERA -> {
                    content = "当您在使用APP时，会在录制视频打卡、使用摄像头积木、扫一扫时访问摄像头（相机）权限。不授权上述权限不影响APP其他功能使用"
                }
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO -> {
                    content = "当您在使用APP时，会在上传图片时使用存储权限。不授权上述权限不影响APP其他功能使用"
                }
            }
        }
        return content
    }

    /**
     * Settings hint, chosen by the same rule; the storage and media-read permissions share one
     * hint.
     */
    private fun getSetTitle(array: Array<String>): String {
        var title = "麦克风"
        if (array.isNotEmpty()) {
            when (array.first()) {
                Manifest.permission.RECORD_AUDIO -> {
                    title = "请到设置中开启麦克风权限"
                }
                Manifest.permission.CAMERA -> {
                    title = "请到设置中开启相机权限"
                }
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO -> {
                    title = "请到设置中开启读写权限"
                }
            }
        }
        return title
    }

    /**
     * A position outside the list yields 1, the line layout.
     */
    override fun getItemViewType(position: Int): Int {
        return list.getOrNull(position)?.type ?: 1
    }
}
