/*
 * Banner adapter that renders one teacher sign-up slide per item: a countdown text, the package
 * name, and either a poster image or a QR code panel. It also sets a tap target that routes to the
 * item's jump URL. Views are looked up by id on each bind through the holder's root view.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.TeacherBannerItemBean
import com.melberix.lunar.bean.TeacherBannerListBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.router
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.isWeixinAvailable
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.youth.banner.adapter.BannerAdapter

class AddTeacherBannerAdapter(private val list: TeacherBannerListBean) :
    BannerAdapter<TeacherBannerItemBean, AddTeacherBannerAdapter.BaseViewHolder>(list) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val layoutView = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_banner_add_teacher, parent, false
        )
        return BaseViewHolder(layoutView)
    }

    override fun onBindView(
        holder: BaseViewHolder?,
        data: TeacherBannerItemBean?,
        position: Int,
        size: Int
    ) {
        // A null holder or null data skips binding entirely.
        if (data == null || holder == null) return
        val ivTeacher: ImageView = holder.mView.findViewById(R.id.iv_teacher)
        val tvCountDown: TextView = holder.mView.findViewById(R.id.tv_countdown)
        val tvCourse: TextView = holder.mView.findViewById(R.id.tv_course)

        //添加老师
        val csAddWx: ConstraintLayout = holder.mView.findViewById(R.id.cs_add_wx)
        //扫码
        val clCode: ConstraintLayout = holder.mView.findViewById(R.id.cl_code)
        val ivCode: ImageView = holder.mView.findViewById(R.id.iv_code)

        // Only a countdown of 1 or more shows text; for example, 3 shows the sentence with 3,
        // while null, 0 or a negative value clears it.
        if (data.termCountDown != null && data.termCountDown!! >= 1) {
            tvCountDown.text = "距离开营还有${data.termCountDown}天"
        } else {
            tvCountDown.text = ""
        }
        tvCourse.text = data.packageName

        // An empty or null posterUrl shows the QR panel with qrcodeUrl; otherwise the panel is
        // hidden and the poster loads with a loading and an error drawable.
        if (data.posterUrl.isNullOrEmpty()) {
            clCode.visibility = View.VISIBLE
            GlideUtils.load(data.qrcodeUrl, ivCode)
        } else {
            clCode.visibility = View.GONE
            //海报
            GlideUtils.load(
                data.posterUrl,
                ivTeacher,
                R.drawable.image_addteacherbanner_loading,
                R.drawable.image_bind_wx_net_error
            )
        }
        //添加老师，跳二维码
        csAddWx.click {
            // The listener is replaced on each bind and captures this slide's data; when
            // isWeixinAvailable is false, the jump is skipped and a toast is shown.
            if (isWeixinAvailable(holder.mView.context)) {
                router(
                    holder.mView.context,
                    data.jumpUrl
                )
            } else {
                toastError(holder.mView.context.getString(R.string.save_qrcode))
            }
        }
    }

    /**
     * Holds only the root view; child views are found through mView.
     */
    inner class BaseViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {}
}
