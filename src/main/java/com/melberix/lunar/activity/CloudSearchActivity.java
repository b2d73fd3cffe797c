/*
 * Runs the cloud works search screen, with the same graph and robot tabs as CloudActivity but with
 * both fragments built in search mode. It overrides doSearch, doCancel and getHint from
 * BaseSearchActivity. A search shows the tab strip and hands the key to both page fragments held
 * in mFragments. Cancelling posts an AnimEV naming CloudActivity over EventBus before closing.
 */
package com.melberix.lunar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melberix.lunar.event.AnimEV;
import com.melberix.lunar.event.ViewHolderEV;
import com.melberix.lunar.fragment.CloudGraphFragment;
import com.melberix.lunar.fragment.CloudRobotFragment;
import com.melberix.lunar.util.StatusBarUtil;
import com.melberix.lunarb2c.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CloudSearchActivity extends BaseSearchActivity {
    private final String TYPE = "name";
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private String[] mTitles;


    @Override
    protected int contentViewId() {
        return R.layout.activity_cloud_search;
    }

    @Override
    protected boolean darkStatus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    private void initView() {
        tabLayout = findViewById(R.id.cloudSearchTabLayout);
        viewPager = findViewById(R.id.cloudSearchViewPager);
        View root = findViewById(R.id.root);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Adds the status bar height to the existing top padding so content starts below it. It
        // runs once per onCreate, so the padding does not keep growing.
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusBarHeight, root.getPaddingRight(), root.getPaddingBottom());
    }

    private void init() {
        mTitles = new String[]{
                getString(R.string.my_work_tab_title_nemo),
                getString(R.string.my_work_tab_title_robot)
        };

        mFragments = new ArrayList<>();
        // true here, whereas CloudActivity passes false for the same two pages.
        mFragments.add(CloudGraphFragment.newInstance(true));
        mFragments.add(CloudRobotFragment.newInstance(true));

        viewPager.setAdapter(new CloudSearchPagerAdapter(getSupportFragmentManager()));
        // A limit equal to the page count keeps both page fragments alive, so doSearch can also
        // reach the page that is not on screen.
        viewPager.setOffscreenPageLimit(mFragments.size());
        tabLayout.setViewPager(viewPager, mTitles);
        changeTabLayoutTextFont();
    }

    private class CloudSearchPagerAdapter extends FragmentPagerAdapter {

        public CloudSearchPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The pager may hand back a restored instance, so keep the list pointing at the shown page.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // doSearch walks mFragments, so without this swap a key typed after recreation would
            // go to the fresh instances from init instead of the attached ones.
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    protected String getHint() {
        return "搜索云端作品";
    }

    @Subscribe
    public void onViewHolderEV(ViewHolderEV viewHolderEV) {

    }

    @Override
    protected void doSearch(String key) {
        // Each fragment is matched by its concrete type; a fragment of neither type is skipped.
        tabLayout.setVisibility(View.VISIBLE);
        for (Fragment fragment : mFragments) {
            if (fragment instanceof CloudRobotFragment) {
                ((CloudRobotFragment) fragment).doSearch(key);
            } else if (fragment instanceof CloudGraphFragment) {
                ((CloudGraphFragment) fragment).doSearch(key);
            }
        }
    }

    @Override
    protected void doCancel() {
        // The event carries CloudActivity's class name, the same string CloudActivity.getClassName
        // returns, so a subscriber can match it to that screen.
        EventBus.getDefault().post(new AnimEV(CloudActivity.class.getName()));
        finish();
    }


    @Override
    protected void initData() {

    }

    private void changeTabLayoutTextFont() {
    }

    @Override
    public String viewName() {
        return "云端搜索页面";
    }
}
