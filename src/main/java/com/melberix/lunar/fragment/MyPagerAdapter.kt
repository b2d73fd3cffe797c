/*
 * Supplies the work pager's pages. The count and titles come straight from the array passed in.
 * getItem maps each title back to a page type by comparing it with the same string resources the
 * titles were read from. FragmentStatePagerAdapter asks for pages on demand.
 */
package com.melberix.lunar.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.Utils

/**
 * The manager is forced non-null with !!, so passing null throws at construction.
 */
internal class MyPagerAdapter(fm: FragmentManager?, private var mTitles: Array<String>) : FragmentStatePagerAdapter(fm!!) {


    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }

    /**
     * Matching is by text, so the array order decides which page sits at each position; a title
     * matching none of the resources falls back to CreateFragment.newInstance(false).
     */
    override fun getItem(position: Int): Fragment {
        val name = mTitles[position]
        return when {
            name == Utils.getApp().getString(R.string.my_work_tab_title_nemo) -> CreateFragment.newInstance(
                false
            )
            name == Utils.getApp().getString(R.string.my_work_tab_title_robot) -> RobotHomeWorkFragment()
            name == Utils.getApp().getString(R.string.my_work_tab_title_kids) -> KidsHomeworkFragment()
            name == Utils.getApp().getString(R.string.my_work_tab_title_python) -> PythonHomeworkFragment()
            name == Utils.getApp().getString(R.string.my_work_tab_title_kitten_n) -> KNHomeworkFragment()
            name == Utils.getApp().getString(R.string.my_work_tab_title_cpp) -> CppHomeworkFragment()
            else -> CreateFragment.newInstance(false)
        }
    }

}
