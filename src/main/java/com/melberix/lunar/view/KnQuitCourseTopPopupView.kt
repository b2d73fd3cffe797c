/*
 * Shows a top panel on the course page: a content bar slides down from above while a backdrop
 * fades in, and taps on its buttons go to callbacks set from outside. After the first layout pass
 * the bar's measured height is stored and used as the hidden offset, so show() and dismiss()
 * animate translationY between minus that height and zero over 300 ms. Taps on share and the
 * assist toggle go to KnClickCallback when one is set and to KnQuitCallback otherwise. The other
 * buttons go only to KnQuitCallback. The constructor flags set the submit label and the share and
 * submit visibility once, during init.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.melberix.lunar.R
import com.melberix.lunar.componentbase.tools.click

/**
 * 课程页顶部功能模块
 */
class KnQuitCourseTopPopupView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        // 是否支持编程课程 true：支持 false:不支持
        var isSupportEngineCourse: Boolean = false,
        // 是否展示提交作品按钮
        val needShowSubmitWorkBtn: Boolean = true,
        // 是否展示分享按钮
        val showShare: Boolean = true
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Measured height of the top bar, recorded once after the first layout. It stays 0 until then,
     * so show() or dismiss() called earlier animate with no vertical offset.
     */
    private var originalTopBgHeight = 0
    var showAssistButton = false

    init {
        // Inflating with attachToRoot true adds the children to this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(com.melberix.lunarb2c.R.layout.view_kn_quit_course, this, true)
        // Tapping the dimmed backdrop closes the panel.
        findViewById<View>(R.id.v_quit_bg)?.setOnClickListener {
            this.dismiss()
        }

        // The height is only known after layout, so the listener removes itself on its first call.
        // It then records the height, moves the bar up by that amount, makes the backdrop
        // transparent and hides the whole view. The panel therefore starts hidden and needs show()
        // to appear.
        findViewById<ConstraintLayout>(R.id.cl_top_popup_view)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<ConstraintLayout>(R.id.cl_top_popup_view)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // If the bar cannot be found, 1 is stored as the height.
                originalTopBgHeight = findViewById<ConstraintLayout>(R.id.cl_top_popup_view)?.measuredHeight ?: 1
                findViewById<ConstraintLayout>(R.id.cl_top_popup_view)?.translationY = -originalTopBgHeight.toFloat()
                findViewById<View>(R.id.v_quit_bg)?.alpha = 0F
                this@KnQuitCourseTopPopupView.visibility = View.GONE
            }
        })


        // The label is chosen once from the constructor flag, and later changes to
        // isSupportEngineCourse do not update it.
        findViewById<FontTextView>(R.id.tv_quit_submit_content).text = (if (isSupportEngineCourse) "提交程序" else "提交作品")

        // Quit starts the close animation before it notifies the callback.
        findViewById<View>(R.id.v_quit).click {
            dismiss()
            knClickCallback?.knQuit(it)
        }
        findViewById<View>(R.id.v_quit_submit).click {
            knClickCallback?.knQuitSubmit(it)
        }
        findViewById<View>(R.id.v_quit_share).click {
            // onShare returns Unit, so the elvis falls back to KnQuitCallback only when no
            // KnClickCallback is set.
            clickCallback?.onShare() ?: knClickCallback?.knQuitShare(it)
        }
        findViewById<View>(R.id.v_quit_share).visibility = if (showShare) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_quit_redo).click {
            knClickCallback?.knQuitRedo(it)
        }
        findViewById<View>(R.id.v_feedback).click {
            knClickCallback?.knFeedback(it)
        }

        // The three assist views take their first visibility from showAssistButton as it stands
        // during construction. setKnChangeAssistVisible changes them later.
        if (showAssistButton) {
            findViewById<View>(R.id.v_change_assist).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_change_assist_icon).visibility = View.VISIBLE
            findViewById<FontTextView>(R.id.tv_change_assist_content).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.v_change_assist).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_change_assist_icon).visibility = View.GONE
            findViewById<FontTextView>(R.id.tv_change_assist_content).visibility = View.GONE
        }
        // 如果辅助按钮可见则具体点击状态由外部控制，这里只控制可见性就行了
        findViewById<View>(R.id.v_change_assist).click {
            // This uses the same fallback as share, and the fallback receives the assist label
            // view so the caller can change its text.
            clickCallback?.onChangeAssistVisible()
                ?: knClickCallback?.knChangeAssistVisible(findViewById<FontTextView>(R.id.tv_change_assist_content))
        }

        // Setting the Group's visibility shows or hides every view it references at once.
        findViewById<Group>(R.id.group_submit).visibility = if (needShowSubmitWorkBtn.not()) View.GONE else View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the KnQuitCallback reference is dropped on detach, and clickCallback keeps whatever
        // was set.
        knClickCallback = null
    }

    /**
     * 学伴开关、全屏、分享的回调；设置后学伴开关与分享走它，不再走 KnQuitCallback 的对应方法。
     */
    interface KnClickCallback {
        fun onChangeAssistVisible()
        fun onChangeAssistVisibleNoRecord()
        fun onFullScreen()
        fun onShare()
    }

    /**
     * Assigned through setKnClickCallback. While it is non-null it takes share and assist taps.
     */
    private var clickCallback: KnClickCallback? = null

    fun setKnClickCallback(callback: KnClickCallback?) {
        clickCallback = callback
    }

    interface KnQuitCallback {
        fun knQuit(view: View)
        fun knQuitSubmit(view: View)
        fun knQuitShare(view: View)
        fun knQuitRedo(view: View)
        fun knChangeAssistVisible(view: TextView) {}
        fun knFeedback(view: View)
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun dismiss() {
        // Returns without animating if the bar is not in the layout.
        findViewById<ConstraintLayout>(R.id.cl_top_popup_view) ?: return
        // Slides the bar from 0 up to -originalTopBgHeight while the backdrop fades from 1 to 0.
        // For example, a 200 px bar ends at -200. The properties are named by string, which is why
        // the lint check is suppressed.
        val objectAnimatorRemove = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ConstraintLayout>(R.id.cl_top_popup_view),
                PropertyValuesHolder.ofFloat("translationY", 0f, -originalTopBgHeight.toFloat()))

        val objectAnimatorAlpha = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<View>(R.id.v_quit_bg),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )

        AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The view is set to GONE only when the animation ends, so the slide-out stays
                    // visible while it runs.
                    this@KnQuitCourseTopPopupView.visibility = View.GONE
                }
            })
            duration = 300
            playTogether(objectAnimatorRemove, objectAnimatorAlpha)
            start()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun show() {
        // Mirrors dismiss(): the bar moves from -originalTopBgHeight down to 0 and the backdrop
        // fades from 0 to 1.
        findViewById<ConstraintLayout>(R.id.cl_top_popup_view) ?: return
        val objectAnimatorRemove = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ConstraintLayout>(R.id.cl_top_popup_view),
                PropertyValuesHolder.ofFloat("translationY", -originalTopBgHeight.toFloat(), 0f))

        val objectAnimatorAlpha = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<View>(R.id.v_quit_bg),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )

        AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The view becomes VISIBLE when the animation starts, so the slide-in is drawn
                    // from its first frame.
                    this@KnQuitCourseTopPopupView.visibility = View.VISIBLE
                }
            })
            duration = 300
            playTogether(objectAnimatorRemove, objectAnimatorAlpha)
            start()
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to all
     * three assist views.
     */
    fun setKnChangeAssistVisible(visible: Int) {
        findViewById<View>(R.id.v_change_assist).visibility = visible
        findViewById<ImageView>(R.id.iv_change_assist_icon).visibility = visible
        findViewById<FontTextView>(R.id.tv_change_assist_content).visibility = visible
    }


    fun setKnChangeAssistTest(content: String){
        findViewById<FontTextView>(R.id.tv_change_assist_content)?.text = content
    }

    /**
     * Toggles the same submit group that init sets from needShowSubmitWorkBtn.
     */
    fun setShowSubmitWorkBtn(canShow: Boolean) {
        findViewById<Group>(R.id.group_submit).visibility = if (canShow) View.VISIBLE else View.GONE
    }

    /**
     * Receives the quit, submit, redo and feedback taps, plus share and assist when clickCallback
     * is null. It is cleared in onDetachedFromWindow.
     */
    var knClickCallback: KnQuitCallback? = null
}
