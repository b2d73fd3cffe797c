package cn.melberix.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import cn.melberix.core.CuKV
import cn.melberix.ui.tasktip.BubblePresenter
import cn.melberix.ui.tasktip.CourseTipManager
import cn.melberix.ui.tasktip.ITaskTip
import cn.melberix.ui.tasktip.OnInterceptBubblePresent
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.core.TaskPopup
import cn.melberix.ui.tasktip.core.TaskTipsController
import cn.melberix.ui.tasktip.core.TaskTipsPopup
import cn.melberix.ui.tasktip.core.TipGuidePopup
import cn.melberix.ui.tasktip.fragment.TipsFragment
import cn.melberix.ui.web.MelberixWebConfig
import cn.melberix.ui.web.WebViewPool
import cn.melberix.ui.web.base.BaseWebActivity
import cn.melberix.ui.web.broadcast.WebViewInitBroadcast
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * cn.melberix.ui: task tips inside a course step (the step fragments drive CourseTipManager
 * through ITaskTip) and the web view pool with its config.
 */
@RunWith(RobolectricTestRunner::class)
class MelberixUiTest {
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun activity(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private inline fun <reified T : View> Activity.popups(): List<T> =
        (window.decorView as ViewGroup).let { d -> (0 until d.childCount).map(d::getChildAt).filterIsInstance<T>() }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The step's side of the tips, as the course step fragments implement it. */
    private class StepTaskTip(
        private val showTask: Boolean,
        private val preKey: String,
        private val showGuide: Boolean = false
    ) : ITaskTip {
        val events = mutableListOf<String>()
        override fun getCacheVideo(video: String): String? = null
        override fun shouldShowTaskPopup() = showTask
        override fun shouldShowTipGuide() = showGuide
        override fun getTaskTipViewRect(callback: (Rect?) -> Unit) = callback(Rect(600, 100, 660, 160))
        override fun getTipUnlockPreKey() = preKey
        override fun onTaskAppear() { events += "taskAppear" }
        override fun onTaskDismiss(duration: Long) { events += "taskDismiss" }
        override fun onTipFeedbackClick(like: Boolean?, qid: String?, content: String) {}
        override fun onTipsOpen() { events += "tipsOpen" }
        override fun onTipsClose() { events += "tipsClose" }
        override fun lastUnlockedTipCompleteUnlocking() { events += "allUnlocked" }
        override fun onNewTipBubbleAppear(noOpsTime: Int?) { events += "bubble$noOpsTime" }
        override fun onNewTipUnlock(noOpsTime: Int?) { events += "unlock$noOpsTime" }
        override fun onNoOperationClick(duration: Int) { events += "noOperation$duration" }
    }

    private val tipsJson = """[{"seq":1,"triggerType":1,"materialType":1},{"seq":2,"triggerType":2,"noOpsTime":3,"materialType":1}]"""

    // The task popup opens the step, the guide bubble follows it, idle time unlocks the next
    // tip (stored, announced with a bubble) and the tips drawer then lists it.
    @Test
    fun taskTipsAdvance() {
        val activity = activity()
        val step = StepTaskTip(showTask = true, preKey = "cp21", showGuide = true)
        val manager = CourseTipManager(activity, step, """{"taskDescribe":"画一只小猫"}""", tipsJson)
        var finished = false
        manager.onTaskTipReady { finished = true }
        idle()
        val task = activity.popups<TaskPopup>().single()
        assertTrue(task.texts().contains("画一只小猫"))
        assertEquals(listOf("taskAppear"), step.events)

        task.findViewById<View>(R.id.iv_close).performClick()
        idle()
        assertTrue(finished)
        assertTrue(activity.popups<TaskPopup>().isEmpty())
        assertEquals(activity.getString(R.string.tt_guide), activity.popups<TipGuidePopup>().single().texts().single())

        idle(3000)
        assertEquals(listOf("taskAppear", "taskDismiss", "unlock3", "bubble3"), step.events)
        assertTrue(CuKV.get("kv_db_file_name").getBoolean(TaskTipsController.kvDbKey("cp21", 2), false))
        assertEquals(activity.getString(R.string.tt_new_unlocked_tip), activity.popups<TipGuidePopup>().single().texts().single())

        manager.onClickTipsView()
        idle()
        val drawer = activity.popups<TaskTipsPopup>().single()
        assertTrue(drawer.findViewById<View>(R.id.tab_tips).isSelected)
        val tips = (activity as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<TipsFragment>().single()
        assertTrue(tips.view!!.texts().containsAll(listOf("提示1", "提示2")))
        assertEquals("tipsOpen", step.events.last())
    }

    // A tip the learner unlocked earlier in this step is listed at once and never timed again.
    @Test
    fun tipUnlockedEarlierIsListedWithoutTiming() {
        val activity = activity()
        CuKV.init(cn.melberix.core.DataStoreFactory(), activity)
        CuKV.get("kv_db_file_name").putBoolean(TaskTipsController.kvDbKey("earlier", 2), true)
        val step = StepTaskTip(showTask = false, preKey = "earlier")
        val manager = CourseTipManager(activity, step, null, tipsJson)
        var finished = false
        manager.onTaskTipReady { finished = true }
        idle(5000)
        assertTrue(finished)
        assertTrue(activity.popups<TaskPopup>().isEmpty())
        assertTrue(step.events.isEmpty())

        manager.onClickTipsView()
        idle()
        val tips = (activity as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<TipsFragment>().single()
        assertTrue(tips.view!!.texts().containsAll(listOf("提示1", "提示2")))
        // Only the task tab is hidden: there is no task.
        assertEquals(View.GONE, activity.popups<TaskTipsPopup>().single().findViewById<View>(R.id.tab_task).visibility)
    }

    // New-tip bubbles never stack: a tip unlocked while one is up is not announced, and closing the
    // last bubble once every tip is unlocked completes the unlocking.
    @Test
    fun newTipBubblesDoNotStack() {
        val activity = activity()
        val step = StepTaskTip(showTask = false, preKey = "stack")
        val manager = CourseTipManager(activity, step, null,
            """[{"seq":1,"triggerType":2,"noOpsTime":1},{"seq":2,"triggerType":2,"noOpsTime":2}]""")
        manager.onTaskTipReady()
        idle(4000)
        assertEquals(listOf("unlock1", "bubble1", "unlock2"), step.events)
        assertEquals(1, activity.popups<TipGuidePopup>().size)

        manager.onStepHide()
        idle()
        assertTrue(activity.popups<TipGuidePopup>().isEmpty())
        assertEquals("allUnlocked", step.events.last())
    }

    // A step that holds bubbles back (a resident task bar) shows the guide only when it says so.
    @Test
    fun interceptedBubbleWaitsForThePresenter() {
        val activity = activity()
        val step = StepTaskTip(showTask = true, preKey = "intercept", showGuide = true)
        val manager = CourseTipManager(activity, step, """{"taskDescribe":"t"}""", "[]")
        val held = mutableListOf<BubblePresenter>()
        manager.setOnInterceptBubblePresenter(object : OnInterceptBubblePresent {
            override fun intercept(presenter: BubblePresenter) { held += presenter }
        })
        manager.onTaskTipReady()
        idle()
        activity.popups<TaskPopup>().single().findViewById<View>(R.id.iv_close).performClick()
        idle()
        assertTrue(activity.popups<TipGuidePopup>().isEmpty())
        held.single().show()
        idle()
        assertEquals(1, activity.popups<TipGuidePopup>().size)
    }

    // A task that can't be read shows no popup; the step goes on at once.
    @Test
    fun unreadableTaskSkipsThePopup() {
        val activity = activity()
        val step = StepTaskTip(showTask = true, preKey = "broken")
        var finished = false
        CourseTipManager(activity, step, "{not json", tipsJson).onTaskTipReady { finished = true }
        idle()
        assertTrue(finished)
        assertTrue(activity.popups<TaskPopup>().isEmpty())
        assertTrue(step.events.isEmpty())
    }

    class WebPage : BaseWebActivity<ViewBinding>() {
        val webView get() = mWebView
        override fun bindingView() = object : ViewBinding {
            private val root = android.widget.FrameLayout(this@WebPage)
            override fun getRoot() = root
        }
        override fun initView() {
            setContentView(mBinding.root)
            (mBinding.root as ViewGroup).addView(mWebView)
        }
        override fun initData() {}
    }

    // The pool is filled by its broadcast; a page takes a configured web view from it and
    // hands it back when the page is destroyed.
    @Test
    fun webViewFromPoolIsConfiguredAndReturned() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        MelberixWebConfig.customUserAgentSuffix = "Mobile_Lunar_b2c/2.9.5"
        WebViewInitBroadcast().onReceive(app, Intent())
        val pool = WebViewPool.getInstance()
        val page = Robolectric.buildActivity(WebPage::class.java).setup()
        val webView = page.get().webView
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.userAgentString.endsWith(" Mobile_Lunar_b2c/2.9.5"))
        assertSame(page.get(), (webView.context as android.content.MutableContextWrapper).baseContext)

        page.destroy()
        assertEquals(null, webView.parent)
        assertSame(app, (webView.context as android.content.MutableContextWrapper).baseContext)
        val taken = List(pool.maxPoolSize) { pool.getWebView(app) }
        assertSame(webView, taken.last())
        // Configured again on the way out, the suffix is not added twice.
        assertEquals(1, webView.settings.userAgentString.split("Mobile_Lunar_b2c").size - 1)
        taken.forEach(pool::recycle)
    }

    // The server's switch turns X5 off for every web view (system WebView forced) and back on.
    @Test
    fun serverSwitchForcesSystemWebView() {
        MelberixWebConfig.enableX5FromServer(false)
        assertFalse(MelberixWebConfig.isEnableX5)
        assertTrue(QbSdk.getIsSysWebViewForcedByOuter())
        MelberixWebConfig.enableX5FromServer(true)
        assertTrue(MelberixWebConfig.isEnableX5)
        assertFalse(QbSdk.getIsSysWebViewForcedByOuter())
    }
}
