/*
 * Builds a collapsible header with a back button, title, description, teacher avatar and a
 * course-period list shown over a background and shadow. Clicks on the toggle area, collapsed
 * control or shadow call toggleColCtrl. It flips isOpenCp, swaps the icons, animates the panel and
 * tells iColCtrlListener. updateData fills the list, and its items are bound with
 * iRefreshListener. showMiddle switches between the expanded and collapsed title sets as the
 * scroll alpha changes. It records the result in shouldBgShow, which decides whether updateData
 * may change the expanded control.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.sourcespace.adapter.SsCpItemViewBinder
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponseItem
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.anim.TitleBarAnimatorController
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter

class SsHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Every method has an empty default, so implementers override only the callbacks they need.
     */
    interface IColCtrlListener {
        fun onClickColBack(view: View) {}
        fun onToggleCoursePeriodSelector(show: Boolean) {}
        fun onClickTeacherAvatar(view: View) {}
    }

    interface IRefreshListener {
        fun onRefreshSourceSpace(clickItem: CoursePeriodListResponseItem, currentTitle: String, currentDesc: String) {}
    }

    var iColCtrlListener: IColCtrlListener? = null
    var iRefreshListener: IRefreshListener? = null

    /**
     * Starts true, but the toggleColCtrl call in init flips it, so the panel starts closed.
     */
    private var isOpenCp = true
    /**
     * True while the expanded title set is showing; set by showMiddle.
     */
    private var shouldBgShow = true
    private var ssHeadBack: ImageView? = null
    private var ssHeadTitle: FontTextView? = null
    private var ssHeadCtrl: ImageView? = null
    private var ssHeadCollapsingHeadTitle: FontTextView? = null
    private var ssHeadCollapsingHeadCtrl: ImageView? = null
    private var ssHeadDesc: FontTextView? = null
    private var ssHeadToggleArea: View? = null
    private var ssHeadTeacherAvatar: ImageView? = null
    private var ssHeadCpShadow: View? = null

    private var ssHeadCpBg: RelativeLayout? = null
    private var ssHeadCpContent: RecyclerView? = null
    private var ssHeadCpAdapter: MultiTypeAdapter? = null

    init {
        View.inflate(context, R.layout.ss_head_view, this)

        ssHeadBack = findViewById(R.id.ssHeadBack)
        ssHeadTitle = findViewById(R.id.ssHeadTitle)
        ssHeadCtrl = findViewById(R.id.ssHeadCtrl)
        ssHeadCollapsingHeadTitle = findViewById(R.id.ssHeadCollapsingTitle)
        ssHeadCollapsingHeadCtrl = findViewById(R.id.ssHeadCollapsingCtrl)
        ssHeadDesc = findViewById(R.id.ssHeadDesc)
        ssHeadToggleArea = findViewById(R.id.ssHeadToggleArea)
        ssHeadTeacherAvatar = findViewById(R.id.ssHeadTeacherAvatar)
        ssHeadCpShadow = findViewById(R.id.ssHeadCpShadow)

        ssHeadCpBg = findViewById(R.id.ssHeadCpBg)
        ssHeadCpContent = findViewById(R.id.ssHeadCpContent)

        // At this point no adapter is attached, so the single-item guard cannot block this first
        // toggle.
        toggleColCtrl()

        ssHeadBack?.click {
            iColCtrlListener?.onClickColBack(it)
        }

        ssHeadToggleArea?.click {
            toggleColCtrl()
        }

        ssHeadCollapsingHeadCtrl?.click {
            toggleColCtrl()
        }

        ssHeadTeacherAvatar?.click {
            iColCtrlListener?.onClickTeacherAvatar(it)
        }

        ssHeadCpShadow?.click {
            toggleColCtrl()
        }
    }

    fun updateData(list: List<CoursePeriodListResponseItem>?) {
        if(list ==null) return
        if(shouldBgShow) {
            // Example: one period hides the control and three show it. When collapsed, showMiddle
            // keeps this control gone instead.
            ssHeadCtrl?.visibility = if(list.size <= 1) View.GONE else View.VISIBLE
        }

        ssHeadCpContent?.run {
            // The adapter is built only on the first call. The binder gets the value
            // iRefreshListener has at that moment, so set the listener before the first
            // updateData.
            if (adapter == null) {
                ssHeadCpAdapter = MultiTypeAdapter().apply {
                    register(CoursePeriodListResponseItem::class.java, SsCpItemViewBinder(iRefreshListener))
                }
                ssHeadCpContent?.run {
                    vertical(2)
                    adapter = ssHeadCpAdapter
                }
            }
            (adapter as MultiTypeAdapter).run {
                items = list
                notifyDataSetChanged()
            }
        }
    }

    fun toggleColCtrl() {
        // A single course period has nothing to toggle between
        if (ssHeadCpContent?.adapter != null && ssHeadCpContent?.adapter?.itemCount == 1) return
        isOpenCp = !isOpenCp
        ssHeadCtrl?.load(if (isOpenCp) R.drawable.ss_close else R.drawable.ss_open)
        // Both controls show ss_close while open and ss_open while closed.
        ssHeadCollapsingHeadCtrl?.load(if (!isOpenCp) R.drawable.ss_open else R.drawable.ss_close)
        updateUI(isOpenCp)
        // The listener is told after the animation has started or been queued.
        iColCtrlListener?.onToggleCoursePeriodSelector(isOpenCp)
    }

    private fun updateUI(isOpenCp: Boolean) {
        // A new controller is made on each call, and the layout must contain ssHeadToggleArea or
        // this throws.
        val titleBarAnimatorController = TitleBarAnimatorController(ssHeadCpBg, ssHeadCpContent, ssHeadToggleArea!!)
        if (isOpenCp) {
            ssHeadCpBg?.visibility = VISIBLE
            ssHeadCpShadow?.visibility = VISIBLE
            ssHeadCpBg?.run {
                // Starting the animation is posted so it runs after the visibility change above
                // has been queued for layout.
                post {
                    titleBarAnimatorController.start()
                }
            }
        } else {
            // The shadow is hidden at once, while closing the background is left to the
            // controller.
            titleBarAnimatorController.close()
            ssHeadCpShadow?.visibility = GONE
        }


    }

    /**
     * Both titles get the same text, so switching sets in showMiddle never shows stale text.
     */
    fun updateColTitle(title: String) {
        ssHeadTitle?.text = title
        ssHeadCollapsingHeadTitle?.text = title
    }

    fun updateColDesc(desc: String) {
        ssHeadDesc?.text = desc
    }

    /**
     * The avatar is made visible again even after goneTeacherAvatarVisibility, then loaded as a
     * circle.
     */
    fun updateTeacherAvatar(avatarUrl: String?) {
        ssHeadTeacherAvatar?.visibility = VISIBLE
        ssHeadTeacherAvatar?.load(avatarUrl, isCircle = true)
    }

    fun goneTeacherAvatarVisibility() {
        ssHeadTeacherAvatar?.visibility = GONE
    }

    fun showMiddle(alpha: Float) {
        // Example: alpha 0.95 gives the collapsed set, while alpha 0.9 exactly keeps the expanded
        // set. INVISIBLE keeps the expanded views' space in the layout.
        if(alpha > 0.9f) {
            shouldBgShow = false
            ssHeadTitle?.visibility = INVISIBLE
            ssHeadCtrl?.visibility = GONE
            ssHeadDesc?.visibility = INVISIBLE
            ssHeadCollapsingHeadTitle?.visibility = VISIBLE
            // Elvis binds tighter than >, so a missing adapter counts as 0 items. Two or more
            // periods show the control; one period hides it.
            ssHeadCollapsingHeadCtrl?.visibility = if (ssHeadCpContent?.adapter?.itemCount ?: 0 > 1) VISIBLE else GONE
        } else {
            shouldBgShow = true
            ssHeadTitle?.visibility = VISIBLE
            ssHeadCtrl?.visibility = if (ssHeadCpContent?.adapter?.itemCount ?: 0 > 1) VISIBLE else GONE
            ssHeadDesc?.visibility = VISIBLE
            ssHeadCollapsingHeadTitle?.visibility = INVISIBLE
            ssHeadCollapsingHeadCtrl?.visibility = GONE
        }
    }

}
