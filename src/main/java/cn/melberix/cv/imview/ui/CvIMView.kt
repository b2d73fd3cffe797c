/*
 * A chat panel card that inflates a message layout and wires its header, message list and bottom
 * input bar to host-supplied callbacks. Outside code drives it through public methods to show or
 * hide it, change messages, show toasts and control audio. Almost every method first reads binding
 * and the host activity state, then runs its work on the main thread through runOnUiThread.
 * showIMView registers the view with EventBus and the activity lifecycle; hideIMView and onDestroy
 * undo this. imViewIsShow and outAnim link hiding, the exit animation and removal from the parent.
 */
package cn.melberix.cv.imview.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.databinding.ImViewMsgLayoutBinding
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.PermissionType
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.entity.event.CheckMessageFailedEvent
import cn.melberix.cv.imview.entity.event.ResendMessageEvent
import cn.melberix.cv.imview.entity.event.SendImageEvent
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.helper.AnimHelper
import cn.melberix.cv.imview.helper.IMDialogHelper
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.listener.IMAudioPlayCallback
import cn.melberix.cv.imview.ui.widget.IMRadiusCardView
import cn.melberix.cv.imview.util.click
import cn.melberix.cv.imview.util.dimen
import com.bumptech.glide.Glide
import com.melberix.utils.util.CuNetworkUtils
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * init reads imViewType and notchMargin only once, to pick the card style, the header and
 * bottom-bar type and the left notch padding. Changing either property later does not restyle the
 * view.
 */
class CvIMView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, var imViewType: IMViewType = IMViewType.OLD, var notchMargin: Int = 0) : IMRadiusCardView(context, attrs, defStyleAttr), LifecycleObserver {


    /**
     * Called after the close button has closed the bottom bar and run onDestroy.
     */
    var closeCallback: (() -> Unit)? = null

    var reconnectCallback: (() -> Unit)? = null

    var audioConvertTxtClickCallback: ((AudioMessage) -> Unit)? = null

    /**
     * Receives the list's first item when the list settles at the top and topNeedGetMore reports
     * that more history is needed.
     */
    var loadMoreCallback: ((Message?) -> Unit)? = null

    /**
     * Fired when scrolling stops with the bottom item showing, after the new-message tip is
     * hidden.
     */
    var clearUnreadCallback: (() -> Unit)? = null

    /**
     * Private and set only through setSendTextCallback; the bottom bar forwards typed text here.
     */
    private var sendTextCallback: ((String) -> Unit)? = null

    var quickSendCallback: ((TeacherResponse.QuickReply) -> Unit)? = null

    var runWorkCallback: ((Boolean) -> Unit)? = null

    private var onDismiss: (() -> Unit)? = null

    /**
     * Volatile because isShowIMView can read it from any thread, while writes happen in
     * main-thread blocks and in setVisibility.
     */
    @Volatile
    private var imViewIsShow = false

    private val animHelper by lazy {
        AnimHelper()
    }

    /**
     * When null, hideIMView removes the view at once; otherwise removal waits for the animation
     * end listener set in setOutAnim.
     */
    private var outAnim: Animation? = null

    /**
     * Set once in init; every method returns early while it is null.
     */
    private var binding: ImViewMsgLayoutBinding? = null

    /**
     * Built later in init; it is used only inside the resend callback, which runs after init has
     * finished.
     */
    private var dialogHelper: IMDialogHelper? = null

