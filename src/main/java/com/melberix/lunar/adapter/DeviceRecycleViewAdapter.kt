/*
 * Shows devices in a fixed layout: a title, the current device row, a spacer, a second title, then
 * the other device rows or an empty message. getItemCount computes total (the current device plus
 * the list size) and stores it. getItemViewType and onBindViewHolder read that stored total, so
 * they rely on getItemCount having run for the current data. A tap on a row's remove button
 * records a stat, then either removes the device through removeDevice or shows an error toast when
 * removable is false. removeDevice logs out when the current device is removed, and otherwise
 * drops the entry and redraws.
 */
package com.melberix.lunar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.BindDeviceListVO
import cn.melberix.android.account.bean.BindDeviceVO
import com.melberix.lunar.goLogin
import com.melberix.lunar.activity.mine.DeviceManageActivity
import com.melberix.lunar.dialog.CommonDialog
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
class DeviceRecycleViewAdapter(
        private val context: Context,
        var removable: Boolean,
        var data: BindDeviceListVO?
) :
        RecyclerView.Adapter<DeviceRecycleViewAdapter.MyBaseViewHolder>() {

    /**
     * View type values are 0 for a title, 1 for the empty message, 2 for a device row and 3 for
     * the spacer; onCreateViewHolder and getItemViewType must agree on them.
     */
    private var VIEW_TYPE_1 = 0
    private val VIEW_TYPE_2 = 1
    private val VIEW_TYPE_3 = 2
    private val VIEW_TYPE_4 = 3
    /**
     * Device count set in getItemCount and read during binding and view type lookup.
     */
    private var total = 0
    /**
     * Writes month and day without leading zeros; the formatter is created on first use.
     */
    private val simpleDateFormat by lazy { SimpleDateFormat("yyyy-M-d") }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder {
        return if (viewType == VIEW_TYPE_1) {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.device_list_title, parent, false)
            DeviceTextViewHolder(view, R.id.device_list_title)
        } else if (viewType == VIEW_TYPE_2) {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.device_empty, parent, false)
            DeviceTextViewHolder(view, R.id.tv_device_empty)
        } else if (viewType == VIEW_TYPE_3) {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_device_list, parent, false)
            DeviceItemViewHolder(view)
        } else {
            // Spacer row: an empty layout of dp_16 height that onBindViewHolder never fills.
            val layout = LinearLayout(parent.context)
            layout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dimen(cn.melberix.cv.imview.R.dimen.dp_16)
            )
            MyBaseViewHolder(layout)
        }
    }

    override fun getItemCount(): Int {
        return data?.run {
            // One for a present current device plus the size of the other-device list, with a null
            // list counted as zero.
            this@DeviceRecycleViewAdapter.total =
                    (if (currentDevice != null) 1 else 0) + (deviceList?.size ?: 0)
            // Four fixed rows are added to the device count. For example, a current device plus 2
            // others gives total 3 and 6 rows: 0 title, 1 current, 2 spacer, 3 title, 4 and 5
            // devices. With total 1 the count is 5, so position 4 holds the empty message.
            this@DeviceRecycleViewAdapter.total.let { if (it == 1) 5 else it + 3 }
        } ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyBaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_1) {
            // Position 0 is the first title; the only other title position is 3.
            if (position == 0) {
                (holder as DeviceTextViewHolder).tv.text = "当前设备"
            } else {
                (holder as DeviceTextViewHolder).tv.text = "其他设备"
            }
        } else if (getItemViewType(position) == VIEW_TYPE_2) {
            (holder as DeviceTextViewHolder).tv.text = "暂无其他设备"
        } else if (getItemViewType(position) == VIEW_TYPE_3) {
            (holder as DeviceItemViewHolder).apply {
                // Views are looked up again on every bind, not once per holder.
                bgBotton = view.findViewById(R.id.bg_bt_remove)
                tvPhone = view.findViewById(R.id.tv_device_name)
                tvText = view.findViewById(R.id.tv_recently_login)
                tvRemove = view.findViewById(R.id.tv_remove)
                tvTime = view.findViewById(cn.melberix.cv.imview.R.id.tv_time)
                separator = view.findViewById(R.id.separate)
            }
            // All text is disabled, but the background stays clickable so a tap still reaches the
            // listener below and shows the error toast.
            if (removable == false) {
                holder.bgBotton?.background = drawable(R.drawable.shape_device_unremovable)
                holder.bgBotton?.isClickable = true
                holder.tvRemove?.isEnabled = false
                holder.tvText?.isEnabled = false
                holder.tvPhone?.isEnabled = false
                holder.tvTime?.isEnabled = false
            }
            // Position 4 is the first other device, so only the rows after it show the separator.
            if (position >= 5) {
                holder.separator?.visibility = View.VISIBLE
            } else {
                holder.separator?.visibility = View.GONE
            }

            // Position 1 is always the current device row.
            if (position == 1) {
                data?.run {
                    val device = data?.currentDevice
                    holder.tvPhone?.text = "${device?.deviceName ?: "未知设备"} ${device?.deviceModel ?: ""}"
                    // The stored time is in seconds and Date needs milliseconds, so 1700000000
                    // becomes 1700000000000; a missing time becomes 0.
                    val lastLoginTime = (device?.lastLoginTime ?: 0L)
                    holder.tvTime?.text = simpleDateFormat.format(Date(lastLoginTime * 1000))
                }
                holder.bgBotton?.setOnClickListener {
                    // The stat is sent before the removable check: "0" when removal is allowed,
                    // "1" when it is not.
                    CmHelper.submitRemoveDevice(context,  if (removable) {
                        "0"
                    } else {
                        "1"
                    })
                    if (removable) {                        
                        // The current device is removed only after the dialog's right button is
                        // pressed.
                        CommonDialog(context, 1,
                                object : CommonDialog.IControlListener {
                                    override fun onRightButtonClick(view: View) {
                                        data?.run {
                                            currentDevice?.let { removeDevice(it) }
                                        }
                                    }
                                }).also {
                            it.setTitle("移除当前设备吗")
                            it.setDetail("移除后，该设备将退出登录")
                            it.setLARButtonText("取消", "移除")
                            XPopup.Builder(context).asCustom(it).show()
                        }
                    } else {
                        toastError("本月已没有移除机会，下个月再来吧")
                    }
                }
            } else {
                var index = 0;
                if (total > 1) {
                    // Other devices start at position 4, so position p maps to list index p - 4;
                    // for example, position 5 reads deviceList[1].
                    index = position - 1 - 3
                    data?.run {
                        val device = data?.deviceList!![index]
                        holder.tvPhone?.text = "${device.deviceName ?: "未知设备"} ${device.deviceModel ?: ""}"
                        holder.tvTime?.text = simpleDateFormat.format(Date(device.lastLoginTime * 1000))
                    }
                }
                // The listener keeps the index from this bind; other devices are removed at once,
                // without a confirmation dialog.
                holder.bgBotton?.setOnClickListener {
                    CmHelper.submitRemoveDevice(context, if (removable) {
                        "0"
                    } else {
                        "1"
                    })
                    if (removable) {
                        data?.deviceList?.let {
                            it[index]?.let { device -> removeDevice(device) }
                        }
                    } else {
                        toastError("本月已没有移除机会，下个月再来吧")
                    }
                }
            }
        }
    }

    fun removeDevice(device: BindDeviceVO) {
        // Nothing is requested when the network is down; only a toast is shown.
        if (NetUtils.isNetworkAvailable(context).not()) {
            toastError("网络异常，请重试")
            return
        }
        MelbeRixAccount.removeBindDevice(device.id, {
            // Equality with currentDevice picks the path: removing this device logs out, clears
            // the cached account, sends the login event and opens login.
            if (data?.currentDevice == device) {
                MelbeRixAccount.logout({
                }, { result, reason -> })
                MelbeRixAccount.clearAccountCache()
                notifyLoginEvent(context, true)
                goLogin(context)
            } else {
                data?.run {
                    data?.deviceList?.remove(device)
                }
                (context as DeviceManageActivity).updateUI()
                // A full refresh makes getItemCount recompute total, so all positions shift to the
                // shorter list.
                notifyDataSetChanged()
                toastSuccess("已移除该设备")
            }
        }, { i, respond ->
            toastError("移除失败")
        })
    }

    // Positions 0 and 3 are section titles, position 2 is a spacer
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // With total 1, position 4 is the empty message; every position not matched above is a
        // device row.
        if (position == 0 || position == 3) return VIEW_TYPE_1
        else if (position == 2) return VIEW_TYPE_4
        else if (total == 1 && position == 4) return VIEW_TYPE_2
        else return VIEW_TYPE_3
    }

    /**
     * A common base type, so title, device and spacer holders can all come from one adapter.
     */
    open class MyBaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
