/*
 * Shows the video call controls: microphone toggle, camera toggle, camera switch and end call.
 * Taps go to an OnActionClickListener, and down, up and cancel touches go to an
 * OnActionTouchListener. Each button's isSelected flag serves as its on/off state. A tap flips the
 * flag, updates the caption and shows a toast, while the update methods let the owner push state
 * in without callbacks. isCameraAvailable gates the camera toggle and keeps the camera from being
 * shown as on.
 */
package com.melberix.callmodule.ui.widgets.videotalking

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cu.toast.CvToastV2
import cn.melberix.cu.toast.CvToastV2.ToastType

import com.melberix.callmodule.R
import com.melberix.callmodule.databinding.VcViewVideoTalkingActionsBinding
import com.melberix.utils.util.CuCameraUtils
import com.melberix.utils.util.click
import com.melberix.utils.util.gone
import com.melberix.utils.util.isPadDevice
import com.melberix.utils.util.visible

class VCVideoTalkingActionsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    internal var onActionClickListener: OnActionClickListener? = null
    internal var onActionTouchListener: OnActionTouchListener? = null

    private var binding: VcViewVideoTalkingActionsBinding? = null
    /**
     * Defaults to true, so the camera toggle works until updateCameraAvailability(false) is
     * called.
     */
    private var isCameraAvailable: Boolean = true

    interface OnActionClickListener {
        fun openMicrophone()
        fun closeMicrophone()
        fun openCamera()
        fun closeCamera()
        fun changeCamera()
        fun onCameraUnavailableClick()
        fun endCall()
    }

    interface OnActionTouchListener {
        fun onTouchDown()
        fun onTouchUp()
        fun onTouchCancel()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflates with this view as parent; this must come first because every later step reaches
        // views through binding.
        binding = VcViewVideoTalkingActionsBinding.inflate(LayoutInflater.from(context), this)
        initListener()
        setToInitStatus()
        checkCameraCount()
    }

    /**
     * Marks the microphone, camera and switch buttons as on, with matching captions.
     */
    fun setToInitStatus() {
        binding?.apply {
            vcIvSwitchMicrophone.isSelected = true
            vcIvSwitchCamera.isSelected = true
            vcIvChangeCamera.isSelected = true
            vcTvSwitchMicrophone?.text = context.getString(R.string.vc_open_microphone)
            vcTvSwitchCamera?.text = context.getString(R.string.vc_open_camera)
        }
    }

    /**
     * Shows the camera as on only if it is open and available. For example, open but unavailable
     * shows off and deselects the switch button, so tapping it gives the disabled toast.
     */
    fun updateLocalCameraStatus(isOpenCamera: Boolean) {
        binding?.apply {
            if (isOpenCamera && isCameraAvailable) {
                vcIvSwitchCamera.isSelected = true
                vcIvChangeCamera.isSelected = true
                binding?.vcTvSwitchCamera?.text = context.getString(R.string.vc_open_camera)
            } else {
                vcIvSwitchCamera.isSelected = false
                vcIvChangeCamera.isSelected = false
                binding?.vcTvSwitchCamera?.text = context.getString(R.string.vc_close_camera)
            }
        }
    }

    /**
     * Stores the flag before updating the views so that later clicks see it. On true, only the
     * icon is restored; selection and caption are left to updateLocalCameraStatus.
     */
    fun updateCameraAvailability(isAvailable: Boolean) {
        isCameraAvailable = isAvailable
        binding?.apply {
            if (isAvailable) {
                vcIvSwitchCamera.setImageResource(if (isPadDevice(context)) R.drawable.vc_selector_camera_switch_pad else R.drawable.vc_selector_camera_switch)
            } else {
                vcIvSwitchCamera.isSelected = false
                vcIvSwitchCamera.setImageResource(if (isPadDevice(context)) R.drawable.vc_ic_camera_switch_unavailable_pad else R.drawable.vc_ic_camera_switch_unavailable)
                vcTvSwitchCamera?.text = context.getString(R.string.vc_close_camera)
            }
        }
    }

    /**
     * Sets the microphone selection and caption from the owner's state, with no listener call or
     * toast.
     */
    fun updateLocalMicrophoneStatus(isEnable: Boolean) {
        binding?.apply {
            if (isEnable) {
                vcIvSwitchMicrophone.isSelected = true
                vcTvSwitchMicrophone?.text = context.getString(R.string.vc_open_microphone)
            } else {
                vcIvSwitchMicrophone.isSelected = false
                vcTvSwitchMicrophone?.text = context.getString(R.string.vc_close_microphone)
            }
        }
    }

    private fun initListener() {
        binding?.apply {
            // Flips the button's own selection first, so the next tap takes the other branch. The
            // listener then gets the new state, and a toast confirms it.
            vcIvSwitchMicrophone?.click {
                if (it.isSelected) {
                    it.isSelected = false
                    binding?.vcTvSwitchMicrophone?.text = context.getString(R.string.vc_close_microphone)
                    onActionClickListener?.closeMicrophone()
                    CvToastV2.toast(context, ToastType.WARN, textRes = R.string.vc_video_close_microphone_tips)
                } else {
                    it.isSelected = true
                    binding?.vcTvSwitchMicrophone?.text = context.getString(R.string.vc_open_microphone)
                    onActionClickListener?.openMicrophone()
                    CvToastV2.toast(context, ToastType.NORMAL, textRes = R.string.vc_video_open_microphone_tips)
                }
            }

            vcIvSwitchCamera?.click {
                // An unavailable camera only calls onCameraUnavailableClick and leaves selection
                // and caption unchanged.
                if (!isCameraAvailable) {
                    onActionClickListener?.onCameraUnavailableClick()
                    return@click
                }
                if (it.isSelected) {
                    it.isSelected = false
                    binding?.vcTvSwitchCamera?.text = context.getString(R.string.vc_close_camera)
                    onActionClickListener?.closeCamera()
                    // The switch button follows the camera, so once the camera is closed, tapping
                    // the switch shows the disabled toast instead of calling changeCamera.
                    binding?.vcIvChangeCamera?.isSelected = false
                    CvToastV2.toast(context, ToastType.WARN, textRes = R.string.vc_video_close_camera_tips)
                } else {
                    it.isSelected = true
                    binding?.vcTvSwitchCamera?.text = context.getString(R.string.vc_open_camera)
                    onActionClickListener?.openCamera()
                    binding?.vcIvChangeCamera?.isSelected = true
                    CvToastV2.toast(context, ToastType.NORMAL, textRes = R.string.vc_video_open_camera_tips)
                }
            }

            vcIvChangeCamera?.click {
                if (it.isSelected) {
                    onActionClickListener?.changeCamera()
                } else {
                    CvToastV2.toast(context, ToastType.WARN, textRes = R.string.vc_video_change_camera_disable_tips)
                }
            }

            vcIvEndCall?.click {
                onActionClickListener?.endCall()
            }
        }
    }

    /**
     * 检测摄像头数量
     */
    private fun checkCameraCount() {
        // Hides the switch button when the reported count is 0 or 1. This runs only from init, so
        // a later change in the count is not picked up.
        if (CuCameraUtils.getDeviceCameraCount(context) < 2) {
            binding?.vcIvChangeCamera?.gone()
        } else {
            binding?.vcIvChangeCamera?.visible()
        }
    }

    /**
     * Reports down, up and cancel for touches anywhere in the bar, including on child buttons,
     * before normal dispatch. Other actions are ignored, and super's result is always returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> onActionTouchListener?.onTouchDown()
            MotionEvent.ACTION_UP -> onActionTouchListener?.onTouchUp()
            MotionEvent.ACTION_CANCEL -> onActionTouchListener?.onTouchCancel()
        }
        return super.dispatchTouchEvent(ev)
    }
}
