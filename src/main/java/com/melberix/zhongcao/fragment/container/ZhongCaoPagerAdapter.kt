/*
 * Builds one fragment per ZcTab in fms and records the live instances by position in mFragments,
 * which the container fragment uses to reach its pages. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds all pages after tabs are inserted or removed.
 */
package com.melberix.zhongcao.fragment.container

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.melberix.zhongcao.fragment.BaseZhongCaoFragment

@SuppressLint("WrongConstant")
class ZhongCaoPagerAdapter(
    var fms: MutableList<ZcTab>?,
    fm: FragmentManager
) : FragmentStatePagerAdapter(
    fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    override fun getCount(): Int {
        return fms?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return FragmentCreator.create(fms?.get(position))
    }

    /** 已实例化的Fragment列表 */
    val mFragments: MutableList<BaseZhongCaoFragment<*>?> = mutableListOf()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val o = super.instantiateItem(container, position)
        // Pads with nulls until the position has a slot. For example, size 2 and position 4 adds
        // three nulls.
        while (mFragments.size <= position) mFragments.add(null)
        mFragments[position] = o as? BaseZhongCaoFragment<*>
        return o
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        if (position < mFragments.size) {
            mFragments[position] = null
        }
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    fun removeIndex(index: Int) {
        try {
            fms?.removeAt(index)
            mFragments[index] = null
        } catch (th: Throwable) {
        }
    }
}
