/*
 * Shows a full-screen popup that loads the theme material list from the network and displays it in
 * a horizontal RecyclerView. It lets the user queue a download for an item or open its detail
 * popup, and it updates item progress and status from EventBus events. The `datas` list is created
 * once and shared with the adapter by reference, so each refresh clears and refills it in place.
 * `isShowSkeleton` is set while a request is pending, and the item decoration reads it.
 * Subscribers are registered in `onCreate` and unregistered in `onDismiss`, so events only arrive
 * while the popup is open.
 */
package com.dranorel.creativecenter.pop;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.dranorel.creativecenter.http.CommonSubcriber;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.dranorel.creativecenter.theme.ThemeMaterialListAdapter;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.utils.ThemePopUtils;
import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.dranorel.creativecenter.utils.down.MaterialTask;
import com.dranorel.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.dranorel.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.bean.ThemeMaterialList;
import com.dranorel.creativestore.bean.ThemeMaterialListItem;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.dranorel.creativestore.utils.CreativeThemeMaterialUtils;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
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

public class ThemeListPop extends FullScreenPopupView {
    private RecyclerView recyclerView;
    private List<ThemeMaterialListItem> datas;
    private ThemeMaterialListAdapter adapter;
    private ImageView ivClose;
    private BaseCreativeActivity activity;
    private ConstraintLayout clError;
    private TextView tvRetry;
    /**
     * Set true when a list request starts and false on success or on any error; while it is true,
     * the item decoration adds only a left inset and does not look at `datas`.
     */
    private boolean isShowSkeleton = false;//是否显示骨架屏
    private ThemeDetailPop themeDetailPop;
    private PopupWindow.OnDismissListener onDismissListener;


