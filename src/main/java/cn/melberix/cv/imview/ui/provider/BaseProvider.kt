/*
 * Shared row binding for the chat item providers. Each bind aligns the subclass's content view
 * inside cl_container by sender side, then shows a sending spinner or a resend button from the
 * message's send state. Subclasses supply the content view and may supply the spinner and resend
 * views or turn off the bubble background. Returning false from isUserMassage skips both steps.
 */
package cn.melberix.cv.imview.ui.provider

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.util.click
import cn.melberix.cv.imview.util.dimen

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseProvider(private val resendCallback: ((Message) -> Unit)? = null) :
    BaseItemProvider<Message>() {

    override fun convert(helper: BaseViewHolder, item: Message) {

        val containerView = helper.getViewOrNull<ConstraintLayout>(R.id.cl_container)
        // Alignment runs only for user messages that have both a content view and a cl_container;
        // the non-null assertion below relies on this check.
        getContentView(helper)?.takeIf { isUserMassage() }
            ?.takeIf { containerView != null }
            ?.let {
                val constrainSet = ConstraintSet().apply { clone(containerView!!) }
                val margin30dp = context.dimen(R.dimen.im_dp_30)
                // Sent rows get bias 1 (end side) with the 30dp gap on the start, and received
                // rows get bias 0 with the gap on the end. Views without a bubble get only the
                // bias.
                if (item.isSendMode == true) {
                    constrainSet.setHorizontalBias(it.id, 1f)
                    if (hasBubbleBg()) {
                        it.setBackgroundResource(R.drawable.im_bubble_bg_send)
                        constrainSet.setMargin(it.id, ConstraintSet.START, margin30dp)
                        constrainSet.setMargin(it.id, ConstraintSet.END, 0)
                    }
                } else {
                    constrainSet.setHorizontalBias(it.id, 0f)
                    if (hasBubbleBg()) {
                        it.setBackgroundResource(R.drawable.im_bubble_bg_receive)
                        constrainSet.setMargin(it.id, ConstraintSet.START, 0)
                        constrainSet.setMargin(it.id, ConstraintSet.END, margin30dp)
                    }
                }

                constrainSet.applyTo(containerView)
            }

        if (isUserMassage()) {
            updateSendingState(helper, item)
        }
    }

    private fun updateSendingState(holder: BaseViewHolder, message: Message) {
        val sendingView = getSendingView(holder)
        val resendView = getResendView(holder)

        // SUCCESS and CHECK_NOT_PASSED hide both views, the four failure states offer resend, and
        // every other state shows the spinner.
        when (message.sendState) {
            SendStatus.SUCCESS, SendStatus.CHECK_NOT_PASSED -> {
                sendingView?.visibility = View.GONE
                resendView?.visibility = View.GONE
            }

            SendStatus.SAVE_FAILED,
            SendStatus.SEND_FAILED,
            SendStatus.CHECK_FAILED,
            SendStatus.UPLOAD_FAILED -> {
                sendingView?.visibility = View.GONE
                resendView?.visibility = View.VISIBLE
                // The listener is set again on every bind, so on a recycled holder it resends the
                // message bound now.
                resendView?.click { resendCallback?.invoke(message) }
            }

            else -> {
                sendingView?.visibility = View.VISIBLE
                resendView?.visibility = View.GONE
            }
        }
    }

    abstract fun getContentView(helper: BaseViewHolder): View?

    open fun getSendingView(helper: BaseViewHolder): View? = null

    open fun getResendView(helper: BaseViewHolder): View? = null

    open fun hasBubbleBg(): Boolean = true

    open fun isUserMassage(): Boolean = true
}
