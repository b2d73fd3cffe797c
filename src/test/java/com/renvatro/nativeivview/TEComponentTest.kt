/*
 * Tests three interactive-video components under Robolectric and records each Component.Listener
 * call as a string in calls. The passive and numval components are triggered by calling eventIn
 * directly. Every component comes from component(), which fixes event id e1 and active_skip_time
 * 2.5 and sets the choice, judge condition and numeric triggers. The shared global value score is
 * 3.0, so each trigger below is judged against 3.0. The long-press test builds the view instead
 * and drives touches while advancing the main looper clock.
 */
package com.renvatro.nativeivview

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import com.renvatro.comment.model.EventActionInfoCallback
import com.renvatro.nativeivview.component.Component
import com.renvatro.nativeivview.component.te.TEComponentView
import com.renvatro.nativeivview.component.te.longpress.LongPressComponentView
import com.renvatro.nativeivview.component.te.numval.NumvalComponent
import com.renvatro.nativeivview.component.te.passive.PassiveComponent
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventFeature
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventGlobalVal
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventNumval
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventNumvalTriggers
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TEComponentTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = ArrayList<String>()
    private val listener = object : Component.Listener {
        override fun onVideoSeek(timeMs: Long) { calls += "seek $timeMs" }
        override fun onVideoPlay(play: Boolean) { calls += "play $play" }
        override fun onPassivePause() { calls += "pause" }
        override fun onOpenMiniprogram(miniprogram: String?, path: String?) {}
        override fun onEventCallback(callback: EventActionInfoCallback) { calls += "callback ${callback.event_id}" }
    }
    private val score = EventGlobalVal().apply { numval_list = listOf(EventNumval().apply { numval_id = "score"; value = 3.0 }) }
    private fun trigger(op: String, v: Double) = EventNumvalTriggers().apply { numval_id = "score"; operator = op; value = v }
    private fun component(choice: String, judge: String? = null, vararg triggers: EventNumvalTriggers) = EventComponent().apply {
        event_id = "e1"; feature = EventFeature().apply { this.choice = choice }; active_skip_time = 2.5
        judge_condition = judge; numval_triggers = triggers.toList()
    }

    @Test
    fun passiveComponentRunsItsFeatureWhenThePlayEntersTheEvent() {
        // With choice none and no triggers, entering at 1000 ms is expected to seek to 2500, which
        // is active_skip_time 2.5 in milliseconds, and then report e1.
        PassiveComponent(activity, 100f, 100f, score, component("none"), listener).eventIn(1000)
        assertEquals(listOf("seek 2500", "callback e1"), calls)
        calls.clear()
        // With score 3.0, gte 3.0 holds and lt 3.0 fails. Under judge "all" nothing is called.
        // Under "one" a single match is enough, so the pause choice calls onPassivePause and then
        // reports e1.
        PassiveComponent(activity, 100f, 100f, score, component("pause", "all", trigger("gte", 3.0), trigger("lt", 3.0)), listener).eventIn(1000)
        assertEquals(emptyList<String>(), calls)
        PassiveComponent(activity, 100f, 100f, score, component("pause", "one", trigger("gte", 3.0), trigger("lt", 3.0)), listener).eventIn(1000)
        assertEquals(listOf("pause", "callback e1"), calls)
    }

    @Test
    fun numvalComponentNeedsItsTriggersToMatch() {
        // Neither call produces anything. Unlike the passive component, a NumvalComponent with no
        // triggers does nothing, and eq 4.0 fails against 3.0.
        NumvalComponent(activity, 100f, 100f, score, component("play"), listener).eventIn(0)
        NumvalComponent(activity, 100f, 100f, score, component("play", "all", trigger("eq", 4.0)), listener).eventIn(0)
        assertEquals(emptyList<String>(), calls)
        // gt 2.0 and neq 4.0 both hold for 3.0, so judge all passes and play true is requested
        // before the callback.
        NumvalComponent(activity, 100f, 100f, score, component("play", "all", trigger("gt", 2.0), trigger("neq", 4.0)), listener).eventIn(0)
        assertEquals(listOf("play true", "callback e1"), calls)
    }

    @Test
    fun longPressFiresOnlyWhenHeldForTheWholeTime() {
        val comp = component("none").apply {
            longpress_time = 2
            options = listOf(EventOption().apply { option_id = "o1"; left = 10f; top = 10f; width = 40f; height = 20f })
        }
        // The 20 px asserted below equals the option width 40 scaled by 400/800.
        val view = LongPressComponentView(activity, 400f, 300f, 800f, 600f, score, comp)
        val pressed = ArrayList<Int>()
        view.setListener(TEComponentView.Listener { pressed += it })
        val option = view.getChildAt(0)
        assertEquals(20, option.layoutParams.width)
        // The event sits at x 1, y 1 inside the option, with down and event time 0.
        fun touch(action: Int) = option.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        val looper = shadowOf(Looper.getMainLooper())

        // A hold of 1500 ms released before the 2 s mark must cancel: even 3 more seconds of
        // looper time give no press.
        touch(MotionEvent.ACTION_DOWN)
        looper.idleFor(Duration.ofMillis(1500))
        touch(MotionEvent.ACTION_UP)
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(emptyList<Int>(), pressed)

        touch(MotionEvent.ACTION_DOWN)
        looper.idleFor(Duration.ofMillis(2000))
        // A full 2000 ms hold fires without waiting for ACTION_UP, and the listener receives 0 for
        // this single option.
        assertEquals(listOf(0), pressed)
    }
}
