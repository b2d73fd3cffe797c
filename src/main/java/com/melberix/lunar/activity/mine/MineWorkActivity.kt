/*
 * Shows the user's works in five tabs, pairing a SlidingTabLayout with a ViewPager whose pages are
 * pre-built fragments. The tabs are set up only when an account token exists. A deep-link Uri
 * passed through launch can pick the starting tab after a short delay. The entry time placed in
 * the Intent by launch is read on every pause to report how long the screen was open, and activity
 * results are passed on to all attached fragments.
 */
package com.melberix.lunar.activity.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.melberix.lunarb2c.R
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.activity.CloudActivity
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.fragment.CreateFragment
import com.melberix.lunar.fragment.KNHomeworkFragment
import com.melberix.lunar.fragment.KidsHomeworkFragment
import com.melberix.lunar.fragment.PythonHomeworkFragment
import com.melberix.lunar.fragment.RobotHomeWorkFragment
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.view.SmTitleBar
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetia.xzz.utils.Utils

class MineWorkActivity : BaseActivity2() {
    private val tabLayout: SlidingTabLayout by lazy {
        findViewById(R.id.tab_layout)
    }
    private val viewPager: ViewPager by lazy {
        findViewById(R.id.view_pager)
    }
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var createFragment: CreateFragment? = null
    private val pythonHomeworkFragment = PythonHomeworkFragment()
    private val kidsHomeworkFragment = KidsHomeworkFragment()
    private val knHomeworkFragment = KNHomeworkFragment()
    private val robotHomeworkFragment = RobotHomeWorkFragment()

    /**
     * Tab titles are read by position in the adapter, so their order must match the order
     * fragments are added to mFragments in initView.
     */
    private val mTitles = arrayOf(
        Utils.getApp().getString(R.string.my_work_tab_title_nemo),
        Utils.getApp().getString(R.string.my_work_tab_title_robot),
        Utils.getApp().getString(R.string.my_work_tab_title_kitten_n),
        Utils.getApp().getString(R.string.my_work_tab_title_kids),
        Utils.getApp().getString(R.string.my_work_tab_title_python),
    )
    /**
     * Starts at 5 (the tab count), so selectFragment accepts any index from 0 to 4 the first time,
     * and after that only indices lower than the last one accepted.
     */
    private var currentItem = mTitles.size
    private var uri: Uri? = null

    override fun initData() {
        uri = intent.getParcelableExtra("extra_uri")
        if (MelbeRixHelper.accountToken != null) {
            initView()
            initListener()
        }
        // The 800 ms delay runs whether or not initView ran, and it does nothing when there is no
        // Uri or no "type" query parameter.
        viewPager.postDelayed({
            uri?.let { uri ->
                uri.getQueryParameter("type")?.let { typeValue ->
                    val index = convertTabSelectIndex(typeValue)
                    viewPager.setCurrentItem(index, true)
                }
            }
        }, 800)
    }

    /**
     * Maps a deep-link "type" value to a tab index matching the mFragments order, for example
     * "kids" gives 3, the kids homework tab. No value maps to index 1, and any unknown value such
     * as "robot" falls back to 0.
     */
    private fun convertTabSelectIndex(type: String) = when (type) {
        "kittenN" -> 2
        "kids" -> 3
        "python" -> 4
        else -> 0
    }

    private fun initView() {
        createFragment = CreateFragment.newInstance(false)
        mFragments.add(createFragment!!)
        mFragments.add(robotHomeworkFragment)
        mFragments.add(knHomeworkFragment)
        mFragments.add(kidsHomeworkFragment)
        mFragments.add(pythonHomeworkFragment)
        viewPager.adapter = MyPagerAdapter(supportFragmentManager)
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt when the user swipes.
        viewPager.offscreenPageLimit = 3
        // The right-hand download icon is set up in a posted block, so it runs after initView
        // returns. Tapping it opens CloudActivity.
        findViewById<SmTitleBar>(com.melberix.lunar.R.id.sm_title).post {
            val downloadIcon = findViewById<ImageView>(R.id.iv_right)
            downloadIcon.visibility = View.VISIBLE
            downloadIcon.setImageResource(R.drawable.mine_work_download)
            downloadIcon.setOnClickListener {
                val intent = Intent(baseContext, CloudActivity::class.java)
                startActivity(intent)
            }
        }
        tabLayout.setViewPager(viewPager, mTitles)
        changeTabLayoutTextFont()
    }

    private fun changeTabLayoutTextFont() {
    }

    private fun initListener() {
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        findViewById<SmTitleBar>(com.melberix.lunar.R.id.sm_title).click {
            CmHelper.sendClickMineWork(this@MineWorkActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sends the result to every fragment attached to this manager, not only the visible one,
        // so each fragment must check requestCode itself.
        val fragments = supportFragmentManager.fragments
        fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        super.onPause()
        // A missing extra reads as 0, as when the activity was not started through launch, and
        // then nothing is reported. The stay time is in whole seconds, for example 125400 ms
        // elapsed gives 125. It is sent on every pause, not only when the screen is left.
        val enterTime = intent.getLongExtra("enterTime", 0)
        if (enterTime != 0L) {
            val stayTime = (SystemClock.elapsedRealtime() - enterTime) / 1000
            CmHelper.sendQuitMineWork(this, stayTime)
        }
    }

    override fun contentViewId(): Int = R.layout.activity_mine_work

    override fun viewName() = getString(R.string.my_works)

    /**
     * Only moves to lower tabs over time, for example selectFragment(3) then selectFragment(4)
     * leaves tab 3 shown, while a later selectFragment(1) switches to tab 1.
     */
    fun selectFragment(currentItem: Int) {
        if (currentItem < this.currentItem) {
            this.currentItem = currentItem
            viewPager.currentItem = currentItem
        }
    }

    override fun darkStatus(): Boolean = true

    /**
     * Returns the same fragment instances held in mFragments rather than creating new ones, so
     * each tab keeps its own object.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }
    }

    companion object {
        fun launch(ctx: Context, uri: Uri?) {
            val intent = Intent(ctx, MineWorkActivity::class.java)
            // Stores elapsedRealtime, the same clock onPause reads, so the stay-time difference
            // does not change when the wall clock changes.
            intent.putExtra("enterTime", SystemClock.elapsedRealtime())
            intent.putExtra("extra_uri", uri)
            ctx.startActivity(intent)
        }
    }
}
