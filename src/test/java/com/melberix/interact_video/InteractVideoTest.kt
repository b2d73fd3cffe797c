package com.melberix.interact_video

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.mediaplayer.HttpProxyCacheUtil
import com.google.gson.Gson
import com.melberix.interact_video.floatview.component.FloatViewGroup
import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.HistoryNode
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractEvent
import com.melberix.interact_video.interact.bean.InteractHandlerResp
import com.melberix.interact_video.interact.bean.SelectBranchStoryResp
import com.melberix.interact_video.interact.callback.SimpleDataStatisticsCallback
import com.melberix.interact_video.interact.callback.SimpleInteractViewCallback
import com.melberix.interact_video.utils.DownloadUtil
import com.melberix.interact_video.utils.ImageLoaderConfig
import com.melberix.interact_video.utils.InteractVideoMainProgressUtils
import com.prinetia.xzz.utils.Utils
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The interactive-video player (InteractVideoView over its helper) set up the way the course
 * pages do it: branch choice at a node, answering at a node, play speed, leaving and coming back;
 * plus the history, statistics and main-progress rules they rest on.
 * The "videos" are WAV tones, which the player decodes here; it plays them far faster than real time.
 */
@RunWith(RobolectricTestRunner::class)
class InteractVideoTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val stats = mutableListOf<Any>()

    @Before
    fun initLikeTheApp() {
        // as MainApplication does: utils, the video cache, image loading for the float views (and Hawk)
        Utils.init(activity.application)
        HttpProxyCacheUtil.getInstance().init(activity.application, false)
        ImageLoaderConfig.get().bindImageLoader(activity, object : ImageLoaderConfig.ImageLoaderListener {
            override fun loadImage(url: String?, imageView: ImageView?) {}
            override fun imagePreLoad(urls: MutableList<String>?) {}
        })
    }

    private fun wav(name: String, seconds: Double) = wavTone(activity.filesDir, name, seconds)

    /** The itv file: story s1 (long enough to be caught mid-play) has [node]; s2 goes on to s3, the last story. */
    private fun config(node: String, step: Boolean = false) = Gson().fromJson(
        """{"tanyueVersion":1,"uniqueId":"itv-${node.hashCode()}",
          "videos":{"v1":{"cdnUrl":"${wav("v1.wav", 120.0)}","duration":"120"},
                    "v2":{"cdnUrl":"${wav("v2.wav", 0.6)}","duration":"0.6"},
                    "v3":{"cdnUrl":"${wav("v3.wav", 0.6)}","duration":"0.6"}},
          "stories":[{"id":"s1","name":"开头","vidFilename":"v1","isStepVideo":$step,"timeNodes":[$node]},
            {"id":"s2","name":"左边","vidFilename":"v2","next":{"storyId":"s3"}},
            {"id":"s3","name":"右边","vidFilename":"v3"}]}""", InteractConfig::class.java
    )

    // as MediaPlayInteractFragment builds it
    private fun helper(config: InteractConfig) = InteractVideoViewHelper.create(activity)!!
        .setData(config, null, "1001#7#8#")
        .hasFloatViewBg(false)
        .hasTipeTipsView(false)
        .setDataStatisticsCallback(object : SimpleDataStatisticsCallback() {
            override fun onInteractHandler(handleResult: InteractHandlerResp) { stats += handleResult }
            override fun onSelectBranchStory(storyResp: SelectBranchStoryResp) { stats += storyResp }
        })
        .setCallback(object : SimpleInteractViewCallback() {
            override fun onVideoPlayAllEnd() { events += "end" }
            override fun onInteractStateChange(show: Boolean) { events += "interact:$show" }
            override fun onSetPlaySpeed(speed: Float) { events += "speed:$speed" }
        })

    private fun view() = InteractVideoView(activity).also { activity.setContentView(it, ViewGroup.LayoutParams(1280, 720)) }

    private fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return cond()
    }

    private fun buttons(view: InteractVideoView) =
        (view.floatView!!.getChildAt(0) as? FloatViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty()

    private fun history(helper: InteractVideoViewHelper) = helper.getVideoProgressCache().sectionIds!!.map { it.storyId to it.sectionId }

    /** At the branch node both choices show; the second one plays its story, which is recorded, and the course ends. */
    @Test
    fun branchChoicePlaysTheChosenStory() {
        val helper = helper(config(BRANCH))
        val view = view()
        view.setUp(helper)
        assertTrue(waitFor { buttons(view).size == 2 })
        assertEquals("b1", helper.currentNodeInfo.timeNodeId)
        buttons(view)[1].performClick()
        assertTrue(waitFor { "end" in events })
        assertEquals(listOf("s1" to "", "s3" to ""), history(helper))
        assertEquals(listOf(SelectBranchStoryResp("s3", "右边")), stats)
        assertEquals(listOf("interact:true", "interact:false", "end"), events)
        assertEquals(View.GONE, view.floatView!!.visibility)
    }

    /** A wrong answer is reported and the player keeps waiting at the node; the right one is reported and playback goes on from it. */
    @Test
    fun wrongAnswerWaitsRightAnswerGoesOn() {
        val helper = helper(config(QUESTION))
        val view = view()
        val answered = mutableListOf<InteractEvent>()
        view.registerInteractCallback { answered += it }
        view.setUp(helper)
        assertTrue(waitFor { buttons(view).size == 2 })
        val player = view.fetchVisiblePlayer()!!
        buttons(view)[1].performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(2, buttons(view).size)
        assertFalse(player.isPlaying)
        buttons(view)[0].performClick()
        // it plays on from the node: still in s1 or already past it
        assertTrue(waitFor { player.isPlaying && player.currentPosition >= 1400 || history(helper).size > 1 })
        assertEquals(listOf(false to "o2", true to "o1"), stats.map { (it as InteractHandlerResp).correct to it.optionId })
        assertEquals("00:00:01", (stats[0] as InteractHandlerResp).interactTime)
        assertEquals(listOf(InteractEvent(1, "q1")), answered)
        assertEquals(listOf("interact:true", "interact:false"), events)
        assertEquals(View.GONE, view.floatView!!.visibility)
    }

    /** Leaving (onPause) keeps the exit node and the history; coming back starts at that node again. */
    @Test
    fun leavingAndComingBackResumesAtTheNode() {
        val view = view()
        view.setUp(helper(config(BRANCH)))
        assertTrue(waitFor { buttons(view).size == 2 })
        view.onPause()
        view.onDestroy()
        events.clear()
        val again = helper(config(BRANCH))
        assertEquals(HistoryNode("s1", "b1"), again.getExitNodeInfo())
        val view2 = view()
        view2.setUp(again)
        assertTrue(waitFor { buttons(view2).size == 2 })
        assertEquals("s1" to "b1", again.currentNodeInfo.storyId to again.currentNodeInfo.timeNodeId)
        assertEquals(listOf("interact:true"), events)
    }

    /** Play speed: the step video's speed button opens the dialog; a row sets the players' speed and the button text. */
    @Test
    fun speedDialogSetsPlaySpeed() {
        val view = view()
        view.setUp(helper(config(STEP, step = true)), true, null)
        view.setSupportMultipleSpeed(true)
        val speedButton = view.findViewById<TextView>(R.id.control_play_speed)
        assertEquals(View.VISIBLE, speedButton.visibility)
        speedButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = mutableListOf<TextView>()
        fun collect(v: View) { if (v is TextView) rows += v; if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(listOf("2X", "1.5X", "1.25X", "1X", "0.75X"), rows.map { it.text.toString() })
        rows[1].performClick()
        assertEquals(1.5f, view.fetchVisiblePlayer()!!.speed)
        assertEquals(1.5f, view.fetchGonePlayer()!!.speed)
        assertEquals("1.5X", speedButton.text.toString())
        assertEquals(listOf("speed:1.5"), events)
    }

    /** History keeps each step once and only known stories; after it is cleared the statistics use the last step. */
    @Test
    fun historyAndStatisticsRules() {
        val helper = helper(config(BRANCH))
        helper.resetData(object : InteractVideoViewHelper.InitSuccessListener { override fun initSuccess() {} })
        listOf("s1", "s1", "nope", "s2").forEach { helper.addStepToHistory(it, "") }
        assertEquals(listOf("s1", "s2"), helper.playHistoryData!!.segmentIds!!.map { it.storyId })
        assertEquals(listOf("s1" to "", "s2" to ""), history(helper))
        helper.playHistoryData!!.clearData()
        val stat = helper.getCurrentStatisticsData()
        assertEquals(listOf("s2", "左边", "02:01", true), listOf(stat.sectionId, stat.storyName, stat.courseLength, stat.isLast))
        // the last video: no segment, no next and no story after it
        helper.addStepToHistory("s2", "")
        assertEquals(false, helper.checkIsLastVideo(false))
        helper.addStepToHistory("s3", "")
        assertEquals(true, helper.checkIsLastVideo(false))
    }

    /** The main progress follows the ids every finishing path shares: s1 up to its branch (0.4 s), then s3. */
    @Test
    fun mainProgressRules() {
        val config = config(BRANCH)
        val info = InteractVideoMainProgressUtils.checkData(config)
        assertEquals(listOf("s1" to 0.4f, "s3" to 0.6f), info.segmentInfoList.map { it.segmentId to it.time })
        assertEquals(listOf(true, false), info.segmentInfoList.map { it.isBranchStory })
        assertEquals(listOf("s2", "s3"), info.segmentInfoList[0].branchAimIdList)
        assertEquals(1.0, info.allTime, 1e-6)
        val (item, position) = InteractVideoMainProgressUtils.getRealProgressByMainSeekToTime(500, config)!!
        assertEquals("s3" to 100L, item!!.segmentId to position)
        assertNull(InteractVideoMainProgressUtils.getRealProgressByMainSeekToTime(1500, config))
    }

    /** Segments without interact nodes that lead on to each other in a circle: the main progress gives up instead of recursing without end. */
    @Test
    fun mainProgressOfSegmentsInACircleEnds() {
        val config = config("""{"id":"g1","type":"segment","parentStoryId":"s1","time":"0.2","allowSkip":true,"next":{"segmentNodeId":"g2"}},
            {"id":"g2","type":"segment","parentStoryId":"s1","time":"0.4","allowSkip":true,"next":{"segmentNodeId":"g1"}}""")
        val info = InteractVideoMainProgressUtils.checkData(config)
        assertEquals(emptyList<Any>(), info.segmentInfoList)
        assertEquals(0.0, info.allTime, 1e-6)
    }

    /** A sound's preload broken off half-way leaves no file in the audio cache, so the sound is not played cut short from it. */
    @Test
    fun brokenAudioDownloadLeavesNoFile() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(64 * 1024))).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        server.start()
        val file = File(HttpProxyCacheUtil.getCacheAudioPath(activity), "right.mp3").apply { parentFile!!.mkdirs() }
        val client = DownloadUtil::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(DownloadUtil.get()) as OkHttpClient
        try {
            DownloadUtil.get().downloadFile(server.url("/right.mp3").toString(), file.path, 0, null)
            assertTrue(waitFor { server.requestCount == 1 && client.dispatcher.runningCallsCount() == 0 })
            assertFalse(file.exists())
        } finally {
            server.shutdown()
        }
    }

    companion object {
        const val BRANCH = """{"id":"b1","type":"interact","name":"选路","parentStoryId":"s1","time":"0.4","allowSkip":false,
            "interact":{"type":"branch-story","loopTime":"0.3","selections":[
              {"id":"o1","size":{"width":0.2,"height":0.2},"pos":{"x":0.1,"y":0.5},"next":{"storyId":"s2"}},
              {"id":"o2","size":{"width":0.2,"height":0.2},"pos":{"x":0.6,"y":0.5},"next":{"storyId":"s3"}}]}}"""
        const val QUESTION = """{"id":"q1","type":"interact","name":"提问","parentStoryId":"s1","time":"1.4","allowSkip":false,
            "interact":{"type":"simple-select","correctSelectId":"o1","selections":[
              {"id":"o1","size":{"width":0.2,"height":0.2},"pos":{"x":0.1,"y":0.5}},
              {"id":"o2","size":{"width":0.2,"height":0.2},"pos":{"x":0.6,"y":0.5}}]}}"""
        const val STEP = """{"id":"p1","type":"stepPoint","parentStoryId":"s1","time":"0.5","allowSkip":true},
            {"id":"p2","type":"stepPoint","parentStoryId":"s1","time":"1.0","allowSkip":true}"""
    }
}

