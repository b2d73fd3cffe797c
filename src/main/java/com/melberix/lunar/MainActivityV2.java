/*
 * Runs the app's main screen: a four-page pager (home, courses, works, personal center) switched
 * by a bottom bar, plus the startup work and global popups attached to it. onCreate registers the
 * phone-intercept result launcher and the network callback, defers SDK setup to an idle handler,
 * builds the fragment list, wires bottom-bar taps to the pager and MainPopupLogic, and observes
 * the settings LiveData. That observer drives tab switches, hot-content text, phone-intercept
 * prompts and the download dialog. EventBus subscribers react to login, tab-change and code/QR
 * events by switching pages or showing popups. onDestroy removes the forever observer, the
 * countdown and the network callback that onCreate set up.
 */
package com.melberix.lunar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.core.CuKV;
import cn.melberix.cv.popup.CuPopupManager;
import cn.melberix.cv.popup.interfaces.PopupComponent;
import cn.melberix.ui.web.MelberixWebConfig;

import com.melberix.cmadview.CmAdView;
import com.melberix.cmadview.config.DataStatisticsType;
import com.melberix.cmlog.CMLog;
import com.dranorel.creativecenter.utils.INotchScreen;
import com.melberix.creativecenter.utils.NotchScreenManager;
import com.melberix.creativestore.CreativeStoreConstants;
import com.melberix.live.LiveRoomManager;
import com.melberix.lunar.activity.BaseActivity2;
import com.melberix.lunar.bean.B2CUserState;
import com.melberix.lunar.bean.DownloadConfig;
import com.melberix.lunar.bean.GoToLessonEvent;
import com.melberix.lunar.bean.HotContentConfig;
import com.melberix.lunar.bean.LiveJumpAppPayload;
import com.melberix.lunar.bean.ObtainCpp;
import com.melberix.lunar.bean.ObtainKN;
import com.melberix.lunar.bean.ObtainKids;
import com.melberix.lunar.bean.ObtainMCode;
import com.melberix.lunar.bean.ObtainPython;
import com.melberix.lunar.bean.PhoneInterceptConfig;
import com.melberix.lunar.bean.WorkDetailInfo;
import com.melberix.lunar.bean.course.LiveCourseBeginBean;
import com.melberix.lunar.bean.robot.bean.ObtainRobot;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.coursemodule.live.SynergyHelper;
import com.melberix.lunar.dialog.pop.LiveClassPopUtil;
import com.melberix.lunar.event.LoginEvent;
import com.melberix.lunar.event.MainActivityTabChangeEvent;
import com.melberix.lunar.event.MainStartEvent;
import com.melberix.lunar.event.UpdateWorkInfoEvents;
import com.melberix.lunar.festival.FestivalPopManager;
import com.melberix.lunar.fragment.BaseFragment2;
import com.melberix.lunar.fragment.MineCourseFragment;
import com.melberix.lunar.fragment.MineFragment;
import com.melberix.lunar.fragment.MineWorkFragment;
import com.melberix.lunar.fragment.NewCourseManager;
import com.melberix.lunar.fragment.NewMineCourseFragment;
import com.melberix.lunar.pop.CppShareQrcodePop;
import com.melberix.lunar.pop.KnShareQrcodePop;
import com.melberix.lunar.pop.PythonQrcodePop;
import com.melberix.lunar.pop.RobotQrCodePop;
import com.melberix.lunar.retro2.CommonService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.retro2.scheduler.ThreadScheduler;
import com.melberix.lunar.router.MainRouter;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CountdownManager;
import com.melberix.lunar.util.CountdownType;
import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunar.util.LocalJumpHelper;
import com.melberix.lunar.util.MiaoCodeHelper;
import com.melberix.lunar.util.NetWorkStatusImpl;
import com.melberix.lunar.util.PhoneInterceptContract;
import com.melberix.lunar.util.PhoneInterceptHelper;
import com.melberix.lunar.util.RobotHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.SettingConfigHelper;
import com.melberix.lunar.util.TimeUtil;
import com.melberix.lunar.util.UtilKt;
import com.melberix.lunar.util.WebJumpToLiveHelper;
import com.melberix.lunar.util.kids.KidsScanDialogUtils;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.melberix.lunar.view.BottomBar;
import com.melberix.lunar.view.NoScrollViewPager;
import com.melberix.lunar.view.PhoneInterceptOpenFailPopupView;
import com.melberix.lunar.view.PhoneInterceptPermissionPopupView;
import com.melberix.lunarb2c.R;
import com.melberix.sensors.SensorsHelper;
import com.melberix.toolssdk.evolving.CMToolsManager2;
import com.melberix.utils.util.CuAppUtils;
import com.melberix.utils.util.CuSecurityUtil;
import com.melberix.utils.util.PadUtilKt;
import com.melberix.zhongcao.ZhongCao;
import com.melberix.zhongcao.bean.config.HotspotInfo;
import com.melberix.zhongcao.fragment.container.ZhongCaoFragment;
import com.prinetia.xzz.adapter.vp.BaseFragmentAdapter;
import com.prinetia.xzz.http.OkHttpDns;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.FileUtil;
import com.prinetia.xzz.utils.SPUtil;
import com.prinetia.xzz.utils.ThreadPoolUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivityV2 extends BaseActivity2 implements EasyPermissions.PermissionCallbacks {
    /**
     * Index of the tab selected last. Taps compare it with the new index to decide whether to
     * report a click, and it is sent as the previous tab in bottom-bar events before being
     * overwritten.
     */
    public int laseIndex = 0;

    public NetWorkStatusImpl netWorkStatus;
    /**
     * Kept in a field because it is registered with observeForever, and onDestroy must remove this
     * same instance.
     */
    private Observer<kotlin.Pair<Integer, LiveCourseBeginBean>> liveCourseBeginObserver;
    public NetworkRequest networkRequest;

    public MineFragment mineFragment;
    /**
     * Created and sent changeTab on every bottom-bar tap, even when the pager shows
     * NewMineCourseFragment at index 1 instead.
     */
    public MineCourseFragment mineCourseFragment;
    public MineWorkFragment mineWorkFragment;
    public ZhongCaoFragment zhongCaoFragment;
    public NoScrollViewPager viewPager;
    public BottomBar bottomBar;
    public BaseFragmentAdapter adapter;
    /**
     * Created lazily by showPop and bound to this activity's lifecycle.
     */
    public CuPopupManager cuPopupManager;
    /**
     * Mirrors MainPopupLogic's has-checked-update LiveData, so that tab taps can pass the current
     * value to checkAds.
     */
    public boolean hasCheckUpdate;
    public View bottomBarBg;
    public MainPopupLogic mainPopupLogic;
    public LiveClassControl liveClassControl;
    public String[] deviceInfosPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 是否需要重新刷新一遍弹窗
     */
    public boolean refreshLoginStatus;

    @Override
    public int contentViewId() {
        return R.layout.activity_main_v2;
    }

    @Override
    public boolean needHandleFullScreen() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the smaller screen side, which is the height in landscape whatever the current
        // orientation. For example, 1080 by 2400 gives 1080. It is recomputed on every resume.
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        PhoneInterceptHelper phoneInterceptHelper = PhoneInterceptHelper.INSTANCE;
        // When the user comes back from the system settings page with the needed permissions
        // granted, the intercept contract is relaunched. The flag is cleared first so that later
        // resumes do not relaunch it, and launch errors are swallowed.
        if (phoneInterceptHelper.getIsFromSettingPage() && phoneInterceptHelper.checkNecessaryPermission(MainApplication.context)) {
            phoneInterceptHelper.setIsFromSettingPage(false);
            try {
                if (MainApplication.phoneIntercept != null) {
                    MainApplication.phoneIntercept.launch(null);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered during onCreate, as registerForActivityResult requires. The launcher is kept
        // in the static MainApplication.phoneIntercept so that onResume and the fail dialog can
        // relaunch it. RESULT_OK persists the open flag and reports it, and any other result shows
        // the fail dialog.
        MainApplication.phoneIntercept = registerForActivityResult(new PhoneInterceptContract(), result -> {
            boolean isOpen = false;
            if (result == RESULT_OK) {
                isOpen = true;
            }
            SensorsCustomReport.INSTANCE.antiharassmentOpen(isOpen);
            if (isOpen) {
                CuKV.Companion.get("kv_db_phone_intercept").putBoolean("phone_intercept_is_open_key", true);
                SensorsCustomReport.INSTANCE.setAntiharassmentDefaultapp(true);
            } else {
                showOpenPhoneInterceptFailDialog();
            }
        });
        liveClassControl = LiveClassControl.getInstance();
        Intent intent = getIntent();
        registerNetWorkChanged();
        immsersion();
        CmHelper.INSTANCE.sendStartEvent(this);
        // If install tracking throws, the whole app is relaunched rather than continuing.
        try {
            SensorsHelper.INSTANCE.trackAppInstall();
        } catch (Exception e) {
            CuAppUtils.relaunchApp();
        }
        checkNotificationPermission();

        initView();
        // Only on restore is the register flag read back: 0 sets it false, 1 sets it true, and the
        // default -1 (never stored) leaves AppConstants untouched.
        if (savedInstanceState != null) {
            int hasRegister = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_is_register", -1);
            if (hasRegister == 0 || hasRegister == 1) {
                //0未注册   1注册
                AppConstants.hasRegister = hasRegister != 0;
            }
        }
        initFestivalActivity();
        // Runs when the main looper queue first goes idle. Returning false at the end removes the
        // handler, so this setup and the deep-link routing happen once.
        Looper.myQueue().addIdleHandler(() -> {
            //CMAD 设置图片加载器
            CmAdView.INSTANCE.initImgLoad(null, (img, img2, w, h) -> {
                //大于0时加载圆角图片
                if (w > 0) {
                    GlideUtils.loadConerCenterCrop(img, img2, w, h);
                } else {
                    // Plain load for non-positive widths, passing the height through as the third
                    // argument.
                    GlideUtils.load(img, img2, h, 0);
                }
                return null;
            });

            //获取隐私协议
            MelbeRixHelper.INSTANCE.getPrivacy(true);

            //CMAD 统计SDK
            CmAdView.INSTANCE.initDataStatistics((list, eventType, adType) -> {
                // Only ad-show statistics are forwarded. Each event map loses its click_type entry
                // before being reported as an ad visit, and null or empty lists are skipped.
                if (adType == DataStatisticsType.TYPE_AD_SHOW) {
                    if (eventType != null && !eventType.isEmpty()) {
                        for (Map<String, Object> map : eventType) {
                            map.remove("click_type");
                            SensorsCustomReport.INSTANCE.adVisit(map);
                        }
                    }
                }
                return null;
            });

            reportDnsCheckResult();
            SettingConfigHelper.INSTANCE.reportDomainDnsCheck();
            // A deep link in the launch intent is routed here, after the other deferred setup has
            // run.
            if (getIntent() != null && getIntent().getData() != null) {
                RouterKt.router(this, getIntent().getData(), null, null);
            }

            return false;
        });

        // Order is fixed: 0 home feed, 1 course page, 2 works, 3 personal center. viewName,
        // reportTabClick, GoToLessonEvent, updateUserState and the settings observer all rely on
        // index 1 being the course page.
        List<Fragment> fragmentList = new ArrayList<>();
        deleteAImgsRemain();
        zhongCaoFragment = ZhongCao.Companion.getZhongCaoFragment();
        mineCourseFragment = new MineCourseFragment();
        mineFragment = new MineFragment();
        mineWorkFragment = new MineWorkFragment();
        fragmentList.add(zhongCaoFragment);
        if (NewCourseManager.isShowNewCourse()) {
            fragmentList.add(new NewMineCourseFragment());
        } else {
            fragmentList.add(mineCourseFragment);
        }
        fragmentList.add(mineWorkFragment);
        fragmentList.add(mineFragment);

        // A limit of 4 keeps every page alive; GoToLessonEvent checks for this value to choose
        // index 1.
        viewPager.setOffscreenPageLimit(4);
        adapter = new BaseFragmentAdapter(getSupportFragmentManager());
        adapter.setData(fragmentList);
        viewPager.setAdapter(adapter);

        // The response may later move the pager to index 1 for registered users.
        updateUserState();
        bottomBar.changeUIAtIndex(0);
        laseIndex = 0;
        viewPager.setCurrentItem(0);
        bottomBar.changeUIAtIndex(laseIndex);

        // Bcm paths are initialised only when a cached user exists; onLogin handles users who log
        // in later.
        UserInfoVO userInfoVO = MelbeRixHelper.INSTANCE.getCachedUserInfo();
        if (userInfoVO != null) {
            BcmHelperV2.initPath(this, userInfoVO.getId());
        }

        // Swipes only resync the bottom bar; laseIndex is updated solely by taps and explicit
        // switches.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomBar.changeUIAtIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Order matters here. The click report and the bar event read laseIndex as the previous
        // tab, so it is overwritten last. The page switch is not animated.
        bottomBar.waiteChange(currrIndex -> {
            if (laseIndex != currrIndex) {
                reportTabClick(currrIndex);
            }
            mineCourseFragment.changeTab();
            viewPager.setCurrentItem(currrIndex, false);
            mainPopupLogic.checkAds(hasCheckUpdate, currrIndex);
            CmHelper.INSTANCE.sendBottomBarEvent(this, laseIndex, currrIndex);
            laseIndex = currrIndex;
            return null;
        });
        bottomBar.doubleTap(waitChangeIndex -> {
            // Out-of-range indices are ignored. For ZhongCaoFragment a double tap refreshes its
            // current page.
            if (waitChangeIndex >= 0 && waitChangeIndex < fragmentList.size()) {
                Fragment fragment = fragmentList.get(waitChangeIndex);
                if (fragment instanceof BaseFragment2) {
                    ((BaseFragment2) fragment).getOnBottomDoubleTapListener();
                } else if (fragment instanceof ZhongCaoFragment) {
                    ((ZhongCaoFragment) fragment).refreshCurrentFragment();
                }
            }
            return null;
        });
        Drawable d2Drawable = getResources().getDrawable(R.drawable.main_tabs_discover_btn);
        d2Drawable.setBounds(0, 0, ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));
        Drawable d3Drawable = getResources().getDrawable(R.drawable.main_tabs_mine_btn);
        d3Drawable.setBounds(0, 0, ScreenUtils.dp2px(this, 30), ScreenUtils.dp2px(this, 30));

        // A pending external jump URI is consumed once and then cleared, so it is not replayed
        // when the activity is recreated.
        if (MainApplication.sApplication.getOutJumUri() != null) {
            LocalJumpHelper.jump(MainApplication.sApplication.getOutJumUri(), this, false, true);
            MainApplication.sApplication.setOutJumUri(null);
        }

        EventBus.getDefault().post(MainStartEvent.obtain());

        // Must run after the pager exists because MainPopupLogic is given it. Tab taps and the
        // settings observer below use mainPopupLogic.
        doMainLogic();

        //监听配置数据变化
        SettingConfigHelper.INSTANCE.getCurrentData().observe(this, bean -> {
            // Phone-intercept prompts are handled only on Android Q and above.
            PhoneInterceptConfig phoneInterceptConfig = bean.getPhoneInterceptConfig();
            //来电拦截
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                handlePhoneInterceptData(phoneInterceptConfig);
            }
            HotContentConfig hotContentConfig = bean.getHotContentConfig();
            if (hotContentConfig != null) {
                Integer triggerTime = hotContentConfig.getTriggerTime();
                String content = hotContentConfig.getContent();
                if (triggerTime != null && content != null) {
                    // Trigger time arrives in seconds and is widened to long milliseconds: 30
                    // becomes 30000L. Both fields must be non-null for an update.
                    ZhongCao.Companion.updateHotspotInfo(new HotspotInfo(triggerTime * 1000L, content));
                }
            }
            String notLoggedInContent = bean.getNotLoggedInContent();
            if (notLoggedInContent != null) {
                ZhongCao.Companion.updateUnLoginText(notLoggedInContent);
            }

            if (viewPager != null && mainPopupLogic != null && refreshLoginStatus) {
                refreshLoginStatus = false;
                mainPopupLogic.checkAds(true, viewPager.getCurrentItem());
            }

            // Both returns below leave the whole observer callback, so the download-config step is
            // skipped when the intent is null or came from the H5 router.
            if (bean.getShowStudyCenterTab()) {
                //切换到课程tab
                Intent mIntent = getIntent();
                if (mIntent == null) {
                    return;
                }
                Uri data = mIntent.getData();
                if(MainRouter.Companion.checkIsFromH5Router(data)){
                    //由H5路由跳转而来时不切换tab
                    return;
                }else {
                    // The pager, the bar and laseIndex are all set to index 1, so a later tap
                    // reports against the course tab.
                    viewPager.setCurrentItem(1, false);
                    bottomBar.changeUIAtIndex(1);
                    laseIndex = 1;
                }
            }

            // Fetches the download config when the toast flag is on; otherwise the download dialog
            // is turned off.
            if (bean.getDownloadTanyueToast()) {
                getDownloadConfig();
            } else {
                mainPopupLogic.setShowDownloadDialog(false);
            }
        });

        // Deferred to a later main-thread message, so other activities are finished only after
        // this one has finished creating.
        bottomBar.post(() -> {
            MainApplication.finishAllActivityExceptOne(MainActivityV2.class);
        });

        //获取异形屏高度
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                boolean isDeviceSupportNotch = false;
                // The margin is reset to 0 on each callback and set only when a notch with at
                // least one rect is reported. A first rect with bottom 80 gives NOTCHMARGIN 80,
                // and the live room gets the same value.
                CreativeStoreConstants.NOTCHMARGIN = 0;
                if (notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null) {
                    isDeviceSupportNotch = true;
                }
                if (isDeviceSupportNotch && notchScreenInfo.notchRects.size() > 0) {
                    int height = notchScreenInfo.notchRects.get(0).bottom;
                    CreativeStoreConstants.NOTCHMARGIN = height;
                    LiveRoomManager.INSTANCE.setNotchMargin(height);
                }
            }
        });


        //直播课开课提醒
        liveCourseBeginObserver = it -> {
            if (it.getFirst() == 0) {
                LiveClassPopUtil.INSTANCE.showLiveClassBeginDialog(it.getSecond());
            } else {
                CountdownManager.releaseTypeLiveCourseTips(257L, this);
                CountdownManager.startCountdown(257L, CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN, it.getFirst());
                CountdownManager.observeLiveCourseTip(257L, s -> {
                    if (s) {
                        LiveClassPopUtil.INSTANCE.showLiveClassBeginDialog(liveClassControl.liveCourseBeginLiveData.getValue().getSecond());
                    }
                });
            }
        };
        // observeForever delivers whatever the lifecycle state, which is why onDestroy removes it
        // explicitly.
        liveClassControl.liveCourseBeginLiveData.observeForever(liveCourseBeginObserver);
        liveClassControl.livePermissionLiveData.observe(this, this::showLivePermissionDelay);
        //X5 HttpDns解析失败时上报
        MelberixWebConfig melberixWebConfig = MelberixWebConfig.INSTANCE;
        melberixWebConfig.listenX5HttpDnsResult(cmWebDnsResultData -> {
            // Only results whose dnstype is "2" and whose httpdnserror is anything but "0" are
            // logged; a null error counts as not "0".
            if (TextUtils.equals(cmWebDnsResultData.getDnstype(), "2")) {
                String httpdnserror = cmWebDnsResultData.getHttpdnserror();
                if (!TextUtils.equals(httpdnserror, "0")) {
                    CMLog.INSTANCE.createCustomLog().addIndex("value", cmWebDnsResultData.toString()).commitLog("X5Dns解析失败");
                }
            }
        });
        melberixWebConfig.listenLogCallback(s -> CMLog.INSTANCE.createCustomLog().addIndex("valmsgue", s).commitLog("MelberixWeb"));

        // When HTTP DNS is enabled for the app, the tools SDK is given the same OkHttpDns
        // instance.
        if (RetrofitManager.httpDnsFlag) {
            CMToolsManager2.Companion.setExternalOkHttpDns(OkHttpDns.getInstance());
        }
    }

    /**
     * Creates the popup logic bound to the pager and routes its ad burying points through the bar
     * event, using laseIndex as the previous tab. It then mirrors the update-check flag into
     * hasCheckUpdate and starts the logic with the launch intent.
     */
    public final void doMainLogic() {
        mainPopupLogic = new MainPopupLogic(this, viewPager);
        mainPopupLogic.setIMainPopupBuriedPointed(new MainPopupLogic.IMainPopupBuriedPointed() {
            @Override
            public void checkAdBp(int index) {
                CmHelper.INSTANCE.sendBottomBarEvent(MainActivityV2.this, laseIndex, index);
            }
        });

        mainPopupLogic.getHasCheckedUpdateLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                hasCheckUpdate = changed;
            }
        });
        mainPopupLogic.doLogic(getIntent());
    }

    public final void immsersion() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The check runs asynchronously; its result string is committed as a custom log entry.
     */
    public final void reportDnsCheckResult() {
        CuSecurityUtil.INSTANCE.getIPAndDNSIInfo(s -> {
            //上报检测结果
            CMLog.INSTANCE.createCustomLog().addIndex("DnsCheckResult", s).commitLog("网易DNS检测结果");
            return null;
        });
    }

    public final void initView() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpage);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBarBg = findViewById(R.id.bottombar_bg);
        // On pads the bottom bar background is shortened to 85 percent; the compound assignment
        // truncates, so 100 becomes 85.
        if (ScreenUtils.isPad(this)) {
            ViewGroup.LayoutParams layoutParams = bottomBarBg.getLayoutParams();
            layoutParams.height *= .85F;
            bottomBarBg.setLayoutParams(layoutParams);
        }
    }

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, MainActivityV2.class);
        activity.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A template_type extra selects a tab. Before the adapter exists only laseIndex is
        // recorded; afterwards the switch is posted so it runs after the current message. A
        // workDetail extra without template_type opens tab 1.
        int tabType = intent.getIntExtra("template_type", -1);
        if (tabType != -1) {
            if (adapter == null) {
                laseIndex = tabType;
            } else {
                viewPager.post(() -> {
                    updateCurrentItem(tabType);
                });
            }
            return;
        }

        WorkDetailInfo detailInfo = (WorkDetailInfo) intent.getSerializableExtra("workDetail");
        if (detailInfo == null) {
            return;
        }
        updateCurrentItem(1);
    }

    //作品更新
    @Subscribe
    public void onUpdateWorkInfoEvent(UpdateWorkInfoEvents updateWorkInfoEvents) {
        throw new NullPointerException();
    }

    /**
     * Animates to the requested page; the bottom bar follows through the page-change listener in
     * onCreate.
     */
    @Subscribe()
    public void onTabChangeEvent(MainActivityTabChangeEvent changeEvent) {
        if (viewPager != null) {
            viewPager.setCurrentItem(changeEvent.getFirstTab(), true);
        }
    }

    @Subscribe()
    public void onTabChangeEvent(GoToLessonEvent changeEvent) {
        if (viewPager != null) {
            // Picks the course page from the offscreen limit: 4 maps to index 1 and 2 maps to
            // index 0. Any other limit leaves the page unchanged; this activity sets 4.
            if (viewPager.getOffscreenPageLimit() == 4) {
                viewPager.setCurrentItem(1, true);
            } else if (viewPager.getOffscreenPageLimit() == 2) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    //喵码接口返回 显示喵码
    @Subscribe
    public void onEventArrived(ObtainMCode obtainMCode) {
        // Shown only for a non-null event with a non-empty token; otherwise the event is silently
        // dropped.
        if (obtainMCode != null && !TextUtils.isEmpty(obtainMCode.getToken())) {
            MiaoCodeHelper.getInstance().showMiaoCode(this, 1, obtainMCode.getToken());
        }
    }

    //Python接口返回 显示py
    @Subscribe
    public void onPythonArrived(ObtainPython obtainPython) {
        // A null event or empty data shows a load-error toast instead of the popup.
        if (obtainPython != null && !TextUtils.isEmpty(obtainPython.getData())) {
            PythonQrcodePop.Companion.showPop(this, obtainPython.getData(), false);
        } else {
            RxToastKt.toastError(R.string.data_load_error);
        }
    }

    //Robot接口返回 显示Robot
    @Subscribe
    public void onRobotArrived(ObtainRobot obtainRobot) {
        // Needs a non-empty bcm URL. The popup's existing instance is reused and filled with this
        // event, then queued through showPop. If there is no instance, nothing is shown.
        if (!TextUtils.isEmpty(obtainRobot.getBcmUrl())) {
            RobotQrCodePop.Companion companion = RobotQrCodePop.Companion;
            if (companion.getInstance() != null) {
                RobotQrCodePop instance = companion.getInstance();
                instance.setData(this, 1, obtainRobot);
                showPop(instance);
            }
        } else {
            RxToastKt.toastError(R.string.data_load_error);
        }
    }

    /**
     * 接口返回 显示Kids
     */
    @Subscribe
    public void onKidsArrived(ObtainKids obtainKids) {
        KidsScanDialogUtils.INSTANCE.showKidsDialog(this, obtainKids.getWorkId(), obtainKids.getTitle());
    }

    /**
     * 接口返回 显示KN
     */
    @Subscribe
    public void onKnArrived(ObtainKN obtainKn) {
        KnShareQrcodePop.Companion.showPop(this, obtainKn.getData());
    }

    /**
     * JS调用接入跳转
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebJumpToLive(LiveJumpAppPayload data) {
        WebJumpToLiveHelper.INSTANCE.showLiveTipPopWindow(this, data);
    }

    //Cpp接口返回 显示Cpp
    @Subscribe
    public void onCppArrived(ObtainCpp obtainCpp) {
        CppShareQrcodePop.Companion.showPop(this, obtainCpp.getData());
    }

    /**
     * Each call adds the component to the lifecycle-bound manager and starts it, so popups queue
     * in one manager.
     */
    public final void showPop(PopupComponent popupComponent) {
        if (cuPopupManager == null) {
            cuPopupManager = new CuPopupManager();
            cuPopupManager.bindLifecycle(getLifecycle());
        }
        cuPopupManager.addComponent(popupComponent);
        cuPopupManager.start();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, which stays
        // alive. Only if that launch throws does the default back handling run.
        try {
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
        } catch (Exception exception) {
            exception.printStackTrace();
            super.onBackPressed();
        }
    }

    public final void deleteAImgsRemain() {
        // Runs on a pool thread: deletes every file path stored under toDeleteImgs, then clears
        // the key. Putting null into SharedPreferences removes the entry.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                Set<String> urls = getSharedPreferences("nemo", Context.MODE_PRIVATE).getStringSet("toDeleteImgs", new HashSet<>());
                if (urls.size() > 0) {
                    for (String url : urls) {
                        FileUtil.deleteFile(url);
                    }
                }
                getSharedPreferences("nemo", Context.MODE_PRIVATE).edit().putStringSet("toDeleteImgs", null).apply();
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 获取页面标示
     */
    @Override
    public String viewName() {
        // Returns an empty string when the pager is null or its index is outside 0 to 3.
        String name = "";
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            //首页、我的课程、作品、个人中心
            if (currentItem == 0) {
                name = "首页";
            } else if (currentItem == 1) {
                name = "我的课程";
            } else if (currentItem == 2) {
                name = "作品";
            } else if (currentItem == 3) {
                name = "个人中心";
            }
        }
        return name;
    }

    /**
     * 跳转至指定tab
     */
    public final void updateCurrentItem(int index) {
        viewPager.setCurrentItem(index);
        // The bar is synced to the item the pager actually ended on, not to the raw requested
        // index.
        bottomBar.changeUIAtIndex(viewPager.getCurrentItem());
    }

    public final void getDownloadConfig() {
        // The subscription is bound to the activity lifecycle. The dialog is enabled only for a
        // non-null config with a non-empty app list, and both failure paths disable it.
        RetrofitManager.get().create(CommonService.class)
                .getDownloadRouterConfig(2)
                .compose(ThreadScheduler.compose())
                .compose(bindRxLifeCycle())
                .subscribe(new CommonSubcriber<DownloadConfig>() {
                    @Override
                    public void onSuccess(DownloadConfig t) {
                        mainPopupLogic.setDownloadConfig(t);
                        mainPopupLogic.setShowDownloadDialog(t != null && t.getDownloadAppList() != null && t.getDownloadAppList().size() > 0);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mainPopupLogic.setShowDownloadDialog(false);
                    }

                    @Override
                    public void onNetError(String code, String msg) {
                        mainPopupLogic.setShowDownloadDialog(false);
                    }
                });
    }

    public final void updateUserState() {
        // Defaults to 1 when nothing is stored, and a stored state of 2 stops any further
        // requests. On success, code 1 means not registered: the flag becomes false and 0 is
        // stored. Any other code stores 1, so code 2 stores register 1 and state 2, and later
        // launches skip the call. Failures leave everything unchanged.
        int userState = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1);
        if (userState == 2) {
            //状态为2时不再请求用户状态
            return;
        }

        RetrofitManager.get().create(CommonService.class)
                .obtainUserState()
                .compose(ThreadScheduler.compose())
                .compose(bindRxLifeCycle())
                .subscribe(new CommonSubcriber<B2CUserState>() {
                    @Override
                    public void onSuccess(B2CUserState b2CUserState) {
                        // Guards against the activity being destroyed before the response arrives,
                        // since the pager is touched below.
                        if (UtilKt.isDestroy(MainActivityV2.this)) {
                            return;
                        }
                        if (b2CUserState != null) {
                            AppConstants.hasRegister = b2CUserState.getCode() != 1;
                            int hasRegister = b2CUserState.getCode() == 1 ? 0 : 1;
                            SPUtil.getInstance(SPUtil.NAME_COURSE).put("b2c_user_is_register", hasRegister);
                            SPUtil.getInstance(SPUtil.NAME_COURSE).put("b2c_user_state", b2CUserState.getCode());

                            if (AppConstants.hasRegister) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {

                    }

                    @Override
                    public void onNetError(String code, String msg) {

                    }
                });
    }

    @Subscribe
    public void onLogin(LoginEvent loginEvent) {
        // The popup refresh and live reset happen for every login event; the remaining setup runs
        // only when a user is actually logged in. The feed fragment is told about the change in
        // both cases.
        refreshLoginStatus = true;
        Log.w("MainActivityV2", "onLogin: changed");
        liveClassControl.resetLiveRequest();
        if (MelbeRixHelper.INSTANCE.isLogin()) {
            NewCourseManager.fetchStartGrayInfo();
            MelbeRixAccount.requestNoSignProtocols((result) -> {
                // Unsigned protocols open the privacy dialog only when the list is non-empty and
                // the popup logic exists; errors are just logged.
                if (result != null && result.size() > 0 && mainPopupLogic != null) {
                    mainPopupLogic.showPrivacyDialog(result);
                }
            }, (code, msg) -> MLog.e("MainActivityV2", msg));
            //重新初始化协同课管理类
            SynergyHelper.getInstance().init(RetrofitManager.get().getRetrofit());
            liveClassControl.checkLiveStatus();
            RobotHelper.INSTANCE.initPath();
        }
        if (zhongCaoFragment != null) {
            zhongCaoFragment.changeLoginStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to EasyPermissions first so that the granted and denied callbacks below fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        MLog.w("MainActivityV2", "onPermissionsGranted = " + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial for request 101 clears the requested flag so the live permission can be asked
        // for again, then passes true to the delay handler.
        if (requestCode == 101) {
            liveClassControl.hasRequestLivePermission = false;
            showLivePermissionDelay(true);
        }
    }

    public final void showLivePermissionDelay(boolean it) {
    }

    public final void registerNetWorkChanged() {
        // Every network change rechecks live status on the UI thread, because ConnectivityManager
        // callbacks arrive off the main thread. Registration errors are swallowed, but
        // netWorkStatus is still set.
        netWorkStatus = new NetWorkStatusImpl(unit -> {
            runOnUiThread(() -> {
                liveClassControl.checkLiveStatus();
            });
            return null;
        });
        networkRequest = new NetworkRequest.Builder().build();
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                manager.registerNetworkCallback(networkRequest, netWorkStatus);
            } catch (Exception e) {
            }
        }
    }

    public final void initFestivalActivity() {
        FestivalPopManager.getInstance().initManager();
    }

    public final void unRegisterNetWorkChanged() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unregisters only when both the manager and the callback exist.
        if (manager != null && netWorkStatus != null) {
            manager.unregisterNetworkCallback(netWorkStatus);
        }
    }

    public final void checkNotificationPermission() {
        // Only reports the current notification-enabled state; no permission prompt is shown.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        CmHelper.INSTANCE.sendPushPermissionEvent(this, areNotificationsEnabled);
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the forever observer, the countdown and tip observer for
        // key 257, and the network callback.
        liveClassControl.liveCourseBeginLiveData.removeObserver(liveCourseBeginObserver);
        CountdownManager.cancelCountdown(257L, CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN);
        CountdownManager.releaseTypeLiveCourseTips(257L, this);
        unRegisterNetWorkChanged();
        super.onDestroy();
    }

    public void selectFragment(int index) {
        // Delegates to the works fragment, which must already have been created in onCreate.
        mineWorkFragment.selectFragment(index);
    }

    public final void handlePhoneInterceptData(PhoneInterceptConfig phoneInterceptConfig) {
        boolean androidQAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        boolean isPad = PadUtilKt.isPadDevice(MainApplication.context);
        boolean loginFlag = MelbeRixHelper.INSTANCE.isLogin();
        boolean defaultPhoneInterceptApp = PhoneInterceptHelper.INSTANCE.isDefaultPhoneInterceptApp(this);
        String today = TimeUtil.getDateDay(System.currentTimeMillis());
        // Daily counts are keyed by today's date string; the lifetime count uses a fixed key.
        int popTimes = CuKV.Companion.get("kv_db_phone_intercept_dialog").getInt(today, 0);
        int popTotalCount = CuKV.Companion.get("kv_db_phone_intercept_dialog").getInt("phone_intercept_dialog_total_time", 0);


        if (phoneInterceptConfig != null) {
            // The config switch is persisted even when no dialog is shown.
            CuKV.Companion.get("kv_db_phone_intercept").putBoolean("phone_intercept_config_switch", phoneInterceptConfig.getConfigSwitch());
            // Every condition must hold. With a daily limit of 1 and a total of 3, the first
            // prompt today stores 1 for today and 1 in total. A second prompt the same day fails
            // because 1 is not below 1.
            boolean isShow = androidQAbove && !isPad && loginFlag && !defaultPhoneInterceptApp && popTimes < phoneInterceptConfig.getPopTimesByDay() &&
                    popTotalCount < phoneInterceptConfig.getPopTimes() && phoneInterceptConfig.getConfigSwitch() && phoneInterceptConfig.getPopSwitch();

            if (isShow) {
                // Counters are incremented before the dialog shows, so a dialog the user never
                // acts on still counts.
                CuKV.Companion.get("kv_db_phone_intercept_dialog").putInt(today, popTimes + 1);
                CuKV.Companion.get("kv_db_phone_intercept_dialog").putInt("phone_intercept_dialog_total_time", popTotalCount + 1);
                SensorsCustomReport.INSTANCE.antiharassmentPopExpo();
                // The dialog cannot be dismissed by back, an outside touch or dragging. Its action
                // reports the click and routes to the phone-intercept page.
                new XPopup.Builder(this).dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .enableDrag(false)
                        .autoDismiss(false)
                        .hasShadowBg(true)
                        .asCustom(new PhoneInterceptPermissionPopupView(this, null, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                SensorsCustomReport.INSTANCE.antiharassmentPopClick("一级页面");
                                RouterKt.router(MainActivityV2.this, "melberix://lunarb2c/phone/intercept", null);
                                return null;
                            }
                        })).show();

            }
        }
    }


    public final void showOpenPhoneInterceptFailDialog() {
        // Shows at most once while the helper flag stays set. The retry action relaunches the
        // stored intercept launcher.
        if (PhoneInterceptHelper.INSTANCE.getHasShowPhoneInterceptFailDialogInMain()) return;
        PhoneInterceptHelper.INSTANCE.setHasShowPhoneInterceptFailDialogInMain(true);
        new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .autoDismiss(false)
                .hasShadowBg(true)
                .asCustom(new PhoneInterceptOpenFailPopupView(this, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        MainApplication.phoneIntercept.launch(null);
                        return Unit.INSTANCE;
                    }
                })).show();
    }

    public final void reportTabClick(int i) {
        // Maps pager indices to report labels in the same order as the fragment list; other
        // indices report nothing.
        switch (i) {
            case 0:
                //首页
                SensorsCustomReport.reportTabClick("首页");
                break;
            case 1:
                SensorsCustomReport.reportTabClick("课程页");
                break;
            case 2:
                SensorsCustomReport.reportTabClick("作品页");
                //作品
                break;
            case 3:
                SensorsCustomReport.reportTabClick("个人中心");
                //个人中心
                break;
            default:
        }
    }
}
