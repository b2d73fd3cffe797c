/*
 * Shows a full-screen popup with one theme's details and material grid, and lets the user download
 * the theme package. onCreate registers with EventBus, wires the views and starts getThemeDetail.
 * That call shows skeleton placeholders, then on success stores themeMaterialListItem and refills
 * datas, the list the adapter shares. The download button queues a MaterialTask. EventBus progress
 * and error events then update the item's progress and status, and an observable callback copies
 * these to the download button. The item's status is 0 when not downloaded, 1 while downloading
 * and 2 when the theme is present. dismiss undoes the EventBus registration.
 */
package com.melberix.creativecenter.pop;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.melberix.creativecenter.customview.CreativeDownLoadThemeButton;
import com.melberix.creativecenter.customview.CreativeSmartDragLayout;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.melberix.creativecenter.http.CommonSubcriber;
import com.melberix.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.theme.ThemeMaterialDetailAdapter;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativecenter.utils.ThemePopUtils;
import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.creativecenter.utils.down.MaterialTask;
import com.melberix.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.melberix.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.bean.ThemeMaterialDetail;
import com.dranorel.creativestore.bean.ThemeMaterialInfo;
import com.dranorel.creativestore.bean.ThemeMaterialListItem;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主题详情
 */
public class ThemeDetailPop extends
      FullScreenPopupView {

  private ImageView ivClose;
  private CreativeSmartDragLayout clBody;
  private ConstraintLayout clTitle;
  private ConstraintLayout clError;
  private TextView tvDes, tvName, tvRetry;
  private RecyclerView recyclerView;
  private ThemeMaterialDetailAdapter adapter;
  /**
   * The same list instance is given to the adapter, so it is filled with clear/addAll and never
   * replaced.
   */
  private List<ThemeMaterialDetail> datas;
  private long themeId;
  private BaseCreativeActivity activity;
  private CreativeDownLoadThemeButton downLoadThemeButton;
  private SkeletonScreen mViewSkeleton;
  private SkeletonScreen mItemSkeleton;
  private ThemeMaterialListItem themeMaterialListItem;
  /**
   * True while placeholders are shown. The item decoration reads it to space skeleton rows that
   * have no entry in datas.
   */
  private boolean isShowSkeleton;

  public ThemeDetailPop(BaseCreativeActivity activity, long themeId) {
    super(activity);
    this.themeId = themeId;
    this.activity = activity;
    datas = new ArrayList<>();
  }

  @Override
  protected int getImplLayoutId() {
    return CreativeScreenUtils.isPad()
        ? R.layout.creative_pop_fullscreen_theme_detail_pad :
        R.layout.creative_pop_fullscreen_theme_detail;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    // Every close path goes through the overridden dismiss, which unregisters, so each
    // registration made here is paired.
    EventBus.getDefault().register(this);
    ivClose = findViewById(R.id.iv_close);
    clBody = findViewById(R.id.cl_body);
    tvDes = findViewById(R.id.tv_theme_des);
    tvName = findViewById(R.id.tv_theme_name);
    clError = findViewById(R.id.cl_theme_error);
    clTitle = findViewById(R.id.cl_title);
    tvRetry = findViewById(R.id.tv_theme_marterial_retry);
    downLoadThemeButton = findViewById(R.id.tv_theme_marterial_download);
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    clBody.setOnCloseListener(new CreativeSmartDragLayout.OnCloseListener() {
      @Override
      public void onClose() {
        dismiss();
      }

      @Override
      public void onOpen() {

      }

      @Override
      public void onDrag(int y, float scrollOffset, boolean isShow) {

      }
    });
    adapter = new ThemeMaterialDetailAdapter(activity, datas);
    recyclerView = findViewById(R.id.rv_theme_list);
    recyclerView.setLayoutManager(
        new CreativeWrapGridLayoutmanager(getContext(), CreativeScreenUtils
            .isPad() ? 6 : 5));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      int dp8 = CreativeScreenUtils.dp2px(8);
      int dp6 = CreativeScreenUtils.dp2px(6);
      int dp4 = CreativeScreenUtils.dp2px(4);
      int dp3 = CreativeScreenUtils.dp2px(3);

      @Override
      public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
        if (viewHolder == null) {
          return;
        }
        int position = viewHolder.getAdapterPosition();
        if (position < 0) {
          return;
        }
        // Skeleton rows lie beyond datas, so they are spaced without the bounds check below. Pads
        // get 4dp sides and 8dp bottom, phones 3dp and 6dp.
        if (isShowSkeleton) {
          outRect.left = CreativeScreenUtils.isPad() ? dp4 : dp3;
          outRect.right = CreativeScreenUtils.isPad() ? dp4 : dp3;
          outRect.bottom = CreativeScreenUtils.isPad() ? dp8 : dp6;
          return;
        }
        // Once real data is shown, positions without a matching entry in datas get no offsets.
        if (datas == null || position >= datas.size()) {
          // 越界了
          return;
        }
        outRect.left = CreativeScreenUtils.isPad() ? dp4 : dp3;
        outRect.right = CreativeScreenUtils.isPad() ? dp4 : dp3;
        outRect.bottom = CreativeScreenUtils.isPad() ? dp8 : dp6;
      }
    });
    downLoadThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        // Every exit from this handler still reports the click to analytics, including the early
        // returns.
        if (!CreativeNetworkHelper.isConnect(getContext())) {
          CreativeToastUtil.showNetErrorToast(getContext());
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        if (themeMaterialListItem == null) {
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        // The uuid is the id as a string. The progress and error handlers compare against this
        // same form.
        String uuid = "" + themeMaterialListItem.getId();
        String zipPath = CreativeCenterUtils.getInstance().basePath + "zipcache/" +
              themeMaterialListItem.getPackage_name() + ".zip";
        String unzipPath = CreativeCenterUtils.getInstance().basePath + "zipcache/" +
              themeMaterialListItem.getPackage_name();
        File zipCacheDir = new File(CreativeCenterUtils.getInstance().basePath + "zipcache/");
        // The package name comes from the server and is inserted into both paths. A name whose
        // ".." segments resolve outside zipcache is refused before anything is queued.
        if (!isInsideFolder(zipCacheDir, new File(zipPath))
              || !isInsideFolder(zipCacheDir, new File(unzipPath))) {
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        //开始做显示引导提示
        showGuide(v);
        DownloadFile downloadFile = new DownloadFile(themeMaterialListItem.getDownload_url(),
              zipPath);
        UnzipInfo unzipInfo = new UnzipInfo(zipPath, unzipPath);
        MaterialTask task = new MaterialTask(uuid, downloadFile, unzipInfo);
        ThemeMaterialDownloadQueueManager.getInstance().addTask(task);
        // Status 1 marks the theme as downloading. The status callback registered in updateUI
        // passes it on to the button.
        themeMaterialListItem.setStatus(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    tvRetry.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        hideError();
        getThemeDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    getThemeDetail();
  }

  /**
   * Canonical paths resolve "..", "." and symbolic links before comparing. For example, base
   * /a/zipcache and target /a/zipcache/../x.zip resolve to /a/x.zip, which fails. The separator is
   * appended so that /a/zipcache2 does not count as inside /a/zipcache. Any IOException counts as
   * outside.
   */
  private static boolean isInsideFolder(File base, File target) {
    try {
      String basePath = base.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      return targetPath.equals(basePath)
            || targetPath.startsWith(basePath.endsWith(File.separator)
            ? basePath : basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  private void showGuide(View view) {
    // The guide shows at most once: the flag is saved before the pop is displayed.
    if (CreativeSprefUtil.isThemeGuideShowed()) {
      return;
    }
    CreativeSprefUtil.showThemeGuide();
    ThemePopUtils
          .showPopForRemind(activity, view, view.getLeft(), clTitle.getTop() + view.getTop(), true);
  }

  /**
   * 检查主题的包的下载状态
   */
  private void checkDownloadStatus() {
    // The decision: if the unpacked theme directory (baseThemePath plus the id) exists, the status
    // is 2. Otherwise, if the queue is downloading this id, the status is 0 when the queue reports
    // an error and 1 when it does not. In every other case it is 0.
    File themeFile = new File(CreativeCenterUtils.getInstance().baseThemePath
          + themeMaterialListItem.getId());
    if (themeFile.exists()) {
      themeMaterialListItem.setStatus(2);
    }
    if (themeFile.exists()) {
      themeMaterialListItem.setStatus(2);
    } else {
      if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(
            "" + themeMaterialListItem.getId())) {
        //出错则恢复为未下载状态
        if (ThemeMaterialDownloadQueueManager.getInstance().isError()) {
          themeMaterialListItem.setStatus(0);
        } else {
          themeMaterialListItem.setStatus(1);
        }
      } else {
        themeMaterialListItem.setStatus(0);
      }
    }
  }

  /**
   * 刷新UI
   */
  private void updateUI() {
    // The callback forwards BR.progress to the button's progress bar and BR.status to its status
    // display.
    themeMaterialListItem.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        if (propertyId == BR.progress) {
          downLoadThemeButton.setProgress(themeMaterialListItem.getProgress());
        } else if (propertyId == BR.status) {
          downLoadThemeButton.changeStatus(themeMaterialListItem.getStatus());
        }
      }
    });
    // Run after the callback is attached, so a status set here is also observed by that callback.
    checkDownloadStatus();
    tvName.setText(themeMaterialListItem.getPackage_name());
    tvDes.setText(themeMaterialListItem.getPackage_description());
  }

  @Override
  public void dismiss() {
    // Unregistered before the popup closes, so progress and error events stop reaching these
    // views.
    EventBus.getDefault().unregister(this);
    super.dismiss();
  }

  /**
   * 获取主题详情数据
   */
  private void getThemeDetail() {
    // Offline, the error view appears straight away and no skeleton or request is started.
    if (!CreativeNetworkHelper.isConnect(getContext())) {
      showError();
      return;
    }
    // Skeletons are built once and only re-shown on a retry. The item skeleton wraps the real
    // adapter, and hiding it puts that adapter back.
    if (mViewSkeleton == null) {
      mViewSkeleton = Skeleton.bind(clTitle)
            .shimmer(true)
            .duration(3000)
            .color(R.color.creative_shimmer_color)
            .angle(0)
            .color(R.color.creative_shimmer_color)
            .load(
                  CreativeScreenUtils.isPad() ? R.layout.creative_skeleton_theme_title_pad
                        : R.layout.creative_skeleton_theme_title)
            .show();
    } else {
      mViewSkeleton.show();
    }
    if (mItemSkeleton == null) {
      mItemSkeleton = Skeleton.bind(recyclerView)
            .adapter(adapter)
            .shimmer(true)
            .color(R.color.creative_shimmer_color)
            .angle(0)
            .duration(3000)
            .load(R.layout.creative_skeleton_item_theme)
            .show();
    } else {
      mItemSkeleton.show();
    }
    // Set after both skeletons show, so the decoration spaces the placeholder items.
    isShowSkeleton = true;
    CreativeRetrofitManager.get().create(ThemeMaterialApiService.class)
          .getThemeMaterialDetail(themeId)
          .compose(activity.bindRxLifeCycle())
          .compose(CreativeThreadTransformer.create())
          .subscribe(new CommonSubcriber<ThemeMaterialInfo>() {
            @Override
            protected void onSuccess(ThemeMaterialInfo themeChatInfo) {
              // Only a response with a material package replaces the item; any other shows the
              // error view.
              // The list is replaced only when an info list is present; otherwise the previous
              // items stay.
              if (themeChatInfo != null && themeChatInfo.getMaterial_package() != null) {
                themeMaterialListItem = themeChatInfo.getMaterial_package();
                updateUI();
                hideSkeleton();
                if (themeChatInfo.getMaterial_info_list() != null) {
                  datas.clear();
                  datas.addAll(themeChatInfo.getMaterial_info_list());
                  adapter.notifyDataSetChanged();
                }
              } else {
                showError();
              }
            }

            @Override
            protected void onFailure(String code, String msg) {
              // Server failures and network errors both lead to the same error view as an empty
              // response, and that view offers a retry.
              showError();
            }

            @Override
            protected void onNetError(String code, String msg) {
              showError();
            }
          });
  }

  private void hideSkeleton() {
    if (mViewSkeleton != null) {
      mViewSkeleton.hide();
    }
    if (mItemSkeleton != null) {
      mItemSkeleton.hide();
    }
    // Clearing the flag makes the decoration fall back to checking positions against datas.
    isShowSkeleton = false;
  }

  /**
   * 显示错误的界面
   */
  private void showError() {
    clError.setVisibility(View.VISIBLE);
    // The skeleton is hidden too, so placeholders do not stay visible behind the error view.
    hideSkeleton();
  }

  private void hideError() {
    // Only hides the view. The retry handler calls getThemeDetail right after this.
    clError.setVisibility(View.GONE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onThemeDownloadProgressChange(MaterialTask materialTask) {
    // Events that arrive before the detail has loaded are ignored, since there is no item to
    // update yet.
    if (themeMaterialListItem == null) {
      return;
    }
    // Tasks for other themes are skipped by comparing the uuid with the id in string form.
    if (("" + this.themeMaterialListItem.getId()).equals(materialTask.getUuid())) {
      themeMaterialListItem.setProgress(materialTask.getDownloadFile().getProgress());
      // Download progress is copied on every event, but the theme counts as present (status 2)
      // only once unzipping reaches 100.
      if (materialTask.getUnZipInfo().getProgress() == 100) {
        themeMaterialListItem.setStatus(2);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onThemeMaterialDownloadError(ThemeMaterialDownloadErrorEvent event) {
    // The status resets to 0 only if this theme is still in the queue. The toast appears for every
    // error event, whichever theme it concerns.
    if (themeMaterialListItem != null && ThemeMaterialDownloadQueueManager.getInstance()
          .isDownloaing("" + themeMaterialListItem.getId())) {
      themeMaterialListItem.setStatus(0);
    }
    CreativeToastUtil
          .showDefaultShortToast(getContext(), getContext()
                .getString(R.string.creative_theme_download_error));
  }

}
