/*
 * Shows a drawer popup with a task tab and a tips tab, each backed by a lazily created fragment
 * that lives in the host activity's fragment manager. switchPage first updates which tab view is
 * selected and then swaps fragments: it hides every attached TaskFragment or TipsFragment, then
 * shows or adds the chosen one in fl_container. Both fragments get the same VideoViewController,
 * so the popup's video methods act on whichever page is playing. The close button reports the
 * current tab and the tip type to closeCallback. beforeDismiss tells the selected fragment it has
 * been hidden.
 */
package cn.melberix.ui.tasktip.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import cn.melberix.cv.popup.core.DrawerPopupView
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.bean.Tip
import cn.melberix.ui.tasktip.core.api.VideoViewController
import cn.melberix.ui.tasktip.databinding.TtPopupTaskTipsBinding
import cn.melberix.ui.tasktip.fragment.TaskFragment
import cn.melberix.ui.tasktip.fragment.TipsFragment

class TaskTipsPopup @SuppressLint("ViewConstructor") constructor(
    context: Context,
    private val task: Task?,
    private val tips: List<Tip>?,
    private val hasNewUnlockedTip: Boolean,
    // 关闭时回传提示 Tab 的 tip_type（没有提示 Tab 时为 "无"），以及当前所在的 Tab（"任务" 或 "提示"）
    private val closeCallback: ((popup: TaskTipsPopup, view: View, tipType: String, tipCategory: String) -> Unit)?,
    getCacheVideoUrlCallback: (videoUrl: String?) -> String?,
) : DrawerPopupView(context) {

    companion object {
        private const val TAB_TASK = 0
        private const val TAB_TIPS = 1
    }

    private var binding: TtPopupTaskTipsBinding? = null
    /**
     * One controller is shared by both pages; switchFragment hands it to whichever fragment is
     * about to be shown.
     */
    private val videoViewController: VideoViewController = TipVideoViewController(context, getCacheVideoUrlCallback)
    /**
     * Created on first access, so a page that is never opened never builds its fragment.
     */
    private val taskFragment by lazy {
        TaskFragment.newInstance(task)
    }
    private val tipsFragment by lazy {
        TipsFragment.newInstance(tips, hasNewUnlockedTip)
    }

    /**
     * Collects the simple class names of every fragment attached to the host activity; the list is
     * empty when the context is not a FragmentActivity.
     */
    override fun getInternalFragmentNames(): MutableList<String> {
        val fragmentNames = mutableListOf<String>()
        (context as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { fragment ->
            fragmentNames.add(fragment.javaClass.simpleName)
        }
        return fragmentNames
    }

    override fun addInnerContent() {
        val binding = TtPopupTaskTipsBinding.inflate(LayoutInflater.from(context), drawerContentContainer, true)
        this.binding = binding
        binding.apply {
            // 调整宽度
            val layoutParams = root.layoutParams
            // Resizing only happens when popupInfo exists: height fills the parent, a positive
            // popupWidth sets the width, and a positive maxWidth caps it, e.g. popupWidth 900 with
            // maxWidth 720 gives 720.
            if (popupInfo != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                if (popupWidth > 0) {
                    layoutParams.width = popupWidth
                }
                if (maxWidth > 0) {
                    layoutParams.width = layoutParams.width.coerceAtMost(maxWidth)
                }
                root.layoutParams = layoutParams
            }
            // 事件处理
            tabTask.setOnClickListener {
                switchPage(TAB_TASK)
            }
            tabTips.setOnClickListener {
                switchPage(TAB_TIPS)
            }
            ivClose.setOnClickListener {
                // The category follows the task tab's selection state, so any state other than
                // "task selected" reports the tips label.
                val tipCategory = if (tabTask.isSelected) "任务" else "提示"
                val tipType =
                    if (tabTips.visibility == View.VISIBLE) tipsFragment.getTipType()
                    else "无"
                closeCallback?.invoke(this@TaskTipsPopup, it, tipType, tipCategory)
            }
            // 初始化Tab
            spaceTab.visibility = if (task != null && tips != null) View.VISIBLE else View.GONE
            tabTask.visibility = if (task != null) View.VISIBLE else View.GONE
            tabTips.visibility = if (tips != null || task == null) View.VISIBLE else View.GONE
            // Opens on tips whenever its tab is visible, so a popup with both opens on the tips
            // page.
            val initPage = if (tabTips.visibility == View.VISIBLE) TAB_TIPS else TAB_TASK
            switchPage(initPage)
        }
    }

    /**
     * Switches to the tips page first so the fragment is added and shown before it receives the
     * new tip.
     */
    fun addTip(tip: Tip) {
        switchPage(TAB_TIPS)
        tipsFragment.addTip(tip)
    }

    private fun switchPage(position: Int) {
        switchTab(position)
        switchFragment(position)
    }

    private fun switchTab(position: Int) {
        binding?.apply {
            tabTask.isSelected = position == TAB_TASK
            tabTips.isSelected = position == TAB_TIPS
        }
    }

    private fun switchFragment(position: Int) {
        // With a non-FragmentActivity context, the manager and transaction are null and the whole
        // method does nothing.
        val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        // Matching is by class name, so every TaskFragment or TipsFragment in the activity is
        // hidden, not only this popup's instances.
        fragmentManager?.fragments?.forEach { fragment ->
            val fragmentName = fragment.javaClass.name
            if (fragmentName == TaskFragment::class.java.name || fragmentName == TipsFragment::class.java.name) {
                transaction?.hide(fragment)
            }
        }
        if (position == TAB_TIPS) {
            // The controller is assigned before the fragment is shown or added, so it is in place
            // for the fragment's own lifecycle callbacks.
            tipsFragment.videoViewController = videoViewController
            if (tipsFragment.isAdded) {
                transaction?.show(tipsFragment)
            } else {
                transaction?.add(R.id.fl_container, tipsFragment)
            }
        } else {
            taskFragment.videoViewController = videoViewController
            if (taskFragment.isAdded) {
                transaction?.show(taskFragment)
            } else {
                transaction?.add(R.id.fl_container, taskFragment)
            }
        }
        // Commits even if the activity state was already saved, accepting that this change may be
        // lost on restore.
        transaction?.commitAllowingStateLoss()
    }

    fun isVideoPlaying(): Boolean = videoViewController.isPlaying()

    fun pauseVideo() = videoViewController.pauseCurrent()

    fun resumeVideo() = videoViewController.resumeCurrent()

    /**
     * Dismissing runs no fragment transaction, so the visible page is told directly that it is now
     * hidden; only the selected tab's fragment is notified.
     */
    override fun beforeDismiss() {
        super.beforeDismiss()
        if (binding?.tabTips?.isSelected == true) {
            tipsFragment.onHiddenChanged(true)
        } else if (binding?.tabTask?.isSelected == true) {
            taskFragment.onHiddenChanged(true)
        }
    }

}
