/*
 * Exercises team co-creation sync under Robolectric. A SynergicHelper is set up with a Retrofit
 * instance and a sender that only records each outgoing frame as a string, and the frames
 * SynergyMsgHelper sends through it are decoded back into BaseSynergicBean to check their code,
 * type and resources. A second test has TeamDownloadManager work out where a work's cached styles
 * and sounds belong, writes each cache file, lets moveExtraResources move them into the work and
 * reads the outcome from its callback. setUp initialises CreativeCenterUtils first, then the
 * helper, its synergy and its sender, and tearDown destroys the helper after every test.
 */
package com.melberix.team

import android.os.Looper
import com.dranorel.creativestore.bean.SoundVO
import com.dranorel.creativestore.bean.StyleVO
import com.google.gson.reflect.TypeToken
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.synergic.SynergicHelper
import com.melberix.creativestore.bean.BcmVO
import com.melberix.creativestore.utils.CreativeGsonUtil
import com.melberix.team.bean.BaseSynergicBean
import com.melberix.team.bean.BcmInfoBean
import com.melberix.team.bean.ResourceInfo
import com.melberix.team.receive.utils.SynergicTaskManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.io.File

/** Team co-creation sync as the course's SynergyHelper drives it: frames out, resources into the work. */
@RunWith(RobolectricTestRunner::class)
class TeamSyncTest {
    /**
     * Every frame the helper sends, in order; frame 0 is the first one sent after the synergy
     * opened.
     */
    private val sent = mutableListOf<String>()
    private val helper = SynergicHelper()

    @Before
    fun setUp() {
        CreativeCenterUtils.getInstance().init(RuntimeEnvironment.getApplication(), "release", "lunar", false, null)
        helper.init(true, "7")
        helper.initSynergic(Retrofit.Builder().baseUrl("https://api-creation.vendor.example/").build(), "w1")
        // The sender only records, so no connection is used and the frames can be inspected as
        // text.
        helper.initSender { sent += it }
    }

    @After
    fun tearDown() {
        helper.destroy(true)
    }

    /**
     * Resource beans are parsed through the same Gson wrapper the app uses, so a test sets only id
     * and url, plus ext for sounds.
     */
    private fun style(id: String, url: String) = CreativeGsonUtil.getInstance().parseJson("""{"id":"$id","url":"$url"}""", StyleVO::class.java)
    private fun sound(id: String, url: String, ext: String) = CreativeGsonUtil.getInstance().parseJson("""{"id":"$id","url":"$url","ext":"$ext"}""", SoundVO::class.java)

    @Test
    fun addedStylesGoOutAsOneFrameAndReadBack() {
        // Built on the helper's own sender, so its frames land in sent, but only once the synergy
        // is open.
        val msg = SynergyMsgHelper(helper.mSender)
        msg.addStyles(listOf(style("a", "https://cdn.example/a.webp")))
        assertTrue("nothing is sent before the synergy is opened", sent.isEmpty())

        // Stays null until the checked-status listener fires; opening must set it to true and
        // closing to false.
        var opened: Boolean? = null
        helper.checkListener = com.melberix.team.listener.SynergicCheckedStatusListener { opened = it }
        helper.openSynergic { }
        assertEquals(true, opened)
        // Of the two styles given, frame 0 carries only a with its URL, so the entry with a local
        // resource path does not go out.
        msg.addStyles(listOf(style("a", "https://cdn.example/a.webp"), style("local", "res/drawable/x.webp")))
        msg.addSounds(sound("s", "https://cdn.example/s.aac", "aac"), sound("m", "https://cdn.example/m.mp3", "mp3"))

        // decoded the way SynergyHelper reads a frame
        val styles = CreativeGsonUtil.getInstance().parseJson<BaseSynergicBean<List<ResourceInfo>>>(sent[0], object : TypeToken<BaseSynergicBean<List<ResourceInfo>>>() {}.type)
        assertEquals(10, styles.code)
        assertEquals(1, styles.responseData.type)
        assertEquals(listOf("a" to "https://cdn.example/a.webp"), styles.responseData.data.map { it.id to it.url })
        val sounds = CreativeGsonUtil.getInstance().parseJson<BaseSynergicBean<List<ResourceInfo>>>(sent[1], object : TypeToken<BaseSynergicBean<List<ResourceInfo>>>() {}.type)
        assertEquals(2, sounds.responseData.type)
        assertEquals(listOf(2, 3), sounds.responseData.data.map { it.resourceType })
        // A hand-written frame of type 0 checks that a BcmInfoBean payload decodes its url.
        val bcm = CreativeGsonUtil.getInstance().parseJson<BaseSynergicBean<BcmInfoBean>>(
            """{"code":10,"responseData":{"type":0,"data":{"url":"https://cdn.example/w.bcm"}}}""", object : TypeToken<BaseSynergicBean<BcmInfoBean>>() {}.type)
        assertEquals("https://cdn.example/w.bcm", bcm.responseData.data.url)

        // Closing reports false to the listener and leaves SynergicTaskManager with no status
        // listener.
        helper.closeSynergic()
        assertEquals(false, opened)
        assertTrue(SynergicTaskManager.getInstance().statusListener == null)
    }

