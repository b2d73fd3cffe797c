/*
 * Shows a full-screen detail sheet for one theme package: its name, description, a grid of its
 * materials and a download button. onCreate registers with EventBus, wires close, drag-to-close,
 * retry and download, and then requests the detail for themeId. This request is bound to the host
 * activity's lifecycle. A successful response stores the package item and attaches a property
 * callback that drives the button from the item's progress and status. It then refills the shared
 * material list. A download click enqueues a MaterialTask. Progress and error events for that task
 * arrive over EventBus until dismiss unregisters the popup. Status 2 is set when the unpacked
 * theme folder exists or unzip reaches 100. Status 1 is set while the task is queued without
 * error. Otherwise the status is 0.
 */
package com.dranorel.creativecenter.pop;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.dranorel.creativecenter.customview.CreativeDownLoadThemeButton;
import com.melberix.creativecenter.customview.CreativeSmartDragLayout;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.http.CommonSubcriber;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.dranorel.creativecenter.theme.ThemeMaterialDetailAdapter;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.utils.ThemePopUtils;
import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.dranorel.creativecenter.utils.down.MaterialTask;
import com.dranorel.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.dranorel.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.bean.ThemeMaterialDetail;
import com.dranorel.creativestore.bean.ThemeMaterialInfo;
import com.dranorel.creativestore.bean.ThemeMaterialListItem;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeDetailPop extends FullScreenPopupView {
    private CreativeSmartDragLayout clBody;
    private ImageView ivClose;
    private TextView tvName, tvDes, tvRetry;
    private ConstraintLayout clError, clTitle;
    private RecyclerView recyclerView;
    private ThemeMaterialDetailAdapter adapter;
    /**
     * This single list instance is shared with the adapter and read by the item decoration, so it
     * is refilled in place and never replaced.
     */
    private List<ThemeMaterialDetail> datas;

    private long themeId;

    /**
     * True from the start of a detail request until success or error. While it is set, the
     * decoration spaces every position, not just loaded items.
     */
    private boolean isShowSkeleton;
    private CreativeDownLoadThemeButton downLoadThemeButton;
    private BaseCreativeActivity activity;
    /**
     * Stays null until the first successful response. The download click and both event handlers
     * return early or skip work while it is null.
     */
    private ThemeMaterialListItem themeMaterialListItem;

    public ThemeDetailPop(BaseCreativeActivity activity, long themeId) {
        super(activity);
        this.themeId = themeId;
        this.activity = activity;
        datas = new ArrayList<>();
    }

    @Override
    protected int getImplLayoutId() {
        return CreativeScreenUtils.isPad() ? R.layout.robotcreative_pop_fullscreen_theme_detail_pad : R.layout.robotcreative_pop_fullscreen_theme_detail;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registered here and unregistered in dismiss, so events reach the popup only while it is
        // shown.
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
        // Dragging the body closed dismisses the popup the same way the close icon does.
        clBody.setOnCloseListener(new CreativeSmartDragLayout.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onDrag(int scrollY, float percent, boolean isOpen) {
            }

            @Override
            public void onOpen() {
            }
        });
        adapter = new ThemeMaterialDetailAdapter(activity, datas);
        recyclerView = findViewById(R.id.rv_theme_list);
        // Six columns on tablets, five on phones.
        recyclerView.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), CreativeScreenUtils.isPad() ? 6 : 5));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Pixel offsets are computed once when the decoration is created, not on every layout
            // pass.
            int dp8 = CreativeScreenUtils.dp2px(8);
            int dp6 = CreativeScreenUtils.dp2px(6);
            int dp4 = CreativeScreenUtils.dp2px(4);
            int dp3 = CreativeScreenUtils.dp2px(3);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
                // Views being removed can have no holder or a negative adapter position. They get
                // no offset.
                if (holder == null) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // Every item gets the same spacing while loading: 4/4/8 dp on tablets and 3/3/6 dp
                // on phones for left, right and bottom.
                if (isShowSkeleton) {
                    outRect.left = CreativeScreenUtils.isPad() ? dp4 : dp3;
                    outRect.right = CreativeScreenUtils.isPad() ? dp4 : dp3;
                    outRect.bottom = CreativeScreenUtils.isPad() ? dp8 : dp6;
                    return;
                }
                // Once loaded, only positions backed by datas get spacing. Any other position
                // keeps zero offsets.
                if (datas != null && pos < datas.size()) {
                    outRect.left = CreativeScreenUtils.isPad() ? dp4 : dp3;
                    outRect.right = CreativeScreenUtils.isPad() ? dp4 : dp3;
                    outRect.bottom = CreativeScreenUtils.isPad() ? dp8 : dp6;
                }

            }
        });
        downLoadThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When offline, a toast is shown and nothing is queued. Every exit path still
                // reports the click to analytics.
                if (!CreativeNetworkHelper.isConnect(getContext())) {
                    CreativeToastUtil.showNetErrorToast(getContext());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Nothing can be downloaded until the detail request has produced a package item.
                if (themeMaterialListItem == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //首次下载的时候弹出提示
                showGuide(v);
                String id = themeMaterialListItem.getId() + "";
                // A package named "forest" is saved to basePath + "zipcache/forest.zip" and
                // extracted into basePath + "zipcache/forest".
                String savaPath = RobotCreativeCenterUtils.getInstance().basePath + "zipcache/" + themeMaterialListItem.getPackage_name() + ".zip";
                String unZipPath = RobotCreativeCenterUtils.getInstance().basePath + "zipcache/" + (themeMaterialListItem.getPackage_name());
                DownloadFile downloadFile = new DownloadFile(themeMaterialListItem.getDownload_url(), savaPath);
                UnzipInfo unzipInfo = new UnzipInfo(savaPath, unZipPath);
                // The task's id is the package id as a string. The progress and error handlers
                // match on that same string.
                MaterialTask task = new MaterialTask(id, downloadFile, unzipInfo);
                ThemeMaterialDownloadQueueManager.getInstance().addTask(task);
                // Setting status 1 right away switches the button through the property callback,
                // without waiting for the first progress event.
                themeMaterialListItem.setStatus(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the error panel before retrying. getThemeDetail shows it again if the
                // retry fails.
                hideError();
                getThemeDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getThemeDetail();
    }

    private void showGuide(View v) {
        // The guide flag is stored in preferences and set before the reminder opens, so the first
        // tap shows it and later taps skip it.
        if (CreativeSprefUtil.isThemeGuideShowed()) {
            return;
        }
        CreativeSprefUtil.showThemeGuide();
        // The reminder is anchored at the button's left edge and at its top shifted by the title
        // bar's top.
        ThemePopUtils.showPopForRemind(activity, v, v.getLeft(), v.getTop() + clTitle.getTop(), true);
    }

    /**
     * Checks in order: an existing folder at baseThemePath + id gives 2. Otherwise, if the id is
     * queued, a queue error gives 0 and no error gives 1. If the id is not queued, the result is
     * 0.
     */
    private void checkDownloadStatus() {
        File file = new File(RobotCreativeCenterUtils.getInstance().baseThemePath + themeMaterialListItem.getId());
        if (file.exists()) {
            themeMaterialListItem.setStatus(2);
        }
        if (file.exists()) {
            themeMaterialListItem.setStatus(2);
        } else if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing("" + themeMaterialListItem.getId())) {
            if (ThemeMaterialDownloadQueueManager.getInstance().isError()) {
                themeMaterialListItem.setStatus(0);
            } else {
                themeMaterialListItem.setStatus(1);
            }
        } else {
            themeMaterialListItem.setStatus(0);
        }

    }

    private void updateUI() {
        // Maps BR.progress changes to the button's progress and BR.status changes to its displayed
        // state, so later setProgress and setStatus calls reach the UI.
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
        // Runs after the callback is attached, so the status computed here already updates the
        // button.
        checkDownloadStatus();
        this.tvName.setText(themeMaterialListItem.getPackage_name());
        this.tvDes.setText(themeMaterialListItem.getPackage_description());

    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    private void getThemeDetail() {
        // When offline, no request is made and the error panel is shown instead.
        if (!CreativeNetworkHelper.isConnect(getContext())) {
            showError();
            return;
        }
        isShowSkeleton = true;
        CreativeRetrofitManager.get()
                .create(ThemeMaterialApiService.class)
                .getThemeMaterialDetail(themeId)
                .compose(activity.bindRxLifeCycle())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<ThemeMaterialInfo>() {
                    @Override
                    protected void onSuccess(ThemeMaterialInfo themeMaterialInfo) {
                        // A null response or missing package shows the error panel.
                        if (themeMaterialInfo != null && themeMaterialInfo.getMaterial_package() != null) {
                            themeMaterialListItem = themeMaterialInfo.getMaterial_package();
                            updateUI();
                            hideSkeleton();
                            // A response without a material list keeps the previous grid contents.
                            if (themeMaterialInfo.getMaterial_info_list() != null) {
                                datas.clear();
                                datas.addAll(themeMaterialInfo.getMaterial_info_list());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null response or a response without a package shows the error
                            // panel.
                            showError();
                        }
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        // Both server failure and network failure end in the same error panel and
                        // clear the loading spacing.
                        showError();
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        showError();
                    }
                });
    }

    private void hideSkeleton() {
        isShowSkeleton = false;
    }

    private void showError() {
        clError.setVisibility(View.VISIBLE);
        // Clearing the loading flag makes the decoration fall back to spacing only the loaded
        // items.
        hideSkeleton();
    }

    private void hideError() {
        clError.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread, so the property callbacks it triggers can touch views. Events for
     * other packages' tasks are ignored by comparing ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeDownloadProgressChange(MaterialTask task) {
        if (themeMaterialListItem == null) {
            return;
        }
        if (("" + themeMaterialListItem.getId()).equals(task.getUuid())) {
            themeMaterialListItem.setProgress(task.getDownloadFile().getProgress());
            // Unzip progress reaching 100 marks the package as installed with status 2. Download
            // progress alone never does.
            if (task.getUnZipInfo().getProgress() == 100) {
                themeMaterialListItem.setStatus(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadError(ThemeMaterialDownloadErrorEvent event) {
        // The status is reset to 0 only while this package is still in the queue. The toast is
        // shown for any download error event.
        if (themeMaterialListItem != null && ThemeMaterialDownloadQueueManager.getInstance().isDownloaing("" + themeMaterialListItem.getId())) {
            themeMaterialListItem.setStatus(0);
        }
        CreativeToastUtil.showDefaultShortToast(getContext(), getContext().getString(R.string.creative_theme_download_error));
    }

}
