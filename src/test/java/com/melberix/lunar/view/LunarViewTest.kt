/*
 * Robolectric tests of the app's views and popups, driven through their public methods, clicks and
 * touch events and checked through visibility, text, drawables, callbacks and started intents. A
 * single Activity is built with each test instance. Lists use the Items adapter inside a
 * LoadMoreRecyclerView that list() lays out at 800x1600 and relayout() lays out again after
 * changes. Popups are shown with XPopup.Builder, the main looper is idled or advanced so their
 * show and dismiss steps run, and the popup is then looked up by walking the view tree of the
 * activity's window or of the latest dialog.
 */
package com.melberix.lunar.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.pop.GeneralPop
import com.melberix.lunar.pop.showContentAndOneBtnPop
import com.melberix.lunar.view.coordinaterecylerView.LoadMoreRecyclerView
import com.melberix.lunarb2c.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import com.lxj.xpopup.XPopup
import com.melberix.lunar.dialog.pop.NotificationAuthDialog
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopOne
import com.melberix.lunar.dialog.pop.LiveCommentDialogLandScapeKt
import com.melberix.lunar.dialog.pop.FirstCommitSuccessPop
import com.melberix.lunar.bean.TeacherBannerItemBean
import com.melberix.lunar.bean.TeacherBannerListBean
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.Utils
import android.view.MotionEvent