    @Test
    fun cachedResourcesMoveIntoTheWork() {
        // A work with one sound s and two styles: a with a URL and b with an empty one.
        val bcm = CreativeGsonUtil.getInstance().parseJson(
            """{"audios":{"sounds":{"s":{"id":"s","url":"https://cdn.example/s.aac","ext":"aac"}}},
               "styles":{"styles_dict":{"a":{"id":"a","url":"https://cdn.example/a.webp"},"b":{"id":"b","url":""}}}}""", BcmVO::class.java)
        val manager = TeamDownloadManager.getInstance()
        assertEquals("7/user_works/", manager.config.baseTaskDirPath)
        // Types 1 and 2 are asked for separately and joined; the save paths show the sound s.aac
        // first and the style a.webp second, while b, whose url is empty, does not appear.
        val infos = manager.fetchResourcesInfo(bcm, null, 1, false) + manager.fetchResourcesInfo(bcm, null, 2, false)
        assertEquals(listOf(manager.buildSoundDir(false) + "s.aac", manager.buildStylesImgDir(false) + "a.webp"), infos.map { it.savePath })
        // Each cache file is written with its own URL as its text, so a moved file can be
        // recognised by its content.
        infos.forEach { File(it.cachePath).apply { parentFile!!.mkdirs(); writeText(it.url) } }

        val soundDir = RuntimeEnvironment.getApplication().filesDir.path + "/sounds/"
        var result: Boolean? = null
        helper.moveExtraResources(bcm, soundDir) { result = it }
        val end = System.currentTimeMillis() + 5000
        // The move finishes off the test thread and reports through the main looper, so the loop
        // keeps draining the looper until result is set or five seconds pass.
        while (result == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        assertEquals(true, result)
        assertEquals("https://cdn.example/s.aac", File(soundDir + "s.aac").readText())
        assertEquals("https://cdn.example/a.webp", File(manager.buildStylesImgDir(false) + "a.webp").readText())
        // The style's cache file is gone after the move, so it was moved rather than copied.
        assertFalse(File(infos[1].cachePath).exists())

        // a resource already in the work is not fetched again; a missing cache file fails a move that must succeed
        assertTrue(manager.fetchResourcesInfo(bcm, null, 2, false).isEmpty())
        // With the work's copy deleted and the cache file already moved away, the required move
        // has nothing to move.
        File(manager.buildStylesImgDir(false) + "a.webp").delete()
        // await blocks the test observer until the stream ends, so the error can be asserted
        // straight away.
        val error = manager.moveTaskResources(bcm, null, true, soundDir).test().await()
        error.assertError { it.message == "移动bcm相关资源失败" }
    }
}