/** A "video" the players decode here: a WAV file of a 440 Hz tone of [seconds] in [dir], as a file URI. */
internal fun wavTone(dir: File, name: String, seconds: Double): String {
    val samples = (8000 * seconds).toInt()
    val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    for (i in 0 until samples) pcm.putShort((Math.sin(i * 2 * Math.PI * 440 / 8000) * 4000).toInt().toShort())
    val h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    h.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray()).put("fmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    val out = ByteArrayOutputStream().apply { write(h.array()); write(pcm.array()) }
    return Uri.fromFile(File(dir, name).apply { writeBytes(out.toByteArray()) }).toString()
}

/** An itv file: story s1 ("videos": WAV tones in [dir]) with a branch node b1 at 0.4 s, whose choices play s2 or s3 to the end. */
internal fun branchItv(dir: File, id: String) = """{"tanyueVersion":1,"uniqueId":"$id",
  "videos":{"v1":{"cdnUrl":"${wavTone(dir, "v1.wav", 2.0)}","duration":"2"},"v2":{"cdnUrl":"${wavTone(dir, "v2.wav", 0.6)}","duration":"0.6"},
            "v3":{"cdnUrl":"${wavTone(dir, "v3.wav", 0.6)}","duration":"0.6"}},
  "stories":[{"id":"s1","name":"开头","vidFilename":"v1","timeNodes":[{"id":"b1","type":"interact","name":"选路","parentStoryId":"s1",
      "time":"0.4","allowSkip":false,"interact":{"type":"branch-story","loopTime":"0.3","selections":[
      {"id":"o1","size":{"width":0.2,"height":0.2},"pos":{"x":0.1,"y":0.5},"next":{"storyId":"s2"}},
      {"id":"o2","size":{"width":0.2,"height":0.2},"pos":{"x":0.6,"y":0.5},"next":{"storyId":"s3"}}]}}]},
    {"id":"s2","name":"左边","vidFilename":"v2"},{"id":"s3","name":"右边","vidFilename":"v3"}]}"""
