/*
 * Hosts CodeLabVideoFragment in a bare FragmentActivity with given CodeLabVideoData and checks the
 * complete button's label, whether the seek bar is enabled, and what the play-complete listener
 * receives. open commits the fragment at once, so its views can be looked up through the host
 * activity.
 */
package com.melberix.toolssdk

import android.widget.Button
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.fragment.codelab.video.CodeLabVideoFragment
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The CodeLab lesson video, opened with the page's video data; the learner finishes it by the complete button. */
@RunWith(RobolectricTestRunner::class)
class ToolsSdkCodeLabVideoTest {
    private fun open(data: CodeLabVideoData): Pair<FragmentActivity, CodeLabVideoFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CodeLabVideoFragment.getInstance(data)
        // commitNow runs the transaction before returning, so findViewById on the host already
        // sees the fragment's layout.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    @Test
    fun theFinalLessonVideoIsFinishedByTheCompleteButton() {
        val (host, fragment) = open(CodeLabVideoData("file:///android_asset/none.mp4", isFinal = true, enableSeek = false))
        val calls = mutableListOf<Pair<Boolean, Boolean>>()
        fragment.setPlayCompleteListener { done, click -> calls += done to click }
        val complete = host.findViewById<Button>(R.id.button_complete)
        assertEquals("完成学习", complete.text)
        assertFalse(host.findViewById<SeekBar>(R.id.progress_bar).isEnabled)
        assertFalse(fragment.isPlayFinish())
        complete.performClick()
        // Exactly one call, with done and click both true: the button finishes the video and is
        // reported as a click.
        assertEquals(listOf(true to true), calls)
        assertTrue(fragment.isPlayFinish())
    }

    @Test
    fun aLessonInTheMiddleOffersToContinueAndSeeksWhenDataSaysNothing() {
        // All three fields null: the fragment behaves as a lesson in the middle with seeking
        // allowed, as the next two checks show.
        val (host, _) = open(CodeLabVideoData(null, isFinal = null, enableSeek = null))
        assertEquals("继续学习", host.findViewById<Button>(R.id.button_complete).text)
        assertTrue(host.findViewById<SeekBar>(R.id.progress_bar).isEnabled)
    }
}
