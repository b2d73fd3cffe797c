/*
 * Binds audio message rows. The base class first aligns the row and shows its send state; this
 * class then fills an IMAudioPlayView and lays out the speech-to-text controls beside it. Play,
 * click and conversion state live on the AudioMessage (isPlaying, isClick, convertStatus). Each
 * bind redraws the views from the message, and each tap changes the message before it changes the
 * views. Start and stop are reported to IMAudioPlayCallback, and conversion requests go to the
 * convert callback.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.ConvertStatus
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.event.ClickAudioEvent
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.listener.IMAudioPlayCallback
import cn.melberix.cv.imview.ui.adapter.IMAdapter
import cn.melberix.cv.imview.ui.widget.IMAudioConvertView
import cn.melberix.cv.imview.ui.widget.IMAudioPlayView
import cn.melberix.cv.imview.util.click
import cn.melberix.cv.imview.util.dimen

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.CuScreenUtils

import org.greenrobot.eventbus.EventBus

class AudioProvider(
    private val audioPlayCallback: IMAudioPlayCallback?,
    resendCallback: ((Message) -> Unit)? = null,
    private val audioConvertTxtClickCallback: ((AudioMessage) -> Unit)? = null
) : BaseProvider(resendCallback) {

    override val itemViewType: Int = MessageType.AUDIO.value

    override val layoutId: Int = R.layout.im_view_item_audio

    /**
     * The base convert runs first, so its bubble and margins are already in place. Nothing else
     * happens when the content view is not an IMAudioPlayView or the item is not an AudioMessage.
     */
    override fun convert(helper: BaseViewHolder, item: Message) {
        super.convert(helper, item)
        (getContentView(helper) as? IMAudioPlayView)?.let { playView ->
            val audioMsg = item as? AudioMessage ?: return
            playView.setVoiceData(
                audioMsg.audioInfo,
                item.isSendMode,
                audioMsg.checkNotPassed()
            )
            updateConvertAudioUi(helper, audioMsg)

            //播放中的点击要实时更新
            playView.updatePlayUIState(audioMsg.isPlaying)

            // A tap marks the message clicked, hides the dot, calls stopOtherAudioAnimator with
            // this item's id, then flips isPlaying. For example, false becomes true and
            // onStart(audioMsg) fires; a second tap makes it false and fires onStop().
            playView.click {
                notifyAudioClick(audioMsg)
                helper.setGone(R.id.ctv_red_dot, true)
                (getAdapter() as? IMAdapter)?.stopOtherAudioAnimator(item.id)
                audioMsg.isPlaying = !audioMsg.isPlaying
                if (audioMsg.isPlaying) {
                    audioPlayCallback?.onStart(audioMsg)
                } else {
                    audioPlayCallback?.onStop()
                }
                playView.updatePlayUIState(audioMsg.isPlaying)
            }
        }
    }

    /**
     * A ClickAudioEvent is posted only when isClick and isSendMode are both exactly false, so a
     * null in either stops it. isClick is always set to true afterwards, so later taps from any of
     * the three controls post nothing.
     */
    private fun notifyAudioClick(audioMsg: AudioMessage) {
        if (audioMsg.isClick == false && audioMsg.isSendMode == false) EventBus.getDefault()
            .post(ClickAudioEvent(audioMsg))
        audioMsg.isClick = true
    }

    override fun getContentView(helper: BaseViewHolder): View? {
        return helper.getViewOrNull(R.id.av_content)
    }

    override fun getSendingView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.pb_sending)

    override fun getResendView(helper: BaseViewHolder) = helper.getViewOrNull<View>(R.id.iv_resend)

    /**
     * Works on a clone of cl_container's current constraints, mirrors the layout by sender side,
     * and commits everything in one applyTo. It returns untouched when the container or the
     * convert text view is missing; the icon, reconvert link and dot are each optional.
     */
    private fun updateConvertAudioUi(holder: BaseViewHolder, message: AudioMessage) {
        val containerView = holder.getViewOrNull<ConstraintLayout>(R.id.cl_container) ?: return
        val convertTextView = holder.getViewOrNull<IMAudioConvertView>(R.id.tv_convert_text) ?: return
        val convertIconView = holder.getViewOrNull<ImageView>(R.id.iv_convert_txt)
        val reconvertView = holder.getViewOrNull<TextView>(R.id.tv_reconvert)
        val convertDotView = holder.getViewOrNull<CvShapeTextView>(R.id.ctv_red_dot)

        val constrainSet = ConstraintSet().apply { clone(containerView) }

        val margin30dp = (context.dimen(R.dimen.im_dp_30))
        val hasConvertIcon: Boolean
        // For sent messages, the convert icon needs both UNCONVERTED and a successful send.
        if (message.isSendMode == true) {
            //是发送者
            hasConvertIcon =
                message.convertStatus == ConvertStatus.UNCONVERTED && message.sendStatus == SendStatus.SUCCESS
            // Sent layout: the transcript is biased to the end with 30dp on its start. The icon
            // sits left of the audio view and the dot left of the icon, 4dp apart.
            constrainSet.setHorizontalBias(convertTextView.id, 1f)
            convertTextView.setBackgroundResource(R.drawable.im_bubble_bg_send)

            // The old START link is cleared before the END link is made, so a constraint left over
            // from a received-side bind on a recycled holder cannot pull the view back.
            constrainSet.clear(R.id.iv_convert_txt, ConstraintSet.START)
            constrainSet.connect(
                R.id.iv_convert_txt,
                ConstraintSet.END,
                R.id.av_content,
                ConstraintSet.START
            )

            constrainSet.clear(R.id.ctv_red_dot, ConstraintSet.START)
            constrainSet.connect(
                R.id.ctv_red_dot,
                ConstraintSet.END,
                R.id.iv_convert_txt,
                ConstraintSet.START,
            )
            constrainSet.setMargin(R.id.iv_convert_txt, ConstraintSet.END, CuScreenUtils.dp2px(4f))
            constrainSet.setMargin(R.id.ctv_red_dot, ConstraintSet.END, CuScreenUtils.dp2px(4f))
            constrainSet.setMargin(R.id.iv_convert_txt, ConstraintSet.START, CuScreenUtils.dp2px(0f))
            constrainSet.setMargin(R.id.ctv_red_dot, ConstraintSet.START, CuScreenUtils.dp2px(0f))

            constrainSet.setMargin(convertTextView.id, ConstraintSet.START, margin30dp)
            constrainSet.setMargin(
                convertTextView.id, ConstraintSet.END, 0
            )

            //接收者才用的小红点
            convertDotView?.let { constrainSet.setVisibility(it.id, View.GONE) }
        } else {
            //是接受者
            hasConvertIcon = message.convertStatus == ConvertStatus.UNCONVERTED
            // Received layout mirrors the sent one, and here the icon shows whenever the message
            // is still UNCONVERTED.
            constrainSet.setHorizontalBias(convertTextView.id, 0f)
            convertTextView.setBackgroundResource(R.drawable.im_bubble_bg_receive_convert)

            constrainSet.setMargin(convertTextView.id, ConstraintSet.START, 0)
            constrainSet.setMargin(
                convertTextView.id, ConstraintSet.END, margin30dp
            )
            constrainSet.setMargin(R.id.iv_convert_txt, ConstraintSet.START, CuScreenUtils.dp2px(4f))
            constrainSet.setMargin(R.id.ctv_red_dot, ConstraintSet.START, CuScreenUtils.dp2px(4f))
            constrainSet.setMargin(R.id.iv_convert_txt, ConstraintSet.END, CuScreenUtils.dp2px(0f))
            constrainSet.setMargin(R.id.ctv_red_dot, ConstraintSet.END, CuScreenUtils.dp2px(0f))

            constrainSet.clear(R.id.iv_convert_txt, ConstraintSet.END)
            constrainSet.connect(
                R.id.iv_convert_txt,
                ConstraintSet.START,
                R.id.av_content,
                ConstraintSet.END
            )

            constrainSet.clear(R.id.ctv_red_dot, ConstraintSet.END)
            constrainSet.connect(
                R.id.ctv_red_dot,
                ConstraintSet.START,
                R.id.iv_convert_txt,
                ConstraintSet.END,
            )
            //接收者才用的小红点
            convertDotView?.let { dotView ->
                val dotVisibility = if (message.isClick == false) View.VISIBLE else View.GONE
                // The dot stays until the first tap sets isClick; a null isClick already hides it.
                constrainSet.setVisibility(dotView.id, dotVisibility)
            }
        }
        // Visibility goes into the set rather than onto the view, because applyTo writes the set's
        // visibility back to every view in it.
        convertIconView?.let { icon ->
            constrainSet.setVisibility(icon.id, if (hasConvertIcon) View.VISIBLE else View.GONE)
            // Requesting conversion sets CONVERTING and shows it at once. The dot is hidden on the
            // view directly; later binds keep it hidden because isClick is now true.
            icon.click {
                notifyAudioClick(message)
                message.convertStatus = ConvertStatus.CONVERTING
                convertDotView?.visibility = View.GONE
                convertTextView.setConvertState(message.convertStatus, message.convertTxt)
                audioConvertTxtClickCallback?.invoke(message)
            }
        }

        // The reconvert link shows only after CONVERT_ERROR, and its tap repeats the icon's
        // request so a failed conversion can be retried.
        reconvertView?.let { tv ->
            val showReConvert = message.convertStatus == ConvertStatus.CONVERT_ERROR
            constrainSet.setVisibility(tv.id, if (showReConvert) View.VISIBLE else View.GONE)
            tv.click {
                notifyAudioClick(message)
                message.convertStatus = ConvertStatus.CONVERTING
                convertDotView?.visibility = View.GONE
                convertTextView.setConvertState(message.convertStatus, message.convertTxt)
                audioConvertTxtClickCallback?.invoke(message)
            }
        }

        // The text view's state is set after applyTo from the stored status and text, so the row
        // matches the message even when nothing was tapped.
        constrainSet.applyTo(containerView)
        convertTextView.setConvertState(message.convertStatus, message.convertTxt)
    }

}