    /**
     * The NEW type uses an 8dp elevation and passes the 8dp value as the second and fourth
     * setRadius arguments, with zero for the others; any other type uses 16dp for both elevation
     * and the uniform radius.
     */
    init {
        val isNewIMStyle = imViewType == IMViewType.NEW
        if (isNewIMStyle) {
            cardElevation = context.dimen(R.dimen.im_dp_8).toFloat()
            context.dimen(R.dimen.im_dp_8).apply {
                setRadius(0f, this, 0f, this)
            }
        } else {
            cardElevation = context.resources.getDimensionPixelOffset(R.dimen.im_dp_16).toFloat()
            radius = context.resources.getDimensionPixelOffset(R.dimen.im_dp_16).toFloat()
        }
        isClickable = true
        isFocusable = true
        binding = ImViewMsgLayoutBinding.inflate(LayoutInflater.from(context), this)
        binding?.let {
            // Example: NEW type with notchMargin 40 shows the left background 40px wide and gives
            // the container a 40px start margin. The OLD type, or a margin of 0, hides the
            // background and sets the margin to 0.
            val isNotchScreen = isNewIMStyle && notchMargin > 0
            it.ivLeftBg.visibility = if (isNotchScreen) View.VISIBLE else View.GONE
            (it.clImContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                marginStart = if (isNotchScreen) notchMargin else 0
                it.clImContainer.layoutParams = this
            }
            if (isNotchScreen) {
                (it.ivLeftBg.layoutParams as? FrameLayout.LayoutParams)?.run {
                    width = notchMargin
                    it.ivLeftBg.layoutParams = this
                }
                Glide.with(context).load(R.drawable.im_bg_new_im_left_img).into(it.ivLeftBg)
            }
            // Order matters: the bottom bar closes first, then onDestroy hides the view, clears
            // messages and removes the lifecycle observer, and only then is the host told.
            it.vImHead.setCloseCallback {
                it.imBottomView.closeIM()
                onDestroy()
                closeCallback?.invoke()
            }
            it.vImHead.setViewType(this.imViewType)
            // When offline this only shows a toast; otherwise a confirmation dialog is shown, and
            // ResendMessageEvent is posted only from its confirm action.
            it.rvImList.resendCallback = { msg ->
                if (!CuNetworkUtils.isConnected()) {
                    showToast("已断网，请重连后再试")
                } else {
                    dialogHelper?.show(null) {
                        EventBus.getDefault().post(ResendMessageEvent(msg))
                    }
                }
            }

            it.rvImList.reconnectCallback = {
                reconnectCallback?.invoke()
            }

            it.rvImList.audioConvertTxtClickCallback = {
                audioConvertTxtClickCallback?.invoke(it)
            }

            // Checked only when scrolling goes idle. Reaching the bottom takes priority, so
            // load-more is asked for only when the bottom item is not showing.
            it.rvImList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (it.rvImList.isShowingBottomItem()) {
                            it.tvHasNewMessage.visibility = View.GONE
                            clearUnreadCallback?.invoke()
                        } else if (it.rvImList.topNeedGetMore()) {
                            loadMoreCallback?.invoke(it.rvImList.getFirstIMItem())
                        }
                    }
                }
            })

            // Tapping the tip hides it and jumps to the latest message.
            it.tvHasNewMessage.click { _ ->
                it.tvHasNewMessage.visibility = View.GONE
                it.rvImList.scrollToBottom()
            }
            dialogHelper = IMDialogHelper(this)
            it.tvToast.visibility = View.GONE
            it.imBottomView.toastCallback = {
                showToast(it)
            }

            it.imBottomView.sendTextCallback = {
                sendTextCallback?.invoke(it)
            }
            it.imBottomView.pictureSelectCallback = { view ->
                it.imMediaPopup.show(view)
            }
            it.imBottomView.setViewType(imViewType)
            it.imBottomView.quickSendCallback = {
                quickSendCallback?.invoke(it)
            }
            it.imBottomView.runWorkCallback = {
                runWorkCallback?.invoke(it)
            }


        }
    }

    // Runs the block directly on the main thread, otherwise posts it through the host activity
    private inline fun <T> runOnUiThread(param: T, crossinline function: T.() -> Unit): T {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            param.function()
        } else {
            (context as? Activity)?.runOnUiThread { param.function() }
        }
        return param
    }


    /**
     * Stops any playing audio when the host activity pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopAudio()
    }

    /**
     * Also called by the close button. After hiding and clearing, it removes this observer so a
     * later showIMView can add it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        hideIMView()
        clearData()
        (context as? ComponentActivity)?.lifecycle?.apply {
            removeObserver(this@CvIMView)
        }
    }

    /**
     * Only delivered between showIMView and hideIMView, while registered; check types not listed
     * here are ignored.
     */
    @Subscribe
    fun handCheckFailedMessage(checkMessageFailedEvent: CheckMessageFailedEvent) {
        when (checkMessageFailedEvent.type) {
            "ImageMessageCheck" -> showToast("图片含敏感信息，发送失败")
            "VideoMessageCheck" -> showToast("视频含敏感信息，发送失败")
            "TextMessageCheck" -> showToast("敏感信息已被屏蔽")
            "AudioMessageCheck" -> showToast("语音含敏感信息，发送失败")
        }

    }


    /**
     * The guard isDestroyed != false is also true when the context is not an Activity, because the
     * safe cast gives null. So this method and the others like it do nothing unless the view is
     * hosted directly by a live activity.
     */
    fun setIMAudioPlayCallback(callback: IMAudioPlayCallback?) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.audioPlayCallback = callback
        }
    }

    fun setWorkPlayStatus(isPlaying: Boolean) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.imBottomView.setWorkPlayStatus(isPlaying)
        }
    }

    fun setQuickSendData(data: List<TeacherResponse.QuickReply>?) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.imBottomView.setQuickSendData(data)
        }
    }


    fun permissionRequestSuccess(type: PermissionType) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.imBottomView.permissionRequestSuccess(type)
        }

    }

    /**
     * Detaching is posted to the parent so it happens outside the current callback, which may be
     * the end of an animation. Setting GONE also clears imViewIsShow through the setVisibility
     * override before onDismiss runs.
     */
    private fun removeView() {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.tvToast.visibility = View.GONE
            (parent as? ViewGroup)?.let { group ->
                group.post {
                    group.removeView(this@CvIMView)
                }
            }
            this@CvIMView.visibility = View.GONE
            this@CvIMView.onDismiss?.invoke()
        }
    }


    /**
     * Position 0 inserts older history without the final flag. For other positions, a received
     * message while the last message is not fully visible is not flagged to follow, and shows the
     * new-message tip if the panel is shown and the message asks for it. Example: a sent message,
     * or any message while at the bottom, passes true.
     */
    fun addData(message: Message, position: Int) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            if (position == 0) {
                binding.rvImList.addData(message, position, false)
            } else {
                val isReceivedActive = message.isSendMode == false && !binding.rvImList.isCompleteShowBottomIMMessage()
                if (isReceivedActive && isShowIMView() && message.showNewMsgTips) {
                    binding.tvHasNewMessage.visibility = View.VISIBLE
                }
                binding.rvImList.addData(message, position, !isReceivedActive)
            }
        }

    }

    /**
     * position is not used; removal is by message only, the same as removeData(msg).
     */
    fun removeData(message: Message, position: Int) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.removeData(message)
        }

    }

    fun reset() {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.tvToast.visibility = View.GONE
            binding.imBottomView.reset()
        }
    }

    fun scrollToBottom() {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.tvHasNewMessage.visibility = View.GONE
            binding.rvImList.scrollToBottom()
        }

    }

    /**
     * Replacing the whole list also hides the new-message tip, since any earlier unread state no
     * longer applies.
     */
    fun setDataList(dataList: MutableList<Message>) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.setDataList(dataList)
            binding.tvHasNewMessage.visibility = View.GONE
        }

    }


    /**
     * EventBus registration happens before the binding and activity checks, so it takes effect
     * even when the rest returns early. Removing the observer before adding it keeps a single
     * registration across repeated calls. The view leaves any current parent before being added at
     * index with params; a null parentView leaves it detached but still marks it shown.
     */
    fun showIMView(parentView: ViewGroup?, index: Int, params: ViewGroup.LayoutParams?, animRes: Int? = null) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            imViewIsShow = true
            (context as? ComponentActivity)?.run {
                lifecycle.run {
                    removeObserver(this@CvIMView)
                    addObserver(this@CvIMView)
                }
            }
            (parent as? ViewGroup)?.removeView(this@CvIMView)
            parentView?.addView(this@CvIMView, index, params)
            this@CvIMView.visibility = View.VISIBLE
            binding.tvToast.visibility = View.GONE
            animRes?.apply {
                this@CvIMView.startAnimation(AnimationUtils.loadAnimation(this@CvIMView.context, this))
            }
        }


    }

    /**
     * The hide runs 2000 ms later and reads binding again, so it works on whatever binding exists
     * at that time.
     */
    fun showToast(toast: String?) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.tvToast.text = toast
            binding.tvToast.visibility = View.VISIBLE
            this@CvIMView.postDelayed({
                this@CvIMView.binding?.tvToast?.visibility = View.GONE
            }, 2000)
        }
    }

    fun setTeacherInfo(teacherInfo: TeacherInfo) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.vImHead.setTeacherInfo(teacherInfo)
        }

    }

    fun setServiceExpired(isExpire: Boolean) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.imBottomView.setServiceExpired(isExpire)
        }
    }


    /**
     * Tells the host's audio callback to stop, then stops all list animators by passing no
     * message.
     */
    private fun stopAudio() {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.audioPlayCallback?.onStop()
            stopAudioAnimator()
        }
    }

    /**
     * msg is passed through to the list as is, so null reaches rvImList.stopAudioAnimator. The
     * error toast is added only when isAudioError is true.
     */
    fun stopAudioAnimator(msg: AudioMessage? = null, isAudioError: Boolean = false) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.stopAudioAnimator(msg)
            if (isAudioError) {
                showToast("语音播放失败，请重试")
            }
        }
    }


    fun updateData(msg: Message) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.updateData(msg)
        }
    }

    fun removeData(msg: Message) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.removeData(msg)
        }
    }

    /**
     * stopAudio has its own guard and runs even when the list clear below is skipped.
     */
    fun clearData() {
        stopAudio()
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.clearData()
        }
    }

    fun setSendTextCallback(sendTextCallback: ((String) -> Unit)?) {
        this.sendTextCallback = sendTextCallback
    }

    /**
     * imViewIsShow is cleared before the exit animation starts, so its end listener takes the
     * removeView branch. EventBus unregistering is outside the guard and runs even when the
     * activity is gone.
     */
    fun hideIMView() {
        val binding = binding
        if (binding != null && (context as? Activity)?.isDestroyed == false) {
            runOnUiThread(binding) {
                imViewIsShow = false
                stopAudio()
                outAnim?.also {
                    startAnimation(it)
                } ?: removeView()
            }
        }
        EventBus.getDefault().unregister(this)
    }

    fun setStackFromEndMode(isStackFromEnd: Boolean) {
        val binding = binding ?: return
        if ((context as? Activity)?.isDestroyed != false) {
            return
        }
        runOnUiThread(binding) {
            binding.rvImList.setStackFromEndMode(isStackFromEnd)
        }
    }

    /**
     * A null id clears outAnim, which makes later hides remove the view immediately.
     */
    fun setOutAnim(animId: Int? = null) {
        animId?.let { a ->
            outAnim = AnimationUtils.loadAnimation(context, a)
            outAnim?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // If showIMView ran again during the exit animation, the flag is true again, so
                // the animation is cleared and the view stays attached instead of being removed.
                override fun onAnimationEnd(animation: Animation?) {
                    if (imViewIsShow) {
                        this@CvIMView.clearAnimation()
                        this@CvIMView.requestLayout()
                    } else {
                        removeView()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        } ?: run {
            outAnim = null
        }
    }

    fun setOnDismiss(onDismiss: (() -> Unit)? = null) {
        this.onDismiss = onDismiss
    }

    /**
     * Keeps imViewIsShow equal to whether the view is VISIBLE, including changes made by this
     * class's own show and remove paths.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        imViewIsShow = visibility == View.VISIBLE
    }

    fun isShowIMView() = imViewIsShow

    /**
     * Stops audio before detaching, so playback does not continue for a view that is off screen.
     */
    override fun onDetachedFromWindow() {
        stopAudio()
        super.onDetachedFromWindow()
    }

    /**
     * A null bitmap only shows a toast. Otherwise the bitmap is written to a JPEG file on the
     * calling thread and sent as SendImageEvent.
     */
    fun getScreenShotSuccess(bitmap: Bitmap?) {
        if (bitmap == null) {
            showToast("截图失败,请重试~")
        } else {
            EventBus.getDefault().post(SendImageEvent(bitmapToFile(bitmap)))
        }
    }

    /**
     * The temp file goes in the default temporary directory with a generated name. JPEG quality
     * 100 is the highest compression quality.
     */
    private fun bitmapToFile(bitmap: Bitmap): File {
        val file = File.createTempFile("screen_shot_image", ".jpg")
        val stream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.close()
        return file
    }
}
