/*
 * Shows a recorded video file in a centered popup and lets the user either close it or submit it
 * as a check-in upload. initPopupContent finds and wires the views, and it must run before the
 * state and submit methods, which act only on those view fields and do nothing while they are
 * null. A check-in tap sets isUploading, greys out both buttons and swaps the preview for the
 * upload view. Cancelling the upload reverses this. A non-empty uploaded path is posted on the
 * EventBus and closes the popup, while an empty path shows an error toast.
 */
package com.melberix.lunar.pop

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.coursemodule.utils.CourseDetailLinkCacheHelper
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.setCorner
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.punch.RecordPunchUtils
import com.melberix.lunar.view.VideoPreviewView
import com.melberix.lunar.view.videoupload.VideoPunchUploadView
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeLinearLayout
import com.melberix.utils.util.isPadDevice
import org.greenrobot.eventbus.EventBus
import java.io.File

class ScreenRecordPreviewPop(
    private val file: File,
    private val hasNextLink: Boolean,
    context: Context,
    private val onJumpOrBackClick: (() -> Unit)?,
    private val courseId: Long?,
    private val linkId: Long?
) : CenterPopupView(context) {

    private var viewContainer: FrameLayout? = null
    private var checkInView: CvShapeLinearLayout? = null
    private var checkInIcon: AppCompatImageView? = null
    private var checkInText: AppCompatTextView? = null
    private var recordAgainView: View? = null
    private var recordAgainIcon: AppCompatImageView? = null
    private var recordAgainText: AppCompatTextView? = null
    private var previewView: VideoPreviewView? = null
    private var uploadView: VideoPunchUploadView? = null
    /**
     * Guards both buttons. It is set on a check-in tap and cleared only by the upload view's
     * cancel callback, since a successful upload dismisses the popup instead.
     */
    private var isUploading = false
    /**
     * Looked up once at construction and null when courseId is null. In that case the upload
     * handle gets a null link and the error message carries no package or term values.
     */
    private val curCourseDetailLink = courseId?.let { CourseDetailLinkCacheHelper.getData(it) }

    /**
     * Created on first access, which is the setUploadHandle call in initPopupContent, from the
     * same courseId and cached link.
     */
    private val uploadHandle by lazy {
        VideoPunchUploadHandle(
            courseId,
            curCourseDetailLink
        )
    }

    /**
     * Tablet devices get a separate layout. Both layouts need the ids looked up in
     * initPopupContent, or the matching fields stay null and calls on them are skipped.
     */
    override fun getImplLayoutId() =
        if (isPadDevice(context)) R.layout.screen_record_preview_up_view_pad else R.layout.screen_record_preview_up_view

    override fun initPopupContent() {
        super.initPopupContent()
        viewContainer = findViewById(R.id.view_container)
        checkInIcon = findViewById(R.id.check_in_icon)
        checkInText = findViewById(R.id.check_in_text)
        recordAgainIcon = findViewById(R.id.record_again_icon)
        recordAgainText = findViewById(R.id.record_again_text)
        uploadView = findViewById<VideoPunchUploadView>(R.id.upload_view)?.apply {
            setCorner(resources.getDimension(if (isPadDevice(context)) com.melberix.live.R.dimen.pad_dp_16 else com.melberix.live.R.dimen.dp_16))
        }
        // A non-empty path closes the popup here. onUploadSuccess then reports the result, and for
        // an empty path it leaves the popup open and shows an error toast.
        uploadView?.setOnUploadSuccess { path, len ->
            if (path.isNotEmpty()) dismiss()
            onUploadSuccess(path, len)
        }
        // Returns to the preview state and re-enables both buttons so the user can submit again.
        uploadView?.setOnCancel {
            previewView?.visibility = View.VISIBLE
            uploadView?.visibility = View.GONE
            isUploading = false
            updateRecordAgainState(true)
            updateCheckInState(true)
        }
        uploadView?.setOnContactTeacher { contactTeacher(activity) }
        uploadView?.setUploadHandle(uploadHandle)
        previewView = findViewById(R.id.preview_view)
        previewView?.loadVideo(file)
        uploadView?.setHasNextLink(hasNextLink)
        // Closes the popup before handing control back to the caller's callback.
        uploadView?.setOnJumpToNextLink {
            dismiss()
            onJumpOrBackClick?.invoke()
        }
        recordAgainView = findViewById<View>(R.id.record_again)?.apply {
            setOnClickListener {
                // Taps are ignored while an upload is running.
                if (isUploading) return@setOnClickListener
                dismiss()
            }
        }
        checkInView = findViewById<CvShapeLinearLayout>(R.id.check_in)?.apply {
            setOnClickListener {
                if (isUploading) return@setOnClickListener
                // Set before submitting, so a second tap cannot start a second upload.
                isUploading = true
                updateCheckInState(false)
                updateRecordAgainState(false)
                doSubmit()
            }
        }
    }

    /**
     * When disabled, one grey is used for both gradient ends, giving a flat fill. When enabled,
     * the blue gradient, white text and normal icon come back.
     */
    fun updateCheckInState(enabled: Boolean) {
        if (!enabled) {
            checkInView?.shapeBuilder
                ?.setShapeGradientStartColor(color(R.color.color_5c6167))
                ?.setShapeGradientEndColor(color(R.color.color_5c6167))
                ?.into(checkInView)
            checkInIcon?.setImageResource(R.drawable.un_enabled_check_in_icon)
            checkInText?.setTextColor(color(R.color.color_71767c))
        } else {
            checkInView?.shapeBuilder
                ?.setShapeGradientStartColor(color(R.color.color_6994ff))
                ?.setShapeGradientEndColor(color(R.color.color_1A5CFF))
                ?.into(checkInView)
            checkInIcon?.setImageResource(R.drawable.check_in_icon)
            checkInText?.setTextColor(color(com.melberix.live.R.color.white))
        }
    }

    /**
     * Mirrors updateCheckInState but swaps the background drawable instead of rebuilding a
     * gradient shape.
     */
    fun updateRecordAgainState(enabled: Boolean) {
        if (!enabled) {
            recordAgainIcon?.setImageResource(R.drawable.un_enabled_record_again_icon)
            recordAgainText?.setTextColor(color(R.color.color_71767c))
            recordAgainView?.background =
                drawable(R.drawable.go_on_study_button_decor_disabled)
        } else {
            recordAgainIcon?.setImageResource(R.drawable.record_again_icon)
            recordAgainText?.setTextColor(color(com.melberix.live.R.color.white))
            recordAgainView?.background = drawable(R.drawable.go_on_study_button_decor)
        }
    }

    fun onUploadSuccess(path: String, len: Int) {
        // Reported for both outcomes, with the flag false when the path is empty.
        CmHelper.sendUploadRecordSuccess(context, len, path.isNotEmpty())
        if (path.isNotEmpty()) {
            // The posted event carries a one-element list built from the uploaded path.
            val list = arrayListOf<NewMediaCheckData>().apply {
                add(
                    NewMediaCheckData(
                        1,
                        path
                    )
                )
            }
            EventBus.getDefault().post(ReloadFilePunchEvent(list))
            dismiss()
        } else {
            toastError(R.string.sr_upload_error)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    fun doSubmit() {
        // The preview is paused and hidden before the upload view takes its place and starts
        // uploading the same file the preview was showing.
        previewView?.onPause()
        previewView?.visibility = View.GONE
        uploadView?.visibility = View.VISIBLE
        uploadView?.startUpload(file)
    }

    /**
     * These only forward to the preview view and have no effect before initPopupContent has set
     * it.
     */
    fun onResume() {
        previewView?.onResume()
    }

    fun onPause() {
        previewView?.onPause()
    }

    /**
     * Invoked by the upload view's contact callback, using the popup's activity and the message
     * built below.
     */
    fun contactTeacher(activity: Activity) {
        RecordPunchUtils.reportMessageWithWechat(
            activity,
            getErrorMessage()
        )
    }

    // Message sent to the teacher with the user, course, package and term ids and the current time
    private fun getErrorMessage(): String {
        val errorLabel = "\u201c\u8001\u5e08\uff0c\u6211\u7684\u89c6\u9891\u6253\u5361\u63d0\u4ea4\u4e0a\u4f20\u5931\u8d25\u4e86\uff0c\u5e2e\u6211\u770b\u770b\u600e\u4e48\u4e86\uff1f\u201d"
        val uidLabel = "\n\u7528\u6237ID\uff1a"
        val courseIdLabel = "\n\u8bfe\u7a0bID\uff1a"
        val packageLabel = "\n\u8bfe\u5305ID\uff1a"
        val termLabel = "\n\u8bfe\u671fID\uff1a"
        val timeLabel = "\n\u53d1\u751f\u65f6\u95f4\uff1a"
        // StringBuilder appends a null id as the text null rather than skipping it, so a missing
        // course or link still produces every label.
        return StringBuilder()
            .append(errorLabel)
            .append(uidLabel).append(MelbeRixHelper.userId)
            .append(courseIdLabel).append(courseId)
            .append(packageLabel).append(curCourseDetailLink?.courseInfo?.packageId)
            .append(termLabel).append(curCourseDetailLink?.courseInfo?.termId)
            .append(timeLabel).append(TimeUtil.getCurrentTime())
            .toString()
    }

}
