/*
 * Shows a full-screen popup with a horizontal list of theme materials loaded from the network,
 * plus an error panel with a retry button. onCreate registers the popup on the default EventBus,
 * builds the adapter over the shared datas list, and starts the first fetch. While a fetch runs, a
 * skeleton list is shown. On success, datas is refilled in place and reordered; on failure, the
 * error panel appears. Download clicks queue a MaterialTask keyed by the item id as a string.
 * EventBus callbacks then update each item's status and progress in that same list until onDismiss
 * unregisters.
 */
package com.melberix.creativecenter.pop;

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

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.melberix.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.melberix.creativecenter.http.CommonSubcriber;
import com.melberix.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.theme.ThemeMaterialListAdapter;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativecenter.utils.ThemePopUtils;
import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.creativecenter.utils.down.MaterialTask;
import com.melberix.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.melberix.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.bean.ThemeMaterialList;
import com.dranorel.creativestore.bean.ThemeMaterialListItem;
import com.melberix.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeThemeMaterialUtils;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeListPop extends FullScreenPopupView {

    private BaseCreativeActivity activity;
    private RecyclerView recyclerView;
    private ThemeMaterialListAdapter adapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled afterwards,
     * never replaced, so the adapter and the event handlers keep seeing the current items.
     */
    private List<ThemeMaterialListItem> datas;
    private ImageView ivClose;
    private SkeletonScreen mListSkeleton;

    private ConstraintLayout clError;
    private TextView tvRetry;
    /**
     * Set to true while the skeleton is shown; the item decoration reads it to apply placeholder
     * spacing instead of checking positions against datas.
     */
    private boolean isShowSkeleton = false;
    private ThemeDetailPop themeDetailPop;

    private PopupWindow.OnDismissListener onDismissListener;

    public ThemeListPop(BaseCreativeActivity activity, PopupWindow.OnDismissListener onDismiss) {
        super(activity);
        this.activity = activity;
        this.datas = new ArrayList<ThemeMaterialListItem>();
        this.onDismissListener = onDismiss;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registration here pairs with the unregister in onDismiss; the @Subscribe handlers below
        // only receive events between these two calls.
        EventBus.getDefault().register(this);
        ivClose = findViewById(R.id.iv_close);
        clError = findViewById(R.id.cl_theme_error);
        tvRetry = findViewById(R.id.tv_theme_marterial_retry);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new ThemeMaterialListAdapter(activity, datas, new ThemeMaterialListAdapter.OnClickItemListener() {
            @Override
            public void clickDownload(View view, ThemeMaterialListItem themeMaterialListItem, int i, int offLeft) {
                // The network check comes first, so when offline nothing is queued and the
                // one-time guide is not used up.
                if (!CreativeNetworkHelper.isConnect(getContext())) {
                    CreativeToastUtil.showNetErrorToast(getContext());
                    return;
                }
                showGuide(view, i, offLeft);
                // This id string is the task's uuid, and the progress handler matches items to
                // tasks with it, so both must be built the same way.
                String uUid = themeMaterialListItem.getId() + "";
                // For a package name p, the archive goes to basePath + "zipcache/p.zip" and is
                // unpacked into basePath + "zipcache/p".
                String saveZipPath = CreativeCenterUtils.getInstance().basePath + "zipcache" + "/" + themeMaterialListItem.getPackage_name() + ".zip";
                String saveUnZipPath = CreativeCenterUtils.getInstance().basePath + "zipcache" + "/" + themeMaterialListItem.getPackage_name();

                DownloadFile downloadFile = new DownloadFile(themeMaterialListItem.getDownload_url(), saveZipPath);
                UnzipInfo unzipInfo = new UnzipInfo(saveZipPath, saveUnZipPath);
                MaterialTask task = new MaterialTask(uUid, downloadFile, unzipInfo);
                ThemeMaterialDownloadQueueManager.getInstance().addTask(task);
                // Status 1 is set as soon as the task is queued; the event handlers below later
                // move it to 2 when unzip reaches 100 or back to 0 on a download error.
                themeMaterialListItem.setStatus(1);
            }

            @Override
            public void clickToDetail(ThemeMaterialListItem themeMaterialListItem) {
                // The field keeps the latest detail popup so the error handler can tell whether it
                // is showing.
                themeDetailPop = new ThemeDetailPop(activity, themeMaterialListItem.getId());
                new XPopup.Builder(getContext())
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .asCustom(themeDetailPop).show();
            }
        });
        recyclerView = findViewById(R.id.rv_theme_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int dp20 = CreativeScreenUtils.dp2px(20);
            int dp16 = CreativeScreenUtils.dp2px(16);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
                if (holder == null) {
                    return;
                }
                // A negative adapter position means the view is not bound to a current adapter
                // item, so it gets no offset.
                int position = holder.getAdapterPosition();

                if (position < 0) {
                    return;
                }
                // While placeholders are shown, datas may be empty or stale, so every placeholder
                // just gets the left gap.
                if (isShowSkeleton) {
                    outRect.left = CreativeScreenUtils.isPad() ? dp20 : dp16;
                    return;
                }
                if (datas == null) {
                    return;
                }
                if (position >= datas.size()) {
                    return;
                }
                // Each item gets a left gap and the last one also gets a right gap: 20dp on pad,
                // 16dp otherwise. With 3 items on a phone, positions 0 to 2 get 16dp on the left
                // and position 2 gets 16dp on the right as well.
                outRect.left = CreativeScreenUtils.isPad() ? dp20 : dp16;
                if (position == datas.size() - 1) {
                    outRect.right = CreativeScreenUtils.isPad() ? dp20 : dp16;
                }
            }
        });

        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before refetching; getThemList shows it again at once if
                // still offline.
                hideError();
                getThemList();
            }
        });
        getThemList();
    }

    @Override
    protected int getImplLayoutId() {
        // The pad layout and the phone layout must both provide the view ids looked up in
        // onCreate.
        return CreativeScreenUtils.isPad() ? R.layout.creative_pop_fullscreen_theme_list_pad : R.layout.creative_pop_fullscreen_theme_list;
    }

    @SuppressLint("ResourceType")
    private void getThemList() {
        if (!CreativeNetworkHelper.isConnect(getContext())) {
            showError();
            return;
        }
        // The skeleton is bound to the RecyclerView only once; later fetches just show it again.
        if (mListSkeleton == null) {
            mListSkeleton = Skeleton.bind(recyclerView)
                    .adapter(adapter)
                    .shimmer(true)
                    .color(R.color.creative_shimmer_color)
                    .angle(0)
                    .duration(3000)
                    .count(4)
                    .load(CreativeScreenUtils.isPad() ? R.layout.creative_skeleton_item_theme_list_pad : R.layout.creative_skeleton_item_theme_list)
                    .show();
        } else {
            mListSkeleton.show();
        }
        // This is set after the skeleton is shown and cleared by both onSuccess and showError, so
        // the decoration's placeholder spacing lasts only while a fetch is pending.
        isShowSkeleton = true;

        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class)
                .getThemeMaterialList()
                .compose(activity.bindRxLifeCycle())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<ThemeMaterialList>() {
                    @Override
                    protected void onSuccess(ThemeMaterialList data) {
                        // A response with null data or a null item list counts as a failure and
                        // leaves the current datas untouched.
                        if (data == null || data.getItems() == null) {
                            showError();
                            return;
                        }
                        datas.clear();
                        datas.addAll(data.getItems());
                        // Reordering happens before notifyDataSetChanged, so the first draw
                        // already shows the final order.
                        updateSort();
                        adapter.notifyDataSetChanged();
                        if (mListSkeleton != null) {
                            mListSkeleton.hide();
                        }
                        isShowSkeleton = false;
                    }

                    @Override
                    protected void onFailure(String code, String message) {
                        showError();
                    }

                    @Override
                    protected void onNetError(String code, String message) {
                        showError();
                    }
                });
    }

    private void showError() {
        clError.setVisibility(VISIBLE);
        // The skeleton is hidden and the flag cleared so that the decoration goes back to
        // data-based spacing.
        if (mListSkeleton != null) {
            mListSkeleton.hide();
        }
        isShowSkeleton = false;
    }

    private void hideError() {
        clError.setVisibility(GONE);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The outside listener runs before unregistering, and it runs on every dismissal, whether
        // from the close button or elsewhere.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeDownloadProgressChange(MaterialTask task) {
        for (ThemeMaterialListItem item : datas) {
            // Only the first item whose id string equals the task uuid is updated. Status becomes
            // 2 only once the unzip progress is exactly 100.
            if ((item.getId() + "").equals(task.getUuid())) {
                item.setProgress(task.getDownloadFile().getProgress());
                if (task.getUnZipInfo().getProgress() == 100) {
                    item.setStatus(2);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadStart(ThemeMaterialDownloadStartEvent event) {
        for (ThemeMaterialListItem item : datas) {
            // Every listed item that the queue reports as downloading is marked 1, so items queued
            // from elsewhere are marked too.
            if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(item.getId() + "")) {
                item.setStatus(1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadError(ThemeMaterialDownloadErrorEvent event) {
        for (ThemeMaterialListItem item : datas) {
            if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(item.getId() + "")) {
                // Items that the queue still reports as downloading are reset to 0.
                item.setStatus(0);
            }
        }
        // The toast is shown here only when no detail popup exists or it is not showing, so this
        // list never toasts while the detail popup is open.
        if (themeDetailPop == null || !themeDetailPop.isShow()) {
            CreativeToastUtil.showDefaultShortToast(getContext(), getContext().getString(R.string.creative_theme_download_error));
        }
    }

    // Moves locally available themes to the end of the list, in local order.
    private void updateSort() {
        // The local ids are copied into a new list before use, and they also supply the order
        // handed to orderByListPostion.
        List<String> localIds = new ArrayList<>(CreativeThemeMaterialUtils.getInstance().loaclThemeIds);
        List<ThemeMaterialListItem> sortedList = new ArrayList<>();
        // The loop walks backwards so that removing index i does not shift the items still to be
        // checked. With ids [7,3,9] and local ids [9,7]: i=2 moves 9, i=1 keeps 3, and i=0 moves
        // 7. That leaves datas as [3] and sortedList as [9,7] before ordering.
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (localIds.contains(datas.get(i).getId() + "")) {
                sortedList.add(datas.get(i));
                datas.remove(i);
            }
        }
        CreativeFileUtil.orderByListPostion(sortedList, localIds);
        datas.addAll(sortedList);
    }

    private void showGuide(View view, int position, int offLeft) {
        // The preference is marked as shown before the guide pops up, so the guide appears at most
        // once even if showing it fails.
        if (CreativeSprefUtil.isThemeGuideShowed()) {
            return;
        }
        CreativeSprefUtil.showThemeGuide();
        // offRight is the clicked item's top in the popup's coordinates: the RecyclerView's top
        // plus the item's top within it.
        int offRight = recyclerView.getTop() + view.getTop();
        // offX adds the adapter-supplied offLeft, the RecyclerView's horizontal scroll and the
        // item's left edge.
        int offX = offLeft + recyclerView.getScrollX() + view.getLeft();
        ThemePopUtils.showPopForRemind(activity, view, offX, offRight, false);
    }
}
