package cn.melberix.cv.imview

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.data.IMAppInfo
import cn.melberix.cv.imview.data.IMCourseInfo
import cn.melberix.cv.imview.data.IMNetworkConfig
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.event.ResendMessageEvent
import cn.melberix.cv.imview.entity.msg.ImageMessage
import cn.melberix.cv.imview.entity.msg.TextMessage
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.listener.OnIMDataChangeListener
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.cv.imview.util.convert
import com.melberix.backend.Backend
import com.melberix.im.engine.HuanXinEngine
import com.melberix.im.model.IMMessage
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CvIMManagerTest {
    private val backend = Backend.start()
    private val teacher = ImTeacher()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }
    private val unreadCounts = mutableListOf<Int>()

    @After
    fun tearDown() {
        CvIMManager.destroy()
        Backend.stop()
    }

    /** As the course screen does: init with the course and the hosts of the settings, show the chat, announce the student online. */
    private fun openChat(expired: Boolean = false): CvIMView {
        val app = RuntimeEnvironment.getApplication()
        CvIMManager.init(
            app,
            HuanXinEngine("app-key", ImSettings.restHost(app), null, null),
            IMCourseInfo("1001", "11", "22", expired),
            IMNetworkConfig(ImSettings.API, emptyList(), "lunar"),
            IMAppInfo("lunar", false, false),
            ImSettings.API
        )
        CvIMManager.setOnIMDataChangeListener(object : OnIMDataChangeListener {
            override fun onReceiveWorkMessage(message: Message) {}
            override fun onTeacherStatusChange(onlineStatus: OnlineStatus) {}
            override fun onUnreadCountChange(unreadCount: Int) { unreadCounts += unreadCount }
            override fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply) {}
        })
        CvIMManager.showIMView(activity, parent, params = FrameLayout.LayoutParams(-1, -1))
        CvIMManager.sendIMOnline()
        return CvIMManager.imViewRef!!.get()!!
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Taps within half a second of the last one are dropped: let the clock pass that first. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    private fun CvIMView.list() = findViewById<RecyclerView>(R.id.rv_im_list)

    private fun CvIMView.texts() = (list().adapter as com.chad.library.adapter.base.BaseProviderMultiAdapter<*>).data.map { (it as Message).value.toString() }

    /** The list laid out on a tall screen, so every row has its view. */
    private fun CvIMView.rows() = list().let { rv ->
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The chat logs in with the issued token, loads the history and the teacher, shows a live reply and counts it unread;
     * a quick reply sends its full text, a second tap within 3 s is refused. */
    @Test
    fun courseChatLogsInLoadsHistoryAndReceivesReplies() {
        teacher.reply("上节课的作业记得交哦")
        val view = openChat()
        waitFor("history") { CvIMManager.isLoggedIn() && "上节课的作业记得交哦" in view.texts() }
        assertEquals("王老师", view.findViewById<TextView>(R.id.tv_name).text)
        assertEquals(1, unreadCounts.last())

        teacher.reply("今天我们学循环")
        waitFor("live reply") { "今天我们学循环" in view.texts() }
        assertEquals(2, unreadCounts.last())

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)) // the device has been up longer than the 3 s window
        val quickReply = view.findViewById<RecyclerView>(R.id.rv_quick_send).let { it.measure(0, 0); it.layout(0, 0, 1080, 100); it.getChildAt(0) }
        quickReply.performClick()
        waitFor("quick reply stored") { "老师，我遇到问题了" in teacher.savedTexts() }
        settle()
        quickReply.performClick()
        assertEquals("发送消息频繁", view.findViewById<TextView>(R.id.tv_toast).text)
    }

    /** Typed text goes through the moderation check (a banned word is masked and the chat says so), the chat channel and the store. */
    @Test
    fun sentTextIsModeratedCarriedAndStored() {
        val view = openChat()
        waitFor("login") { CvIMManager.isLoggedIn() }
        settle()
        view.findViewById<View>(R.id.iv_switch_input_type).performClick()
        view.findViewById<View>(R.id.tv_click_input).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText("老师我是笨蛋吗")
        dialog.findViewById<View>(R.id.tv_send).performClick()

        waitFor("stored") { "老师我是**吗" in teacher.savedTexts() }
        assertTrue(teacher.received().single { it.getString("type") == "1" }.getString("body").contains("老师我是**吗"))
        val sent = CvIMManager.messageCache!!.cacheMessages.filterIsInstance<TextMessage>().single()
        waitFor("success") { sent.sendStatus == SendStatus.SUCCESS }
        assertEquals("敏感信息已被屏蔽", view.findViewById<TextView>(R.id.tv_toast).text)
    }

    /** A refused image check marks the message and shows why; nothing reaches the teacher or the store. */
    @Test
    fun refusedImageCheckShowsItsFailure() {
        val view = openChat()
        waitFor("login") { CvIMManager.isLoggedIn() }
        val url = "${ImSettings.API}/upload/shot.png"
        backend.db.getAsJsonObject("im").getAsJsonArray("blockedImages").add(url) // the moderators' list
        val image = ImageMessage(url = url, format = "png", fromId = "1001", targetId = teacher.imId, sendStatus = SendStatus.SEND_FAILED)
            .apply { cacheLocalFile = File.createTempFile("shot", ".png") }
        EventBus.getDefault().post(ResendMessageEvent(image))

        waitFor("check") { image.sendStatus == SendStatus.CHECK_NOT_PASSED }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("图片含敏感信息，发送失败", view.findViewById<TextView>(R.id.tv_toast).text)
        assertEquals(View.VISIBLE, view.rows().mapNotNull { it.findViewById<View?>(R.id.tv_check_warning_tip) }.single().visibility)
        assertTrue(teacher.received().none { it.getString("type") == "2" } && teacher.savedTexts().isEmpty())
    }

    /** With the service expired the input is hidden and there is no IM login, but the history still loads. */
    @Test
    fun expiredServiceHidesInputAndSkipsLogin() {
        teacher.reply("课程已结束")
        val view = openChat(expired = true)
        waitFor("history") { "课程已结束" in view.texts() }
        assertFalse(CvIMManager.isLoggedIn())
        assertTrue(backend.calls.none { it.path == "/im/chat/login" && it.str("user") == teacher.student })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_service_expire).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_hold_down_speak).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_click_input).visibility)
    }

    /** A reply for another course is ignored, a recall replaces the message with a notice. */
    @Test
    fun repliesFromOtherTermsAreIgnoredAndRecallsReplaceTheMessage() {
        val view = openChat()
        waitFor("login") { CvIMManager.isLoggedIn() }
        teacher.reply("别的课的消息", term = "99")
        val id = teacher.reply("这条会撤回")
        waitFor("reply") { "这条会撤回" in view.texts() }
        assertFalse("别的课的消息" in view.texts())
        assertEquals(1, unreadCounts.last())

        teacher.recall(id)
        waitFor("recall") { "对方撤回了一条消息" in view.texts() }
        assertFalse("这条会撤回" in view.texts())
    }

    /** Logged in elsewhere: the chat shows the kicked bar; tapping it logs in again and the bar goes. */
    @Test
    fun kickedByAnotherDeviceShowsTheBarAndReconnects() {
        val view = openChat()
        waitFor("login") { CvIMManager.isLoggedIn() }
        teacher.studentLogsInElsewhere()
        waitFor("kicked bar") { "账号已在其他设备登录，点击重连" in barText(view) }
        settle()
        view.rows().first { "点击重连" in it.findViewById<TextView?>(R.id.tv_content)?.text.toString() }.performClick()
        waitFor("relogin") { CvIMManager.isLoggedIn() && barText(view).isEmpty() }
    }

    private fun barText(view: CvIMView) = view.rows().mapNotNull { it.findViewById<TextView?>(R.id.tv_content)?.text?.toString() }.filter { "点击重连" in it }.joinToString()

    /** Failed local messages survive a history reload, merged in by time. */
    @Test
    fun historyReloadKeepsFailedMessagesInTimeOrder() {
        val failed = listOf(5L, 12L).map { TextMessage(text = "失败$it", sentTime = it, sendStatus = SendStatus.SEND_FAILED) }
        CvIMManager.notSendMessages.addAll(failed)
        val history = listOf(3L, 10L).map { cn.melberix.cv.imview.http.model.HistoryMessage(content = "历史$it", msgId = "h$it", msgType = "1", sendTime = it) }
        assertEquals(listOf(3L, 5L, 10L, 12L), CvIMManager.getMessagesWithNotSend(history).map { it.sentTime })
    }

    /** A status without a value reads as offline; one naming no known status is dropped instead of throwing. */
    @Test
    fun statusWithoutOrWithUnknownValueConvertsWithoutThrowing() {
        assertEquals(OnlineStatus.OFFLINE.status, IMMessage(extra = "6", content = "{\"termId\":22}").convert()?.value)
        assertNull(IMMessage(extra = "6", content = "{\"value\":\"busy\"}").convert())
    }
}
