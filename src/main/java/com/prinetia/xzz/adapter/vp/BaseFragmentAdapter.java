/*
 * Pager adapter that serves a replaceable list of fragments, with optional tab titles, to a
 * ViewPager. By default only the visible page is resumed. setData swaps the list and notifies the
 * pager, which then asks getItemPosition whether each existing fragment is still present.
 */
package com.prinetia.xzz.adapter.vp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> tabs;

    public BaseFragmentAdapter(FragmentManager fm) {
        this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, null, null);
    }


    public BaseFragmentAdapter(FragmentManager fm, int behavior, List<Fragment> fragments, List<String> tabs) {
        super(fm, behavior);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    public void setData(List<Fragment> fragments){
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position <= getCount() - 1)
            return fragments.get(position);
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for fragments no longer in the list makes the pager drop them
        // after setData, while fragments still present move to their new index.
        if (fragments.contains((Fragment) object))
            return fragments.indexOf(object);
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs != null && tabs.size() > position)
            return tabs.get(position);
        return null;
    }
}