@RunWith(RobolectricTestRunner::class)
class LunarViewTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Activity, already
     * taken through create, start and resume by setup().
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * n is mutable so a test can grow the list; after changing it the test must send the matching
     * notify call, as headersSitAboveTheItems does.
     */
    private class Items(var n: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = n
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { text = "item" }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "item $position"
        }
    }

    private fun list(items: Items): LoadMoreRecyclerView {
        val rv = LoadMoreRecyclerView(activity)
        rv.layoutManager = WrapLinearLayoutmanager(activity)
        rv.adapter = items
        // The list fills the frame at exactly 800x1600, the same size that relayout measures with.
        activity.setContentView(FrameLayout(activity).apply { addView(rv, 800, 1600) })
        relayout(rv)
        return rv
    }

    /**
     * Runs pending main-looper work first, so adapter and header changes are applied, then does
     * two exact measure and layout passes; any layout requested during the first pass is carried
     * out by the second.
     */
    private fun relayout(rv: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        repeat(2) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 800, 1600)
        }
    }

    @Test
    fun formalCourseSectionShowsItsFirstCoursesTitle() {
        // The throwaway FrameLayout only supplies layout params; attachToRoot is false, so root
        // has no parent.
        val root = android.view.LayoutInflater.from(activity).inflate(R.layout.home_experience_course_component, FrameLayout(activity), false)
        // setRootView comes before bindData, which writes into the root's views.
        val component = com.melberix.lunar.adapter.HomeFormalCourseUiComponent().apply { setRootView(root) }
        component.bindData(com.melberix.lunar.bean.HomeFormalCourseComponent("formalCourse",
            homeFormalCourseList = listOf(com.melberix.lunar.bean.HomeFormalCourseItem(title = "正式课"))), 0)
        val title = root.findViewById<TextView>(R.id.course_title)
        assertEquals("正式课", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
    }

    @Test
    fun loadMoreAsksOncePerPageAndStopsWhenNoMore() {
        val items = Items(3)
        val rv = list(items)
        var asked = 0
        rv.setLoadingListener(object : LoadMoreRecyclerView.LoadingListener {
            override fun onLoadMore() { asked++ }
        })
        // Three items fit in 1600 px, so the last item is visible and the first IDLE asks for
        // more. The second IDLE comes while that page is still loading and must not ask again.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // The layout manager's figures are only put into the failure message, to show why the
        // count was wrong.
        val lm = rv.layoutManager as LinearLayoutManager
        assertEquals("a page in flight is not asked for twice (last ${lm.findLastVisibleItemPosition()}, " +
            "children ${lm.childCount}, items ${lm.itemCount})", 1, asked)
        // loadMoreComplete ends the page in flight. A DRAGGING state does not ask for more; only
        // the next IDLE does, which raises asked to 2.
        rv.loadMoreComplete()
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING)
        assertEquals(1, asked)
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, asked)
        // Once noMore is set, IDLE no longer asks.
        rv.setNoMore(true)
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(2, asked)
    }

    @Test
    fun shareCardEditorDrawsItsFirstFrame() {
        // The 400x300 background is smaller than the 800x1200 view. The test passes if the first
        // draw does not throw.
        val v = ShareCardEditView(activity, null)
        v.setBackgroundBitmap(android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888))
        v.layout(0, 0, 800, 1200)
        v.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 1200, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun headersSitAboveTheItems() {
        val items = Items(2)
        val rv = list(items)
        val header = TextView(activity).apply { text = "header" }
        rv.addHeaderView(header)
        relayout(rv)
        // The header is child 0 and shifts every item by one, so after the insert, item 2 is child
        // 3 (header plus three items).
        assertEquals(header, rv.getChildAt(0))
        assertEquals("item 0", (rv.getChildAt(1) as TextView).text)
        items.n = 3
        items.notifyItemInserted(2)
        relayout(rv)
        assertEquals("item 2", (rv.getChildAt(3) as TextView).text)
        rv.removeHeaderView(header)
        relayout(rv)
        // Once the header is removed, item 0 is the first child again.
        assertEquals("item 0", (rv.getChildAt(0) as TextView).text)
    }

    @Test
    fun switchTellsItsListenerOnlyOfChanges() {
        val switch = SwitchView(activity)
        val calls = mutableListOf<String>()
        switch.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) { calls += "on" }
            override fun toggleToOff(view: SwitchView?) { calls += "off" }
        })
        // The second toggleSwitch(true) finds the switch already on and calls no listener. The
        // click flips it off, so exactly one "on" and one "off" are recorded.
        switch.toggleSwitch(true)
        switch.toggleSwitch(true)
        switch.performClick()
        assertEquals(listOf("on", "off"), calls)
        assertEquals(false, switch.isOpened)
    }

    /**
     * A depth-first search of the view tree that returns the first GeneralPop it finds, or null.
     */
    private fun findPop(v: View): GeneralPop? = when (v) {
        is GeneralPop -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findPop(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun oneButtonPopRunsItsCallbackThenCloses() {
        var clicked: Any? = null
        // rightClick receives the popup itself, which is why clicked is later compared with pop.
        showContentAndOneBtnPop(activity, "作品已保存", "知道了", rightClick = { clicked = it })
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        val pop = findPop(decor)
        assertNotNull("the popup is shown in the activity's window", pop)
        // The left button and the title are hidden because no title and only one button were
        // given.
        assertEquals(View.GONE, pop!!.findViewById<View>(R.id.tv_left).visibility)
        assertEquals(View.GONE, pop.findViewById<View>(R.id.tv_title).visibility)
        assertEquals("作品已保存", pop.findViewById<TextView>(R.id.tv_content).text.toString())
        pop.findViewById<View>(R.id.tv_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pop, clicked)
        // Two seconds of looper time let the dismissal finish, after which no GeneralPop is left
        // in the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertNull("the popup left the window", findPop(decor))
    }

    // The home screen's BottomBar reports the touched tab and swaps the old tab's animation back to its icon
    @Test
    fun bottomBarReportsTheTouchedTabAndSelectsIt() {
        val bar = BottomBar(activity, null)
        activity.setContentView(bar)
        val picked = mutableListOf<Int>()
        bar.waiteChange { picked += it }
        // Only ACTION_DOWN at (1, 1) in the child's own coordinates is sent; the bar reacts to
        // that alone.
        fun touch(i: Int) = SystemClock.uptimeMillis().let {
            bar.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(it, it, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        }
        touch(0)
        touch(3)
        assertEquals(listOf(0, 3), picked)
        assertEquals("我的", bar.getChildAt(3).findViewById<TextView>(R.id.tv_tab).text.toString())
        // Selecting tab 3 shows the "mine" view and makes the home view invisible, while the first
        // tab's gray icon is visible again.
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.bottom_bar_id_mine).visibility)
        assertEquals(View.INVISIBLE, bar.findViewById<View>(R.id.bottom_bar_id_home).visibility)
        assertEquals(View.VISIBLE, bar.getChildAt(0).findViewById<View>(R.id.iv_gray).visibility)
    }

    @Test
    fun titleBarTakesTitleAndRightTextFromItsAttributesAndBackCloses() {
        // buildAttributeSet supplies the custom smTitle and smRightText attributes as layout XML
        // would.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.smTitle, "我的作品").addAttribute(R.attr.smRightText, "保存").build()
        val bar = SmTitleBar(activity, attrs)
        assertEquals("我的作品", bar.findViewById<TextView>(R.id.tv_title_text).text.toString())
        assertEquals("保存", bar.findViewById<TextView>(R.id.iv_text_right).text.toString())
        bar.findViewById<View>(R.id.iv_title_back).performClick()
        // The back button finishes the hosting activity.
        assertEquals(true, activity.isFinishing)
    }

    // The home popup chain's notification prompt opens the app's notification settings and is not offered again
    @Test
    fun notificationPromptOpensTheSettingsAndIsNotOfferedAgain() {
        Utils.init(activity.application)
        XPopup.Builder(activity).asCustom(NotificationAuthDialog(activity)).show()
        shadowOf(Looper.getMainLooper()).idle()
        // Recursive search of a view tree for the first NotificationAuthDialog.
        fun find(v: View): NotificationAuthDialog? = v as? NotificationAuthDialog ?: (v as? ViewGroup)
            ?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // XPopup shows this prompt in a Dialog with its own window, so the search starts from that
        // window's decor view and not the activity's.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val pop = find(dialog.window!!.decorView)
        assertNotNull("the prompt shows in its own window", pop)
        pop!!.findViewById<View>(R.id.open_notification_auth).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // nextStartedActivity returns the intent the click started: the notification settings for
        // this package.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        assertEquals(activity.packageName, started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // The stored isFirstOpenApp flag reads false (the default here is true), so the prompt is
        // not offered again.
        assertEquals(false, SPUtil.getInstance().getBoolean("isFirstOpenApp", true))
        assertEquals(false, dialog.isShowing)
    }

    // The audio preview's background (BgView) without an image address keeps its default picture
    @Test
    fun backgroundWithoutAnImageKeepsTheDefaultPicture() {
        val bg = BgView(activity)
        // An empty address must leave the iv_bg drawable that the layout set.
        bg.load("")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(bg.findViewById<android.widget.ImageView>(R.id.iv_bg).drawable)
    }

    // The two-button dialog made with its context builds its buttons once shown
    @Test
    fun twoButtonDialogShowsItsButtons() {
        XPopup.Builder(activity).asCustom(CreateCustomDialogPopOne(activity)).show()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is again the latest one Robolectric recorded, and both buttons are looked up
        // in its window.
        val window = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(window.findViewById<TextView>(R.id.tv_cancel))
        assertNotNull(window.findViewById<TextView>(R.id.tv_confirm))
    }

    // The landscape rating popup made with its context lights the stars up to the tapped one
    @Test
    fun ratingPopupLightsTheStarsUpToTheTappedOne() {
        XPopup.Builder(activity).asCustom(LiveCommentDialogLandScapeKt(activity)).show()
        shadowOf(Looper.getMainLooper()).idle()
        val window = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView
        window.findViewById<View>(R.id.star3).performClick()
        // createdFromResId gives the resource a drawable was loaded from, so each star's image can
        // be compared with the mipmaps.
        fun star(id: Int) = shadowOf(window.findViewById<android.widget.ImageView>(id).drawable).createdFromResId
        // Tapping star 3 lights stars up to and including it, while star 4 stays grey.
        assertEquals(R.mipmap.star_light, star(R.id.star3))
        assertEquals(R.mipmap.star_grey, star(R.id.star4))
    }

    // The add-teacher popup made with its context and the teachers pages through them in its banner
    @Test
    fun addTeacherPopupPagesThroughTheTeachers() {
        val teachers = TeacherBannerListBean().apply {
            add(TeacherBannerItemBean(packageName = "编程启蒙"))
            add(TeacherBannerItemBean(packageName = "Python 入门"))
        }
        val popup = AddTeacherPopupView(activity, teachers)
        XPopup.Builder(activity).asCustom(popup).show()
        // the banner has them once the popup is created (its pages are not laid out here: the placeholder
        // page layout, item_banner_add_teacher, does not fill the banner's pager, which ViewPager2 refuses)
        val banner = popup.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner_add_teacher)
        // realCount counts the teachers themselves, whatever extra pages the banner may add for
        // looping.
        assertEquals(2, banner.realCount)
        assertEquals("Python 入门", (banner.adapter.getData(1) as TeacherBannerItemBean).packageName)
    }

    // The portrait watch tips made with their context close on their continue button
    @Test
    fun watchTipsCloseOnContinue() {
        val tips = WatchTipsPortPopupView(activity)
        XPopup.Builder(activity).asCustom(tips).show()
        // 600 ms of looper time let the popup finish showing before the click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        Thread.sleep(400) // past the shared click interval
        tips.findViewById<View>(R.id.wtPortContinue).performClick()
        // Another 600 ms let the dismissal finish before isDismiss is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertTrue(tips.isDismiss)
    }

    // The star popup given no top image or button background keeps those of its layout
    @Test
    fun starPopupKeepsItsLayoutsTopImageAndButtonBackground() {
        val pop = object : FirstCommitSuccessPop(activity) {
            // Setting the image and background before super.onCreate stands in for the drawn
            // layout, so the popup's own onCreate runs with them already present and must leave
            // them in place.
            override fun onCreate() {
                // what the popup's drawn layout gives them (its placeholder layout has neither)
                findViewById<android.widget.ImageView>(R.id.iv_top).setImageResource(R.drawable.ic_commit_star)
                findViewById<View>(R.id.tv_confirm).setBackgroundResource(R.drawable.ic_commit_star_dark)
                super.onCreate()
            }
        }
        XPopup.Builder(activity).asCustom(pop).show()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(pop.findViewById<View>(R.id.tv_confirm).background)
        assertNotNull(pop.findViewById<android.widget.ImageView>(R.id.iv_top).drawable)
    }

    // The Python keyboard guide made with its context hands on the keyboard picked and hides the Bluetooth tips
    @Test
    fun pythonGuideHandsOnThePickedKeyboardAndHidesTheBluetoothTips() {
        var picked: String? = null
        val guide = PythonGuidePopupView(activity, object : com.melberix.lunar.listener.PyKeyboardSelectedCallback {
            override fun onSelectedKeyboardType(keyboardType: String) {
                picked = keyboardType
            }
        })
        XPopup.Builder(activity).asCustom(guide).show()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        // Picking the system keyboard sends "SYSTEM" to the callback and hides the Bluetooth guide
        // group.
        guide.findViewById<View>(R.id.pyGuideSystemKeyboard).performClick()
        assertEquals(View.GONE, guide.findViewById<View>(R.id.pyBlGuideGroup).visibility)
        assertEquals("SYSTEM", picked)
    }

    // The teacher sayings section makes its own layout, under the default title
    @Test
    fun teacherSayingSectionMakesItsLayoutUnderTheDefaultTitle() {
        val component = com.melberix.lunar.adapter.HomeTeacherSayingUiComponent()
        // The section inflates its own layout into the given parent; the title shown is the
        // default one, since the bound data sets none.
        val root = component.onCreateLayout(android.view.LayoutInflater.from(activity), FrameLayout(activity))
        component.setRootView(root)
        component.bindData(com.melberix.lunar.bean.HomeTeacherSayingComponent(words = com.melberix.lunar.bean.HomeTeacherSayingComponent.Words(
            teacherWordsItems = listOf(com.melberix.lunar.bean.TeacherWordsItem(id = "t1")))), 0)
        assertEquals("班主任心语", root.findViewById<TextView>(R.id.title).text.toString())
    }

    // A teacher sayings section made again, as when its page is closed and opened again, reports the cards its own
    // list shows
    @Test
    fun remadeTeacherSayingSectionReportsTheCardsItShows() {
        // StatHelper is set up with the activity so that its report lines can be read from
        // ShadowLog at the end.
        com.melberix.lunar.sdk.stat.StatHelper.init(activity, true)
        val appContext = com.melberix.lunar.MainApplication.context
        // MainApplication.context is replaced only for this test and restored in finally, so tests
        // that run later see the original value.
        com.melberix.lunar.MainApplication.context = activity.application // as the app's start sets it, for the cards' sizes
        try {
            // Each round builds a new Activity and a new section, as when the page is closed and
            // opened again, with card ids t1 and t2.
            for (yid in listOf("t1", "t2")) {
                val page = Robolectric.buildActivity(Activity::class.java).setup()
                val component = com.melberix.lunar.adapter.HomeTeacherSayingUiComponent()
                val root = component.onCreateLayout(android.view.LayoutInflater.from(page.get()), FrameLayout(page.get()))
                component.setRootView(root)
                page.get().setContentView(root)
                component.bindData(com.melberix.lunar.bean.HomeTeacherSayingComponent(words = com.melberix.lunar.bean.HomeTeacherSayingComponent.Words(
                    teacherWordsItems = listOf(com.melberix.lunar.bean.TeacherWordsItem(id = yid), com.melberix.lunar.bean.TeacherWordsItem(id = "$yid.2")))), 0)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                val cards = root.findViewById<RecyclerView>(R.id.content)
                // the placeholder card layout has no height of its own
                for (i in 0 until cards.childCount) cards.getChildAt(i).minimumHeight = 100
                cards.requestLayout()
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                // The horizontal scroll makes the list report the cards it shows.
                cards.scrollBy(100, 0)
                // The page is destroyed before the next round builds its own.
                page.pause().stop().destroy()
            }
        } finally {
            com.melberix.lunar.MainApplication.context = appContext
        }
        // A "tutor_teacher_card " line carrying yid=t2 shows that the second section reports the
        // cards of its own list and not those of the first.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("StatHelper").any { it.msg.startsWith("tutor_teacher_card ") && "yid=t2" in it.msg })
    }

    // A class feed item the user has liked shows the filled heart
    @Test
    fun classFeedShowsTheFilledHeartOnALikedItem() {
        val feed = com.melberix.lunar.sourcespace.view.SsDynamicListView(activity)
        activity.setContentView(feed)
        // One feed item whose like flag is set; the other arguments only fill the item's fields.
        feed.updateDynamicListView(listOf(com.melberix.lunar.sourcespace.bean.ClassDynamicListItem(601, "", 4001, 3, 1002, 5001, 0, 1, 0,
            null, null, null, null, "小星", "", null, 2, 0, true, false, null, null)))
        val list = feed.findViewById<RecyclerView>(R.id.ssRlContent)
        // The feed's inner list is laid out so that the item's view holder is made and bound.
        relayout(list)
        val like = list.findViewById<android.widget.ImageView>(R.id.like_iv)
        // The like icon must come from ic_liked, the filled heart.
        assertEquals(R.drawable.ic_liked, shadowOf(like.drawable).createdFromResId)
    }
}
