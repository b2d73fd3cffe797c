/*
 * Drives the personal-center screen: a header that changes with login state (avatar, name, star
 * count, edit icon, login button) and a RecyclerView of menu items with auto-configured
 * advertising and market cards. Menu items come from SettingConfigHelper's LiveData, and the cards
 * and star count come from UserInfoRepository.queryUserAutoAd through the autoConfigBeans
 * LiveData. Both feed the shared list that the adapter renders, with AutoConfigBean entries at its
 * head and ItemVO entries after them. EventBus is registered in onCreateView and unregistered in
 * onDestroyView, so login, profile and refresh events update the header or adapter while the view
 * exists.
 */
package com.melberix.lunar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.account.MelbeRixAccount;

import com.melberix.lunar.RouterKt;
import com.melberix.lunar.activity.QRCodeActivity;
import com.melberix.lunar.activity.UpdateInformationActivityNew;
import com.melberix.lunar.adapter.MineFunctionAdapter;
import com.melberix.lunar.bean.RefreshSelfCenter;
import com.melberix.lunar.bean.UpdateStarEvent;
import com.melberix.lunar.bean.mine.AutoConfigBean;
import com.melberix.lunar.bean.mine.ItemVO;
import com.melberix.lunar.bean.mine.OtherVO;
import com.melberix.lunar.bean.mine.UserPageConfig;
import com.melberix.lunar.dialog.ReusableDialog;
import com.melberix.lunar.event.LoginEvent;
import com.melberix.lunar.event.UpdateUserInfoEvents;
import com.melberix.lunar.event.UserAvatarEditEvents;
import com.melberix.lunar.model.repository.UserInfoRepository;
import com.melberix.lunar.photocoding.PhotoCodingAccessHelper;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunar.util.SettingConfigHelper;
import com.melberix.lunar.view.MineIntroductionView;
import com.melberix.lunar.view.MineMarketView;
import com.melberix.lunar.view.RoundStrokeImageView;
import com.melberix.lunar.zhongcao.ZcSensorReport;
import com.melberix.lunarb2c.R;
import com.melberix.sensors.SensorsHelper;
import com.prinetia.xzz.BaseFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: MineFragment
 * @Description: 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

  private TextView btnLoginView;
  RoundStrokeImageView author_photo_iv;
  TextView author_name_tv;
  TextView starCountView;
  NestedScrollView nestedScrollView;
  ImageView editAvatarView;
  RecyclerView recyclerView;

  private UserInfoRepository userInfoRepository;

  private Context mContext;
  private MineFunctionAdapter functionAdapter;
  /**
   * Backing list owned jointly with functionAdapter. Any AutoConfigBean entries sit at indices
   * 0..n-1 and ItemVO menu entries follow, and every change here must be followed by an adapter
   * notification or a direct view update.
   */
  private final List<Object> list = new ArrayList<>();
  private UserPageConfig settingsConfig;
  private GridLayoutManager layoutManager;
  /**
   * Start of the visible interval, in elapsedRealtime milliseconds. It is set in onResume and read
   * in onPause.
   */
  private long exposureTime = 0;
  private Boolean needRefreshLogin = false;
  private MutableLiveData<Boolean> honorRedPointData = new MutableLiveData<>();
  /**
   * Written with postValue from the loadConfig callback, so the filtering observer always runs on
   * the main thread.
   */
  private MutableLiveData<List<AutoConfigBean>> autoConfigBeans = new MutableLiveData<>();

  @Override
  protected int contentViewId() {
    return R.layout.fragment_mine;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Paired with the unregister in onDestroyView, so subscribers that touch views only receive
    // events while the view hierarchy exists.
    EventBus.getDefault().register(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    initListener();
    // Runs after initView because it writes to the header views found there.
    getUserInfo();
  }

  @Override
  public void onResume() {
    SensorsHelper.INSTANCE.trackViewScreen(this);
    // These requests only start fetches when the helpers allow it. The setting config result
    // arrives through the LiveData observed in initListener.
    if (SettingConfigHelper.INSTANCE.isRequestAvailable()) {
      SettingConfigHelper.INSTANCE.getSettingConfig();
    }
    if (PhotoCodingAccessHelper.INSTANCE.isRequestAvailable()) {
      PhotoCodingAccessHelper.INSTANCE.getCanAccessPhotoCoding();
    }

    super.onResume();
    // The honor red point is only queried for logged-in users. The result reaches the adapter
    // through honorRedPointData.
    if (MelbeRixHelper.INSTANCE.isLogin()) {
      userInfoRepository.queryHonorRedPointStatus(
          honorRedPointStatus -> {
            honorRedPointData.setValue(honorRedPointStatus);
            return null;
          });
    }

    // Posted so the scroll runs after pending layout, which returns the page to the top on every
    // resume.
    nestedScrollView.post(
        () -> {
          nestedScrollView.smoothScrollTo(0, 0);
        });

    exposureTime = SystemClock.elapsedRealtime();

    // Auto-config cards and the star count are reloaded on each resume, and again after each
    // settings update.
    loadConfig();
    if (SettingConfigHelper.INSTANCE.getHasDownloadAppItem()) {
      ZcSensorReport.INSTANCE.reportDownloadAppExposureInMineFragment();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Elapsed milliseconds, reported as whole seconds by integer division. For example, 2500 ms is
    // reported as 2.
    long exposureCost = SystemClock.elapsedRealtime() - exposureTime;
    CmHelper.INSTANCE.sendPersonCenterTimeEvent(mContext, exposureCost / 1000);
  }

  /** 根据登录状态刷新用户信息显示 */
  private void getUserInfo() {
    // The login button is visible only when logged out, while the name, star count and edit icon
    // are visible only when logged in.
    needRefreshLogin = false;
    final boolean login = MelbeRixHelper.INSTANCE.isLogin(); // 判断当前是否已登录
    btnLoginView.setVisibility(login ? View.GONE : View.VISIBLE);
    final int visibility = login ? View.VISIBLE : View.GONE;
    author_name_tv.setVisibility(visibility);
    starCountView.setVisibility(visibility);
    editAvatarView.setVisibility(visibility);

    if (login) {
      author_name_tv.setText(MelbeRixHelper.INSTANCE.getCachedUserInfo().getFullname());
      GlideUtils.loadUserAvatar(MelbeRixHelper.INSTANCE.getCachedUserInfo().getAvatar_url(), author_photo_iv);
    } else {
      // Logged-out users see the bundled default head image in place of a cached avatar.
      GlideUtils.load(R.mipmap.icon_mine_head_default_new, author_photo_iv);
    }
  }

  private ImageView mineScan;

  private void initView(View view) {
    nestedScrollView = view.findViewById(R.id.nest_scrollview);
    author_photo_iv = view.findViewById(R.id.author_photo_iv);
    editAvatarView = view.findViewById(R.id.edit_avatar);
    author_name_tv = view.findViewById(R.id.author_name_tv);
    btnLoginView = view.findViewById(R.id.btn_login);
    starCountView = view.findViewById(R.id.star_count);
    recyclerView = view.findViewById(R.id.rv_function);
    mineScan = view.findViewById(R.id.mineScan);
  }

  private void initListener() {
    // The adapter keeps a reference to list, so later edits to list are what it renders.
    functionAdapter = new MineFunctionAdapter(list, itemClickCallBack);
    layoutManager = new GridLayoutManager(mContext, 2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(functionAdapter);

    author_photo_iv.setOnClickListener(this);
    btnLoginView.setOnClickListener(this);
    starCountView.setOnClickListener(this);
    mineScan.setOnClickListener(this);

    // Created here, before onResume first calls queryHonorRedPointStatus and loadConfig on it.
    userInfoRepository = new UserInfoRepository();

    SettingConfigHelper.INSTANCE
        .getCurrentData()
        .observe(
            getViewLifecycleOwner(),
            mineSettingResponseData -> {
              settingsConfig = mineSettingResponseData.getUserPageConfig();
              if (settingsConfig != null) {
                // Clearing removes the auto-config cards too. The loadConfig call at the end of
                // this block re-inserts them at the head.
                list.clear();
                // Every position spans both columns, so the grid shows one entry per row.
                layoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                      @Override
                      public int getSpanSize(int position) {
                        return 2;
                      }
                    });

                List<OtherVO> others = settingsConfig.getOthers();
                if (others != null) {
                  for (OtherVO menu : others) {
                    ArrayList<ItemVO> items = menu.getItems();
                    if (items == null || items.isEmpty()) {
                      continue;
                    }
                    // Marks each group's first item and, with else-if, its last. For three items,
                    // index 0 gets first, index 2 gets last and index 1 gets neither. A one-item
                    // group gets only first.
                    for (int i = 0; i < items.size(); i++) {
                      ItemVO itemVO = items.get(i);
                      if (i == 0) {
                        itemVO.setFirst(true);
                      } else if (i == items.size() -1)  {
                        itemVO.setLarst(true);
                      }
                      list.add(itemVO);
                    }
                  }
                }

                functionAdapter.setConfig(settingsConfig);
                functionAdapter.notifyDataSetChanged();

                loadConfig();
              }
            });
    honorRedPointData.observe(
        getViewLifecycleOwner(), honorStatus -> functionAdapter.setHonorRedPointStatus(honorStatus));
    autoConfigBeans.observe(
        getViewLifecycleOwner(),
        autoConfigBeans -> {
          // A null or empty result still goes through notifyConfigData, which strips any cards
          // left from a previous load.
          if (null == autoConfigBeans || autoConfigBeans.size() == 0) {
            notifyConfigData(autoConfigBeans);
          } else {
            try {
              // Keeps only the two card types this screen renders, removing other types from the
              // posted list itself.
              Iterator<AutoConfigBean> iterator = autoConfigBeans.iterator();
              while (iterator.hasNext()) {
                AutoConfigBean autoConfigBean = iterator.next();
                if (!autoConfigBean.getType().equals("MINE_GENERAL_ADVERTISING")
                    && !autoConfigBean.getType().equals("MINE_MARKET")) {
                  iterator.remove();
                }
              }
              // Walks the run of AutoConfigBean entries at the head of list, counting them in i
              // and comparing each type with the new bean at the same index. With head
              // [ADVERTISING, MARKET] and new [ADVERTISING, MARKET], i becomes 2 and the types
              // match. With new [MARKET], index 0 mismatches and a rebuild follows.
              int i = 0;
              boolean isSameType = true;
              // 比较列表开头已有的配置项与新配置项的类型是否一致
              for (int j = 0; j < list.size(); j++) {
                Object o = list.get(j);

                if (!(o instanceof AutoConfigBean)) {
                  break;
                }

                if (i >= autoConfigBeans.size()
                    || !Objects.equals(
                        ((AutoConfigBean) list.get(j)).getType(), autoConfigBeans.get(i).getType())) {
                  isSameType = false;
                }
                i++;
              }
              // The in-place path is taken only when the card count and the order of types are
              // unchanged. Entries are replaced and data is pushed straight into the bound views
              // without an adapter notification.
              if (i == autoConfigBeans.size() && isSameType) {
                /*
                只更新ui
                */
                for (int position = 0; position < autoConfigBeans.size(); position++) {
                  // The old entry's type drives the switch, and it equals the new type because
                  // isSameType held.
                  AutoConfigBean autoConfigBean = (AutoConfigBean) list.get(position);
                  list.set(position, autoConfigBeans.get(position));
                  switch (autoConfigBean.getType()) {
                    case "MINE_GENERAL_ADVERTISING":
                      {
                        // findViewHolderForAdapterPosition returns null for a position that is not
                        // laid out. The resulting exception is caught below and falls back to a
                        // rebuild.
                        RecyclerView.ViewHolder viewHolderMine =
                            recyclerView.findViewHolderForAdapterPosition(position);
                        ((MineIntroductionView) viewHolderMine.itemView.findViewById(R.id.mine_indroduction_view))
                            .setData(autoConfigBeans.get(position));
                        break;
                      }
                    case "MINE_MARKET":
                      {
                        RecyclerView.ViewHolder viewHolderMineMarket =
                            recyclerView.findViewHolderForAdapterPosition(position);
                        ((MineMarketView)
                                viewHolderMineMarket.itemView
                                    .findViewById(R.id.mine_market_view))
                            .setData(autoConfigBeans.get(position));
                        break;
                      }
                    default:
                      break;
                  }
                }

              } else {
                notifyConfigData(autoConfigBeans);
              }
            } catch (Exception e) {
              notifyConfigData(autoConfigBeans);
            }
          }
        });
  }

  /**
   * Removes every AutoConfigBean, then inserts the new beans at indices 0, 1 and so on in their
   * given order, so menu items shift behind them. A null or empty argument only strips cards. The
   * whole adapter is then refreshed.
   */
  private void notifyConfigData(List<AutoConfigBean> autoConfigBeans) {
    Iterator<Object> iterator = list.iterator();
    while (iterator.hasNext()) {
      Object mineVO = iterator.next();
      if (mineVO instanceof AutoConfigBean) {
        iterator.remove();
      }
    }
    if (autoConfigBeans != null && autoConfigBeans.size() != 0) {
      for (int i = 0; i < autoConfigBeans.size(); i++) {
        list.add(i, autoConfigBeans.get(i));
      }
    }

    functionAdapter.notifyDataSetChanged();
  }

  /** 编辑获取信息 */
  @Subscribe
  public void onUserInfoUpdate(UpdateUserInfoEvents event) {
    // Only type 4 refreshes the header, using the cached nickname and avatar.
    if (event.getType() == 4) {
      // 更新昵称和头像
      author_name_tv.setText(MelbeRixHelper.INSTANCE.getCachedUserInfo().getNickname());
      GlideUtils.loadUserAvatar(MelbeRixHelper.INSTANCE.getCachedUserInfo().getAvatar_url(), author_photo_iv);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogin(LoginEvent event) {
    // Re-evaluates the header visibility and contents for the new login state.
    getUserInfo();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateStarEvent(UpdateStarEvent event) {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventArrived(RefreshSelfCenter refreshSelfCenter) {
    // The null check covers events that arrive after registration in onCreateView but before
    // initListener creates the adapter.
    if (functionAdapter != null) {
      functionAdapter.notifyDataSetChanged();
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Tapping the avatar opens the login flow when logged out and the profile editor otherwise.
    if (v == author_photo_iv) {
      if (!checkJumpLogin()) {
        UpdateInformationActivityNew.startActivity(mContext);
      }
    } else if (v == btnLoginView) {
      checkJumpLogin();
      needRefreshLogin = true;
    } else if (v == starCountView) {
      // The dialog repeats the star count text shown in the header. It cannot be cancelled by back
      // or an outside touch, only by the confirm button.
      ReusableDialog reusableDialog =
          new ReusableDialog.Builder(mContext)
              .setTheme(R.style.ReusableDialog_backgroundDim_ok)
              .setContentView(R.layout.dialog_star_how_2_obtain)
              .build();
      TextView starNumView = (TextView) reusableDialog.getView(R.id.tv_stars_num);
      starNumView.setText(starCountView.getText());
      TextView knowView = (TextView) reusableDialog.getView(R.id.tv_i_know);
      knowView.setOnClickListener(
          v1 -> {
            reusableDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
          });
      reusableDialog.setCanceledOnTouchOutside(false);
      reusableDialog.setCancelable(false);
      reusableDialog.show();
    }
    // Checked separately from the chain above, so a scan tap opens the QR code screen.
    if (v.getId() == R.id.mineScan) {
      QRCodeActivity.startActivity(getContext());
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 跳转登录
   */
  private boolean checkJumpLogin() {
    // Returns true when it redirected to login. It clears the helper state first and posts
    // LoginEvent, which makes onLogin redraw the header in its logged-out form.
    if (!MelbeRixAccount.isLogin()) {
      MelbeRixHelper.INSTANCE.reset();
      RouterKt.goLogin(getContext(), "personal");
      EventBus.getDefault().post(new LoginEvent());
      return true;
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Subscribe
  public void saveSuccess(UserAvatarEditEvents event) {
    // 修改头像成功。刷新UI
    if (event == null) {
      return;
    }
    GlideUtils.loadUserAvatar(event.getUrl(), author_photo_iv);
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  private void loadConfig() {
    userInfoRepository.queryUserAutoAd(
        commonConfigsBeans -> {
          // A 401 code re-runs getUserInfo so the header reflects the current login state. The
          // configs are still posted either way.
          if (commonConfigsBeans.getCode() == 401) {
            getUserInfo();
          }
          autoConfigBeans.postValue(commonConfigsBeans.getCommonConfigs());
          // The star count keeps its previous text when the response carries no total.
          if (commonConfigsBeans.getTotalStars() != null) {
            starCountView.setText(String.valueOf(commonConfigsBeans.getTotalStars()));
          }
          return null;
        });
  }

  /**
   * 点击事件处理
   */
  Function1<Object, Unit> itemClickCallBack =
      new Function1<Object, Unit>() {
        @Override
        public Unit invoke(Object o) {
          // Every item tapped is treated as an ItemVO. Three labels send an extra shop or share
          // event, and every item then sends the general click event and is routed by its router
          // value.
          ItemVO itemVO = (ItemVO) o;
          String text = itemVO.getText();
          switch (text) {
            case "积分商城":
            case "周周打卡":
              CmHelper.INSTANCE.sendEshopClickEvent(getContext(), itemVO.getIconUrl());
              break;
            case "邀请有礼":
              CmHelper.INSTANCE.sendShareEventClick(getContext(), itemVO.getIconUrl());
              break;
            default:
              break;
          }
          CmHelper.INSTANCE.sendPersonCenterClickEvent(getContext(), itemVO);

          RouterKt.router(getContext(), itemVO.getRouter(), null);
          return null;
        }
      };
}
