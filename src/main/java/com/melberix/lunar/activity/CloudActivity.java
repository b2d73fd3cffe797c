/*
 * Shows the cloud works screen: a title bar with a search icon over two tabs, a graph page and a
 * robot page, paged by a ViewPager. onCreate binds the views, builds the fragments and the
 * adapter, then wires the listeners, and the tab strip drives the pager. The activity also acts as
 * the AnimView for SearchPresentImpl. It hands the presenter the search icon, the root view,
 * itself and an Intent for CloudSearchActivity. Tapping the icon calls the presenter's exitAnim.
 */
package com.melberix.lunar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melberix.lunar.fragment.CloudGraphFragment;
import com.melberix.lunar.fragment.CloudRobotFragment;
import com.melberix.lunar.mvp.BasePresenter;
import com.melberix.lunar.mvp.MvpActivity;
import com.melberix.lunar.presenter.SearchPresentImpl;
import com.melberix.lunar.view.SmTitleBar;
import com.melberix.lunarb2c.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CloudActivity extends MvpActivity implements SearchPresentImpl.AnimView {

    private SearchPresentImpl presenterImpl;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private String[] mTitles;
    SmTitleBar smTitleBar;
    View root;

    @Override
    protected int contentViewId() {
        return R.layout.activity_cloud;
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
        initListener();
        // Assigned after initListener, which still works because the click lambda reads
        // presenterImpl only when the icon is tapped. The cast expects the base presenter to be
        // the SearchPresentImpl that createPresenter builds.
        presenterImpl = (SearchPresentImpl) presenter;
    }

    private void initView() {
        root = findViewById(R.id.root);
        smTitleBar = findViewById(R.id.sm_title);
        tabLayout = findViewById(R.id.cloudTabLayout);
        viewPager = findViewById(R.id.cloudViewPager);
    }

    private void initListener() {
        // Posting runs this setup after onCreate returns. The right-hand icon is found through the
        // activity, and it is the same view that getChildView later returns to the presenter.
        smTitleBar.post(() -> {
            ImageView imageView = findViewById(R.id.iv_right);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.cloud_icon_search);
            imageView.setOnClickListener(v -> {
                presenterImpl.exitAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Keeps the pager on the tapped tab; reselecting a tab does nothing.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }


    private void init() {
        // Titles and fragments are index-aligned: position 0 is the graph page and 1 the robot
        // page. getPageTitle and getItem read them by the same position, so both must keep the
        // same length.
        mTitles = new String[]{
                getString(R.string.my_work_tab_title_nemo),
                getString(R.string.my_work_tab_title_robot)
        };

        mFragments = new ArrayList<>();
        // false here, while CloudSearchActivity builds the same pair with true.
        mFragments.add(CloudGraphFragment.newInstance(false));
        mFragments.add(CloudRobotFragment.newInstance(false));

        viewPager.setAdapter(new CloudPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager, mTitles);
        changeTabLayoutTextFont();
    }

    @Override
    protected BasePresenter createPresenter() {
        return new SearchPresentImpl(this);
    }

    private class CloudPagerAdapter extends FragmentPagerAdapter {

        public CloudPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page's fragment is resumed; the others stop at
            // STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one, so the adapter relies on
            // init filling mFragments before it is set on the pager.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    private void changeTabLayoutTextFont() {
    }



    @Override
    public View getChildView() {
        return smTitleBar.findViewById(R.id.iv_right);
    }

    @Override
    public View getRootView() {
        return root;
    }

    @Override
    public Activity get2Activity() {
        return this;
    }

    @Override
    public Intent get2Intent() {
        return new Intent(this, CloudSearchActivity.class);
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String viewName() {
        return "云端作品页面";
    }
}
