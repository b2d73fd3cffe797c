/*
 * Hosts a tabbed pager of work lists, one page per title in mTitles, and shows it only when
 * MelbeRixHelper.accountToken is set. onViewCreated hides the back icon, keeps the right-hand icon
 * and builds the pager and tabs if a token exists. onLogin, delivered through EventBus, later
 * rebuilds them or tears them down. The subscription is registered in onCreate and removed in
 * onDestroy. The tab strip and pager are joined both by setViewPager and by a tab-select listener
 * that moves the pager.
 */
package com.melberix.lunar.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.melberix.lunar.activity.CloudActivity
import com.melberix.lunar.event.LoginEvent
import com.melberix.lunar.event.MineTabEvent
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.melberix.sensors.SensorsHelper
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prinetia.xzz.BaseFragment
import com.prinetia.xzz.utils.Utils
import kotlinx.android.synthetic.main.activity_mine_work.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description:我的作品
 */
class MineWorkFragment : BaseFragment() {

    companion object

    private var ivCloud: ImageView? = null

    private val mTitles = arrayOf(
        Utils.getApp().getString(R.string.my_work_tab_title_nemo),
        Utils.getApp().getString(R.string.my_work_tab_title_robot),
        Utils.getApp().getString(R.string.my_work_tab_title_kitten_n),
        Utils.getApp().getString(R.string.my_work_tab_title_kids),
        Utils.getApp().getString(R.string.my_work_tab_title_python),
        Utils.getApp().getString(R.string.my_work_tab_title_cpp)
    )

    /**
     * Starts at the title count (6), so the first selectFragment call with any index from 0 to 5
     * passes the check in selectFragment.
     */
    private var currentItem = mTitles.size

    override fun contentViewId(): Int {
        return R.layout.activity_mine_work
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.iv_title_back)?.visibility = View.GONE
        ivCloud = view.findViewById(R.id.iv_right)

        // Without a token the pager stays empty until onLogin builds it.
        if (MelbeRixHelper.accountToken != null) {
            initView()
            initListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, outliving the view, so handlers must
        // cope with a missing view.
        EventBus.getDefault().register(this)

    }

    /**
     * Only moves to an index lower than the last accepted one; for example, selecting 3 and then 4
     * ignores the 4, because 4 < 3 is false.
     */
    fun selectFragment(item: Int) {
        if (item < currentItem ) {
            currentItem = item

            // currentItem is already updated before this point, so a Throwable swallowed here
            // still blocks later selections of the same or a higher index.
            try {
                view_pager.currentItem = item
            }catch (t : Throwable) {

            }
        }
    }

    private fun initView() {

        view_pager.adapter =
            MyPagerAdapter(childFragmentManager, mTitles)
        view_pager.offscreenPageLimit = 3

        ivCloud?.let {
            it.visibility = View.VISIBLE
            it.setImageResource(R.drawable.mine_work_download)
            it.setOnClickListener { v ->
                startActivity(Intent(v.context, CloudActivity::class.java))
            }
        }

        tab_layout.setViewPager(
            view_pager, mTitles
        )
        // Overrides the limit of 3 set above, so all six pages are kept alive once created.
        view_pager.offscreenPageLimit = mTitles.size
        changeTabLayoutTextFont()

    }

    private fun changeTabLayoutTextFont() {
    }

    private fun initListener() {
        tab_layout.setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Reports a screen view on every resume.
        SensorsHelper.trackViewScreen(this)
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineTabEvent(event: MineTabEvent) {
        val tabIndex = event.tabIndex
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(ev: LoginEvent) {
        // Events can arrive after onDestroyView, when the synthetic view lookups have no view to
        // search.
        if (view == null) return
        if (MelbeRixHelper.accountToken != null) {
            // Each login event with a token installs a new adapter and new listeners.
            initView()
            tab_layout.visibility = View.VISIBLE
            view_pager.visibility = View.VISIBLE
            initListener()
        } else {
            ivCloud?.visibility = View.GONE
            // Dropping the adapter on logout releases the pages.
            view_pager.adapter = null
            tab_layout.visibility = View.GONE
            view_pager.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
