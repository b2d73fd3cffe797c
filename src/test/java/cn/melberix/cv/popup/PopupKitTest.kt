package cn.melberix.cv.popup

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupPriority
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupStatus
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.nemo.commonui.BaseNemoUIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Popups, the popup queue and guides, shown on a real activity window: the app's own kit
 * (cn.melberix.cv.popup, com.nemo.commonui) and the replacements of XPopup and GuideView.
 */
@RunWith(RobolectricTestRunner::class)
class PopupKitTest {
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun tapCorner(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, 1f, 1f)
        touch(view, MotionEvent.ACTION_UP, 1f, 1f)
    }

    private fun pressBack(view: View) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** A centred card the way the app writes one: its text view is added in onCreate. */
    private class Card(context: Context, val label: String) : CenterPopupView(context) {
        override fun onCreate() {
            super.onCreate()
            (popupContentView as ViewGroup).addView(TextView(context).apply { text = label }, 300, 200)
        }
    }

    // The home popup queue shows its popups one at a time, the most important first, and
    // only while the screen is resumed.
    @Test
    fun popupQueueShowsOneAtATimeInPriorityOrder() {
        val controller = activity()
        val host = controller.get()
        val shown = mutableListOf<String>()
        val manager = CuPopupManager().bindLifecycle(host.lifecycle)
        val cards = listOf("low" to PopupPriority.LOW, "high" to PopupPriority.HIGH, "middle" to PopupPriority.MIDDLE)
            .map { (label, priority) ->
                Card(host, label).also { card ->
                    manager.addComponent(card, PopupOptions().isViewMode(true).setOnShowCallback { shown += card.label }, priority)
                }
            }
        manager.start()
        idle()
        assertEquals(listOf("high"), shown)
        assertEquals(listOf(false, true, false), cards.map { it.isShow() })

        controller.pause()
        cards[1].dismiss()
        idle()
        assertEquals(listOf("high"), shown)
        assertTrue(cards.none { it.isShow() })

        controller.resume()
        idle()
        assertEquals(listOf("high", "middle"), shown)
        tapCorner(cards[2])
        idle()
        assertEquals(listOf("high", "middle", "low"), shown)
        assertSame(host.window.decorView, cards[0].parent)
    }

    // A show queued from another thread and cut off by a pause comes back on resume; the queue is
    // not left blocked.
    @Test
    fun popupQueuedFromAnotherThreadShowsAfterAPause() {
        val controller = activity()
        val card = Card(controller.get(), "late")
        val manager = CuPopupManager().bindLifecycle(controller.get().lifecycle)
            .addComponent(card, PopupOptions().isViewMode(true))
        Thread { manager.start() }.apply { start(); join() }
        controller.pause()
        controller.resume()
        idle()
        assertTrue(card.isShow())
    }

    // A popup built the app's way (CvPopup.with ... asCustom ... show) opens in its own window,
    // reports that it shows, and calls the caller's callbacks; an outside tap dismisses it.
    @Test
    fun cvPopupShowsOnTheActivityAndCallsBackOnDismiss() {
        val host = activity().get()
        val card = Card(host, "hello")
        val events = mutableListOf<String>()
        val popup = CvPopup.with(host).config(
            PopupOptions().dismissOnBackPressed(false)
                .setOnShowCallback { events += "show" }
                .setOnDismissCallback { assertSame(card, it); events += "dismiss" }
        ).asCustom(card).show()
        idle()
        assertTrue(popup.isShow())
        assertTrue(card.isAttachedToWindow)
        assertEquals("hello", (card.popupContentView as ViewGroup).let { (it.getChildAt(0) as TextView).text })
        assertEquals(listOf("show"), events)

        pressBack(card)
        idle()
        assertTrue(popup.isShow())

        tapCorner(card)
        idle()
        assertFalse(popup.isShow())
        assertFalse(card.isAttachedToWindow)
        assertEquals(listOf("show", "dismiss"), events)
    }

    // CustomComponent puts the queue's listener in front of the caller's dismiss callback, so
    // both run, the queue first.
    @Test
    fun queuedPopupKeepsTheCallersDismissCallback() {
        val host = activity().get()
        val calls = mutableListOf<String>()
        val manager = CuPopupManager().bindLifecycle(host.lifecycle)
        val card = Card(host, "one")
        val later = Card(host, "two")
        manager.addComponent(card, PopupOptions().isViewMode(true).setOnDismissCallback { calls += "caller, next showing: ${later.isShow()}" })
        manager.addComponent(later, PopupOptions().isViewMode(true))
        manager.start()
        idle()
        assertTrue(manager.isShowComponent())
        card.dismiss()
        idle()
        assertEquals(listOf("caller, next showing: true"), calls)
        assertTrue(later.isShow())
    }

    // A popup the queue holds more than once, with its caller's options, shows each time: the
    // listeners of its earlier showings do not close it again.
    @Test
    fun popupQueuedThreeTimesShowsTheThirdTime() {
        val host = activity().get()
        val card = Card(host, "again")
        var closed = 0
        val again = cn.melberix.cv.popup.sample.CustomComponent(card, PopupOptions().isViewMode(true).setOnDismissCallback { closed++ }, PopupPriority.MIDDLE)
        val manager = CuPopupManager().bindLifecycle(host.lifecycle)
        repeat(3) { manager.addComponent(again) }
        manager.start()
        idle()
        card.dismiss()
        idle()
        assertTrue(card.isShow())
        card.dismiss()
        idle()
        assertTrue(card.isShow())
        assertEquals(2, closed)
    }

    // The XPopup replacement: a builder-made popup goes through Showing, Show, Dismissing and
    // Dismiss, calls the SimpleCallback hooks in order, and is destroyed after dismissal when
    // asked to.
    @Test
    fun xpopupReportsItsStatusAndCallsItsCallbacks() {
        val host = activity().get()
        val events = mutableListOf<String>()
        val popup = object : FullScreenPopupView(host) {
            init {
                addView(TextView(host))
            }

            override fun onDestroy() {
                events += "destroy"
            }
        }
        XPopup.Builder(host).isViewMode(true).isDestroyOnDismiss(true)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .setPopupCallback(object : SimpleCallback() {
                override fun onCreated(popupView: com.lxj.xpopup.core.BasePopupView) { events += "created" }
                override fun onShow(popupView: com.lxj.xpopup.core.BasePopupView) { events += "show" }
                override fun onDismiss(popupView: com.lxj.xpopup.core.BasePopupView) { events += "dismiss" }
            })
            .asCustom(popup).show()
        assertEquals(PopupStatus.Showing, popup.popupStatus)
        idle()
        assertEquals(PopupStatus.Show, popup.popupStatus)
        assertSame(host.window.decorView, popup.parent)

        pressBack(popup)
        assertEquals(PopupStatus.Dismissing, popup.popupStatus)
        idle()
        assertTrue(popup.isDismiss)
        assertNull(popup.parent)
        assertEquals(listOf("created", "show", "dismiss", "destroy"), events)
    }

    // Dismissing the dialog a builder-made popup sits in dismisses the popup, with its callbacks.
    @Test
    fun xpopupDialogDismissGoesThroughThePopup() {
        val host = activity().get()
        var dismissed = 0
        val popup = XPopup.Builder(host).dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: com.lxj.xpopup.core.BasePopupView) { dismissed++ }
            })
            .asCustom(com.lxj.xpopup.core.CenterPopupView(host)).show()
        idle()
        assertTrue(popup.dialog.isShowing)
        tapCorner(popup)
        idle()
        assertTrue(popup.isShow)

        popup.dialog.dismiss()
        idle()
        assertFalse(popup.dialog.isShowing)
        assertEquals(PopupStatus.Dismiss, popup.popupStatus)
        assertEquals(1, dismissed)
    }

    // The creative center's popups (com.nemo.commonui) attach to their activity's window.
    @Test
    fun nemoPopupAttachesToItsActivity() {
        val host = Robolectric.buildActivity(BaseNemoUIActivity::class.java).setup().get()
        val popup = object : com.nemo.commonui.xpopup.impl.FullScreenPopupView(host) {
            init {
                addView(TextView(host))
            }
        }
        com.nemo.commonui.xpopup.XPopup.Builder(host)
            .popupAnimation(com.nemo.commonui.xpopup.enums.PopupAnimation.NoAnimation)
            .asCustom(popup).show()
        idle()
        assertSame(host.window.decorView, popup.parent)
        assertEquals(com.nemo.commonui.xpopup.enums.PopupStatus.Show, popup.popupStatus)
        pressBack(popup)
        idle()
        assertTrue(popup.isDismiss)
        assertNull(popup.parent)
    }

    // A guide masks the window, leaves its target visible and puts its component under it; a tap
    // elsewhere ends it.
    @Test
    fun guideAttachesToItsTarget() {
        val host = activity().get()
        val target = View(host)
        host.setContentView(FrameLayout(host).apply {
            addView(target, FrameLayout.LayoutParams(200, 100).apply { leftMargin = 50; topMargin = 300 })
        })
        idle()
        val tip = TextView(host).apply { text = "tap here" }
        val events = mutableListOf<String>()
        val guide = GuideBuilder().setTargetView(target).setAlpha(127).setAutoDismiss(true)
            .addComponent(object : Component {
                override fun getView(inflater: LayoutInflater?): View = tip
                override fun getAnchor() = 4
                override fun getFitPosition() = 16
                override fun getXOffset() = 0
                override fun getYOffset() = 0
            })
            .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() { events += "shown" }
                override fun onDismiss() { events += "dismiss" }
            }).createGuide()
        guide.show(host)
        idle()
        val mask = tip.parent as View
        assertSame(host.window.decorView, mask.parent)
        val targetAt = IntArray(2).also { target.getLocationInWindow(it) }
        val tipAt = IntArray(2).also { tip.getLocationInWindow(it) }
        assertEquals(targetAt[0], tipAt[0])
        assertEquals(targetAt[1], tipAt[1] + tip.height)
        assertEquals(listOf("shown"), events)

        tapCorner(mask)
        idle()
        assertNull(mask.parent)
        assertEquals(listOf("shown", "dismiss"), events)
    }
}
