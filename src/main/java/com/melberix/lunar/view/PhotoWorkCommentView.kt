/*
 * Shows a photo work's photos, the teacher's comment and a coin count, and routes every button
 * back to the host fragment. Each render reads fresh data from hostFragment.getPhotoWorkDetails(),
 * so the view keeps no copy of it. showInFront renders and also sets the teacher avatar and name.
 * The retake popup re-renders without them, so the earlier avatar and name stay.
 */
package com.melberix.lunar.view

import com.melberix.lunar.coursemodule.parser
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.step.CSPhotoWorkFragment
import com.melberix.lunar.databinding.LayoutPhotoWorkCommentBinding
import com.melberix.lunar.pop.showContentAndOneBtnPop
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError

class PhotoWorkCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private val hostFragment: CSPhotoWorkFragment
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mBinding =
        LayoutPhotoWorkCommentBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Continue advances to the next step without checking any status.
        mBinding.tvContinue.click { hostFragment.nextStep() }

        mBinding.tvRetake.click {
            // The first lambda runs when the status check fails. The second gets a flag: true
            // brings the take-picture view to the front, and false shows a popup whose button
            // re-renders this view.
            hostFragment.checkPhotoStatus(
                {
                    "重拍失败，请重试".toastError()
                },
                {
                    if (it) {
                        hostFragment.takePictureViewShowInFront()
                    } else {
                        showContentAndOneBtnPop(context, content = "老师已点评，无法重拍哦", "查看评语", rightClick = {
                            changeUI()
                        }, dismissOnTouchOutside = false)
                    }
                }
            )
        }

        mBinding.ivBack.click {
            // A missing parser or course link counts as not from homework, so back then advances
            // instead of finishing the link.
            val isFromHomework =
                hostFragment.parser?.courseDetailLink?.isFromHomework ?: false
            if (isFromHomework) {
                hostFragment.getCourseAnchor()?.finishLink()
            } else {
                hostFragment.nextStep()
            }
        }

        mBinding.clImageHost1.click {
            hostFragment.showPreview(hostFragment.getPhotoWorkDetails()?.photoUrls, false, 0)
        }
        mBinding.clImageHost2.click {
            hostFragment.showPreview(hostFragment.getPhotoWorkDetails()?.photoUrls, false, 1)
        }
        mBinding.clImageHost3.click {
            hostFragment.showPreview(hostFragment.getPhotoWorkDetails()?.photoUrls, false, 2)
        }
    }


    fun showInFront(avatarUrl: String?, teacherName: String?) {
        changeUI(avatarUrl, teacherName)
    }

    /**
     * When called with no arguments, the null defaults skip the avatar and name updates at the
     * end.
     */
    @SuppressLint("SetTextI18n")
    private fun changeUI(avatarUrl: String? = null, teacherName: String? = null) {
        // Host 2 is only shown for three photos; with two, the second photo goes to host 3
        mBinding.clImageHost1.isVisible = hostFragment.getPhotoWorkDetails()?.photoUrls?.isNotEmpty() == true
        // Three photos show hosts 1 to 4, two show hosts 1 and 3, one shows only host 1, and null
        // or empty shows none.
        mBinding.clImageHost2.isVisible = (hostFragment.getPhotoWorkDetails()?.photoUrls?.size ?: 0) > 2
        mBinding.clImageHost3.isVisible = (hostFragment.getPhotoWorkDetails()?.photoUrls?.size ?: 0) > 1
        mBinding.clImageHost4.isVisible = (hostFragment.getPhotoWorkDetails()?.photoUrls?.size ?: 0) > 2

        val layoutParams = mBinding.clImageHost.layoutParams as LayoutParams
        layoutParams.dimensionRatio =
            if(hostFragment.getPhotoWorkDetails()?.photoUrls?.size == 2) "356:260" else "356:209"
        mBinding.clImageHost.layoutParams = layoutParams

        // Status 1 hides retake and gives continue equal dp_20 margins. Any other status gives
        // continue a dp_10 start margin and no end margin.
        mBinding.tvRetake.isVisible = hostFragment.getPhotoWorkDetails()?.status != 1
        // The coin row shows only for a positive count, and null counts as 0.
        mBinding.clMiaocode.isVisible =
            (hostFragment.getPhotoWorkDetails()?.miaoCoinNum ?: 0) > 0
        mBinding.tvMiaocode.text = hostFragment.getPhotoWorkDetails()?.miaoCoinNum.toString()
        val layParams=mBinding.tvContinue.layoutParams as LayoutParams
        if(hostFragment.getPhotoWorkDetails()?.status==1){
            layParams.marginStart=cn.melberix.cv.imview.R.dimen.dp_20.dimen()
            layParams.marginEnd=cn.melberix.cv.imview.R.dimen.dp_20.dimen()
        }else{
            layParams.marginStart=com.melberix.lunarb2c.R.dimen.dp_10.dimen()
            layParams.marginEnd=0
        }
        mBinding.tvContinue.layoutParams=layParams

        mBinding.tvComment.text = hostFragment.getPhotoWorkDetails()?.comment
        // The text height is known only after layout, so sizing waits for a post. For example,
        // with a 390px cap, a 200px text gives a 200px scroll view and a 500px text gives 390px.
        mBinding.tvComment.post {
            val layoutParams = mBinding.svComment.layoutParams
            if(mBinding.tvComment.height<cn.melberix.cv.imview.R.dimen.dp_130.dimen()){
                layoutParams.height=mBinding.tvComment.height
            }else{
                layoutParams.height=cn.melberix.cv.imview.R.dimen.dp_130.dimen()
            }
            mBinding.svComment.layoutParams = layoutParams
        }
        hostFragment.getPhotoWorkDetails()?.photoUrls?.forEachIndexed { index, string ->
            when (index) {
                0 -> {
                    GlideUtils.load(string, mBinding.ivImage1)
                }
                1 -> {
                    // This reads host 2's visibility, so the visibility assignment must stay above
                    // this loop.
                    GlideUtils.load(
                        string,
                        if (mBinding.clImageHost2.visibility == View.VISIBLE) mBinding.ivImage2 else mBinding.ivImage3
                    )
                }
                2 -> {
                    GlideUtils.load(string, mBinding.ivImage3)
                }
                else -> {
                    GlideUtils.load(string, null)
                }
            }
        }
        if (!avatarUrl.isNullOrEmpty()) {
            GlideUtils.load(avatarUrl, mBinding.ivTeacher)
        }
        if (!teacherName.isNullOrEmpty()) {
            // A null or empty name keeps the previous text. The name is padded with four spaces on
            // each side.
            mBinding.tvTeacherName.text = "    $teacherName    "
        }
    }
}