    public ThemeListPop(BaseCreativeActivity activity, PopupWindow.OnDismissListener onDismissListener) {
        super(activity);
        this.activity = activity;
        // Created before `onCreate` so the adapter and decoration get a non-null list; later
        // refreshes keep this same instance.
        datas = new ArrayList<>();
        this.onDismissListener = onDismissListener;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Paired with `unregister` in `onDismiss`; the three `@Subscribe` methods below only
        // receive events between these two calls.
        EventBus.getDefault().register(this);
        ivClose = findViewById(R.id.iv_close);
        clError = findViewById(R.id.cl_theme_error);
        tvRetry = findViewById(R.id.tv_theme_marterial_retry);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The adapter keeps a reference to `datas`, so any change made here needs a
        // `notifyDataSetChanged` call to be redrawn.
        adapter = new ThemeMaterialListAdapter(activity, datas, new ThemeMaterialListAdapter.OnClickItemListener() {
            @Override
            public void clickDownload(View view, ThemeMaterialListItem listItem, int position,int itemLeft) {
                // When offline, only a toast is shown and no task is queued.
                if (!CreativeNetworkHelper.isConnect(getContext())) {
                    CreativeToastUtil.showNetErrorToast(getContext());
                    return;
                }
                // The item id as a string is the task uuid; the progress handler and
                // `isDownloaing` match items by this same string.
                String uuid = listItem.getId() + "";
                String cacheFolder = RobotCreativeCenterUtils.getInstance().basePath + "zipcache/";
                // For example, `package_name` "forest" gives `<basePath>zipcache/forest.zip` and
                // unzips to `<basePath>zipcache/forest`.
                String path = cacheFolder + listItem.getPackage_name() + ".zip";
                String unzipPath = cacheFolder + listItem.getPackage_name();
                // `package_name` comes from the server response. A value such as "../x" would
                // resolve outside `zipcache/`, so the download is refused with the error toast.
                if (!isInsideFolder(cacheFolder, path) || !isInsideFolder(cacheFolder, unzipPath)) {
                    String errStr = getContext().getString(R.string.creative_theme_download_error);
                    CreativeToastUtil.showDefaultShortToast(getContext(), errStr);
                    return;
                }
                // Shows the guide before queuing; it appears only once per install flag.
                showGuide(view,position,itemLeft);
                DownloadFile downloadFile = new DownloadFile(listItem.getDownload_url(), path);
                UnzipInfo unzipInfo = new UnzipInfo(path, unzipPath);
                MaterialTask materialTask = new MaterialTask(uuid, downloadFile, unzipInfo);
                ThemeMaterialDownloadQueueManager.getInstance().addTask(materialTask);
                // Marks the item as downloading (1) at once, before any queue event arrives; list
                // holders observe the status property.
                listItem.setStatus(1);
            }

            @Override
            public void clickToDetail(ThemeMaterialListItem listItem) {
                // Kept in a field so `onThemeMaterialDownloadError` can skip its toast while this
                // detail popup is showing.
                themeDetailPop = new ThemeDetailPop(activity, listItem.getId());
                new XPopup.Builder(getContext())
                        .dismissOnBackPressed(true) //按返回键时 dismiss
                        .dismissOnTouchOutside(Boolean.FALSE)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .asCustom(themeDetailPop)
                        .show();
            }
        });
        recyclerView = findViewById(R.id.rv_theme_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Every real item gets a left gap of 20dp on pad or 16dp otherwise, and the last item also
        // gets a right gap. This keeps the row end spaced like its start.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp20 = CreativeScreenUtils.dp2px(20);
            int dp16 = CreativeScreenUtils.dp2px(16);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                // No holder, or `NO_POSITION` (-1) during layout changes, leaves the offsets at
                // zero.
                if (null == viewHolder) return;
                int pos = viewHolder.getAdapterPosition();
                if (pos < 0) return;
                if (isShowSkeleton) {
                    outRect.left = CreativeScreenUtils.isPad() ? dp20 : dp16;
                    return;
                }
                // Positions beyond `datas` get no offsets, so the last-item check never runs on a
                // stale index.
                if (datas == null || pos >= datas.size()) return;

                outRect.left = CreativeScreenUtils.isPad() ? dp20 : dp16;
                if (pos == datas.size() - 1) {
                    outRect.right = CreativeScreenUtils.isPad() ? dp20 : dp16;
                }
            }
        });
        // Hides the error panel and fetches again; if the device is still offline, `getThemList`
        // shows the panel again at once.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideError();
                getThemList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The first fetch runs after every view is found, because `showError` needs `clError`.
        getThemList();

    }

    @Override
    protected int getImplLayoutId() {
        // The pad and phone layouts must both contain the ids looked up in `onCreate`.
        return CreativeScreenUtils.isPad() ? R.layout.robotcreative_pop_fullscreen_theme_list_pad : R.layout.robotcreative_pop_fullscreen_theme_list;
    }

    @SuppressLint("ResourceType")
    private void getThemList() {
        if (!CreativeNetworkHelper.isConnect(getContext())) {
            showError();
            return;
        }
        isShowSkeleton = true;
        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class)
                .getThemeMaterialList()
                .compose(activity.bindRxLifeCycle())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<ThemeMaterialList>() {
                    @Override
                    protected void onSuccess(ThemeMaterialList themeMaterialList) {
                        // A null body or item list shows the error panel.
                        if (null == themeMaterialList || null == themeMaterialList.getItems()) {
                            showError();
                            return;
                        }
                        // Clearing and refilling in place keeps the instance the adapter holds.
                        datas.clear();
                        datas.addAll(themeMaterialList.getItems());
                        // Sorted before notifying, so the first redraw already shows the final
                        // order.
                        updateSort();
                        adapter.notifyDataSetChanged();
                        isShowSkeleton = false;
                    }

                    @Override
                    protected void onFailure(String errorCode, String errorMsg) {

                        // Server errors and network errors both end in the same error panel.
                        showError();
                    }

                    @Override
                    protected void onNetError(String code, String errorMsg) {

                        showError();
                    }
                });
    }

    private void showError() {
        // Also clears the skeleton flag so the decoration goes back to the bounds-checked path.
        clError.setVisibility(VISIBLE);
        isShowSkeleton = false;
    }

    private void hideError() {
        clError.setVisibility(GONE);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (null != onDismissListener) {
            onDismissListener.onDismiss();
        }
        // Unregisters after the caller's listener has run; after this, no download events reach
        // this popup.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeDownloadProgressChange(MaterialTask task) {
        for (ThemeMaterialListItem listItem : datas) {
            String id = listItem.getId() + "";
            if (!id.equals(task.getUuid())) continue;
            listItem.setProgress(task.getDownloadFile().getProgress());
            if (task.getUnZipInfo().getProgress() == 100) {
                listItem.setStatus(2);
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadStart(ThemeMaterialDownloadStartEvent event) {
        for (ThemeMaterialListItem listItem : datas) {
            if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(listItem.getId() + "")) {
                listItem.setStatus(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadError(ThemeMaterialDownloadErrorEvent event) {
        for (ThemeMaterialListItem listItem : datas) {
            if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(listItem.getId() + "")) {
                listItem.setStatus(0);
            }
        }
        if (themeDetailPop == null || !themeDetailPop.isShow()) {
            String errStr = getContext().getString(R.string.creative_theme_download_error);
            CreativeToastUtil.showDefaultShortToast(getContext(), errStr);
        }
    }

    /**
     * Moves items whose id is in `loaclThemeIds` to the end of `datas`, arranged by
     * `orderByListPostion` against that id list. For example, with [A,B,C,D] and local ids
     * ["C","A"], `datas` becomes [B,D] and then C and A are appended.
     */
    private void updateSort() {
        List<String> list = new ArrayList<>(CreativeThemeMaterialUtils.getInstance().loaclThemeIds);
        List<ThemeMaterialListItem> tmpList = new ArrayList<>();
        // Iterates backwards so that `remove(i)` does not shift the indices still to be visited.
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (list.contains(datas.get(i).getId() + "")) {
                tmpList.add(datas.get(i));
                datas.remove(i);
            }
        }
        CreativeFileUtil.orderByListPostion(tmpList, list);
        datas.addAll(tmpList);
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the check. The separator
     * suffix stops a sibling such as `zipcache2` from matching `zipcache`. An `IOException` counts
     * as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void showGuide(View view, int pos, int itemLeft) {
        // The flag is saved before the popup is shown, so the guide appears at most once.
        if (CreativeSprefUtil.isThemeGuideShowed()) return;
        CreativeSprefUtil.showThemeGuide();

        int y = view.getTop() + recyclerView.getTop();
        // `itemLeft` is the item's left edge inside the RecyclerView and `view.getLeft()` is the
        // button's left inside its item. For example, scrollX 0, itemLeft 300 and button left 40
        // give x = 340.
        int x = recyclerView.getScrollX() + itemLeft + view.getLeft();
        ThemePopUtils.showPopForRemind(activity, view, x, y, false);
    }
}
