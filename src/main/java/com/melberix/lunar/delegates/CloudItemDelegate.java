/*
 * Binds cloud-stored works into rows of a RecyclerView list and handles three row actions:
 * downloading a work, the slide-out remove confirmation, and deleting the work on the server.
 * convert fills each row from its CloudData and wires the click listener, and the animation and UI
 * helpers below restyle the row to match the item's downloadStatus. Download progress lives in two
 * static AppConstants fields and in each item's downloadStatus. While a download runs, a second
 * one is refused, and a rebound row still shows its spinner. One rotation animator is shared by
 * every row this delegate binds, so only one download icon spins at a time.
 */
package com.melberix.lunar.delegates;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.lunarb2c.R;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.CloudData;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.event.CloudDetEV;
import com.melberix.lunar.event.DownloadBcmResult;
import com.melberix.lunar.event.ViewHolderEV;
import com.melberix.lunar.listener.BcmDownloadCallBack;
import com.melberix.lunar.retro2.api.CloudService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.StringUtil;
import com.melberix.lunar.util.ToastUtil;
import com.prinetia.xzz.adapter.rv.RVBaseAdapter;
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.http.transform.ThreadTransformer;
import com.prinetia.xzz.utils.DateFormats;
import com.prinetia.xzz.utils.NetworkHelper;
import com.prinetia.xzz.utils.ThreadPoolUtil;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves every item of the list (isForViewType always returns true) and keeps per-delegate state
 * shared across all rows it binds.
 */
public class CloudItemDelegate implements ItemViewDelegate<CloudData> {
    CloudService mCloudService;
    Context context;
    RVBaseAdapter adapter;
    /**
     * Cached pixel width of name_tv, measured once from the first row bound while a keyword is set
     * and then reused for all rows.
     */
    private int nameWitdh = 0;
    private String keyword;
    /**
     * Horizontal slide distance in pixels for the remove animations, read from a dimension
     * resource in the constructor.
     */
    private int transX1;
    /**
     * The single rotation animator for the download icon; starting one for a new row ends the
     * previous one.
     */
    private ObjectAnimator downloadAnim;

    public CloudItemDelegate(Context context, RVBaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        mCloudService = RetrofitManager.get().create(CloudService.class);
        transX1 = (int) MainApplication.get().getResources().getDimension(cn.melberix.cv.imview.R.dimen.dp_58);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_cloud;
    }

    @Override
    public boolean isForViewType(List<CloudData> item, int position) {
        return true;
    }

    @Override
    public void onCreateHolder(RVBaseViewHolder holder) {

    }

    /**
     * Runs on every bind, so each branch must set every view it touches back to a known state,
     * since views are recycled between items. Each click captures this call's item list, data,
     * holder and position.
     */
    @Override
    public void convert(RVBaseViewHolder holder, List<CloudData> item, int position) {
        try {
            CloudData data = item.get(position);
            GlideUtils.loadWorkCover(data.preview, holder.getImageView(R.id.cover_iv));//封面
            // Strips the suffix from names that contain a dot and end in "bcm", writing the result
            // back into the item, so later binds and downloads use the shortened name.
            data.name = data.name.contains(".") && BcmHelperV2.isEndOf(data.name, "bcm") ? BcmHelperV2.getPrefixPart(data.name) : data.name;
            MLog.d("StringUtil", "keyword isEmpty = " + TextUtils.isEmpty(keyword));
            if (TextUtils.isEmpty(keyword)) {
                holder.getTextView(R.id.name_tv).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                holder.setText(R.id.name_tv, data.name);//作品名称
            } else {
                holder.getTextView(R.id.name_tv).setEllipsize(TextUtils.TruncateAt.END);
                // The width is unknown until layout, so the first highlight is posted to run after
                // the row is laid out, and later rows use the cached width directly.
                if (nameWitdh <= 0) {
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            nameWitdh = holder.getView(R.id.name_tv).getWidth();
                            StringUtil.setHighLight(holder.getTextView(R.id.name_tv), data.name, keyword,
                                    "#6F60DD", 1, nameWitdh);
                        }
                    });
                } else {
                    StringUtil.setHighLight(holder.getTextView(R.id.name_tv), data.name, keyword,
                            "#6F60DD", 1, nameWitdh);
                }
            }
            // Times are in seconds; for example 1545469200 becomes 1545469200000 ms before
            // formatting. A nonzero publish_time marks a published work, whose remove button is
            // hidden.
            long publish_time = data.publish_time;
            if (publish_time != 0) {
                String pubtime = DateFormats.formatYmdHm(publish_time * 1000);
                holder.setVisible(R.id.pub_tag_iv, true);//已发布标识
                holder.setText(R.id.time_tv, pubtime + " 发布");//作品发布时间
                holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
            } else {
                // Unpublished works fall back to update_time, a string; a non-numeric value throws
                // here and the row stays partly bound, because the catch at the end swallows the
                // exception.
                String updtime = DateFormats.formatYmdHm(Long.parseLong(data.update_time) * 1000);
                holder.setVisible(R.id.pub_tag_iv, false);//已发布标识
                holder.setText(R.id.time_tv, updtime + " 更新");//作品更新时间
                holder.setVisible(R.id.remove_iv, true);//移除删除按钮
            }
            // Lesson works (template_type 2) and published works never show the remove button;
            // only unpublished works of other types do. downloadEndUI repeats this rule.
            if (data.template_type == 2) {
                holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
            } else {
                if (data.publish_time != 0) {
                    holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
                } else {
                    holder.setVisible(R.id.remove_iv, true);//移除删除按钮
                }
            }
            // Posted so the window has a real width. If 83 dp converts to 249 px and the sample
            // time text measures 400 px, a 600 px window fails the check (649 > 600), and the
            // remove icon is constrained below the time instead of centred in the window.
            holder.getView(R.id.time_tv).post(new Runnable() {
                @Override
                public void run() {
                    holder.getView(R.id.normal_window).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int measure = (int) holder.getTextView(R.id.time_tv).getPaint().measureText("2018-12-22 17:00 发布");
                    //获取窗内的宽度
                    int window_width = holder.getView(R.id.normal_window).getWidth();
                    //时间文本放不下时把移除图标移到时间下方
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.getView(R.id.remove_iv).getLayoutParams();
                    if (ScreenUtils.dp2px(83) + measure > window_width) {
                        lp.topToBottom = R.id.time_tv;
                        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        lp.topMargin = ScreenUtils.dp2px(5);
                        holder.getView(R.id.remove_iv).setLayoutParams(lp);
                    } else {
                        lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                        lp.topToTop = R.id.normal_window;
                        lp.bottomToBottom = R.id.normal_window;
                        lp.topMargin = 0;
                        holder.getView(R.id.remove_iv).setLayoutParams(lp);
                    }
                }
            });

            if (data.template_type == 2) {
                holder.getView(R.id.iv_lesson_work_tag).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_lesson_work_tag).setVisibility(View.GONE);
            }
            // Re-marks the item as downloading when a recycled row is rebound for the work that
            // the global flags say is still downloading.
            if (!TextUtils.isEmpty(AppConstants.DOWNLOADING_BCM_ID)
                    && AppConstants.DOWNLOADING_BCM_ID.equals(String.valueOf(data.work_id))
                            && AppConstants.HAS_BCM_DOWNLOAD) {
                data.downloadStatus = 1;
            }
            // Status 1 means downloading, 2 finished and 3 failed; status 3 and any other value
            // fall through to resetUI.
            int downloadStatus = data.downloadStatus;
            if (downloadStatus == 1) {//开始下载
                // The spinner starts 500 ms after the bind, but the remove button is hidden at
                // once so it cannot be tapped meanwhile.
                holder.itemView.postDelayed(() -> downloadStartUI(holder), 500);
                //去掉移除按钮
                holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
            } else if (downloadStatus == 2) {//结束下载
                downloadEndUI(holder, data);
            } else {
                resetUI(holder);
            }
            holder.setOnClickListener(view -> {
                switch (view.getId()) {
                    case R.id.download_iv:
                        // Only one download may run at a time, app-wide; the shared flag blocks a
                        // second tap on any row.
                        if (AppConstants.HAS_BCM_DOWNLOAD) {
                            RxToastKt.toastError(R.string.tip_download_multiple_works);
                            return;
                        }
                        if (!NetworkHelper.isConnect(context)) {
                            ToastUtil.showNetErrorToast(context);
                            return;
                        }

                        if (BcmHelperV2.showDownloadAppDialog(data.bcm_version, context)) {
                            return;
                        }

                        // The flag and status are set on the UI thread before the work is queued,
                        // so a fast second tap is already refused.
                        AppConstants.HAS_BCM_DOWNLOAD = true;
                        data.downloadStatus = 1;
                        downloadStartUI(holder);
                        ThreadPoolUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                CreateData createData = new CreateData();
                                createData.worksName = data.name;
                                createData.bcm_url = data.work_url;
                                // Lesson works are passed to the downloader as template type 3;
                                // other types pass through unchanged.
                                createData.template_type = data.template_type == 2 ? 3 : data.template_type;
                                createData.template_id = data.template_id;
                                createData.bcmVersion = data.bcm_version;
                                createData.publishPreview = data.preview;
                                // The id is published globally before download starts, so
                                // rebinding this work shows the spinner (see the check above).
                                AppConstants.DOWNLOADING_BCM_ID = String.valueOf(data.work_id);
                                createData.work_id = AppConstants.DOWNLOADING_BCM_ID;
                                BcmHelperV2.download(createData, null, new BcmDownloadCallBack() {
                                    @Override
                                    public void onSuccess(CreateData createData1) {
                                        // The item's index is looked up again because the list may
                                        // have changed since bind. The row is updated directly
                                        // only when the holder still shows that item; otherwise
                                        // the adapter rebinds that index.
                                        AppConstants.HAS_BCM_DOWNLOAD = false;
                                        AppConstants.DOWNLOADING_BCM_ID = null;
                                        data.downloadStatus = 2;
                                        int current = item.indexOf(data);
                                        if (current >= 0 && holder.getAdapterPosition() == current) {
                                            downloadEndUI(holder, data);
                                        } else if (current >= 0) {
                                            // Posted to the main looper so the adapter is notified
                                            // on the UI thread whichever thread delivers this
                                            // callback.
                                            new Handler(Looper.getMainLooper()).post(() -> adapter.notifyItemChanged(current));
                                        }
                                        // Reports the new index, or the bind-time position when
                                        // the item is no longer in the list; the third argument is
                                        // 1 here and 2 in onError.
                                        EventBus.getDefault().post(new DownloadBcmResult(createData1, current >= 0 ? current : position, 1, 1));
                                        RxToastKt.toastSuccess(R.string.tip_works_download_success);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // Flags are cleared first so a new download can start even
                                        // after a cancel. Messages with "Socket closed" or
                                        // "Canceled" count as a cancel and leave status and UI
                                        // untouched.
                                        AppConstants.HAS_BCM_DOWNLOAD = false;
                                        AppConstants.DOWNLOADING_BCM_ID = null;
                                        //下载被主动取消时不处理
                                        if (!TextUtils.isEmpty(msg)
                                                && (msg.contains("Socket closed") || msg.contains("Canceled"))) {
                                            return;
                                        }
                                        // Status 3 makes later binds call resetUI; the row showing
                                        // this item now is restored via downloadEndUI.
                                        data.downloadStatus = 3;
                                        int current = item.indexOf(data);
                                        if (current >= 0 && holder.getAdapterPosition() == current) {
                                            downloadEndUI(holder, data);
                                        }
                                        EventBus.getDefault().post(new DownloadBcmResult(createData, current >= 0 ? current : position, 2, 1));
                                    }
                                });
                            }
                        });
                        break;
                    // Opens the confirm panel and broadcasts this holder; the other remove actions
                    // broadcast null to report that no row is open.
                    case R.id.remove_iv:
                        removeOpenAnim(holder);
                        EventBus.getDefault().post(new ViewHolderEV(CloudItemDelegate.class.getSimpleName(), holder));//广播holder
                        break;
                    case R.id.remove_cancel:
                        removeCloseAnim(holder);
                        EventBus.getDefault().post(new ViewHolderEV(CloudItemDelegate.class.getSimpleName(), null));//广播null
                        break;
                    case R.id.remove_confirm:
                        // Without a network the panel stays open and the item is kept.
                        if (!NetworkHelper.isConnect(context)) {
                            ToastUtil.showNetErrorToast(context);
                            return;
                        }

                        removeCloseAnim(holder);
                        // The item is removed locally before the server call. Later rows are
                        // rebound because their click listeners captured their old positions.
                        item.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, item.size() - position);
                        //通知数量修改
                        EventBus.getDefault().post(new CloudDetEV(position, item.size()));
                        EventBus.getDefault().post(new ViewHolderEV(CloudItemDelegate.class.getSimpleName(), null));//广播null
                        // Server success needs no UI change; on failure or a network error a toast
                        // is shown, but the item stays removed from the list.
                        mCloudService.deleteCloudWorks(data.work_id)
                                .compose(new ThreadTransformer<>())
                                .subscribe(new CommonSubcriber<ResponseBody>() {
                                    @Override
                                    protected void onSuccess(ResponseBody response) {
                                        //不处理
                                    }

                                    @Override
                                    protected void onFailure(String code, String msg) {
                                        RxToastKt.toastError(R.string.tip_delete_cloud_works_failure);
                                    }

                                    @Override
                                    protected void onNetError(String code, String msg) {
                                        ToastUtil.showNetErrorToast(context);
                                    }
                                });
                        break;
                }
            }, R.id.download_iv, R.id.remove_iv, R.id.remove_cancel, R.id.remove_confirm);
        } catch (Exception e) {
            // Any exception during binding is printed and the row keeps whatever was set before
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Slides cover, tip and window left by transX1 while the window fades out, and slides the
     * choose panel in from +transX1 to 0 while it fades in, all over 333 ms.
     */
    public void removeOpenAnim(RVBaseViewHolder holder) {
        //封面
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.getView(R.id.cover_iv), "translationX", 0, -transX1);
        //移除提示
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_tip_tv), "translationX", 0, -transX1);
        //窗口1
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "translationX", 0, -transX1);
        //窗口2
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "alpha", 1, 0);
        //选项
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "translationX", transX1, 0);
        //选项2
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "alpha", 0, 1);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(333);
        animSet.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
        // Visibility is switched immediately rather than at the end of the animation.
        animSet.start();
        //选项可见
        holder.setVisible(R.id.normal_window, false);
        holder.setVisible(R.id.ids_remove, true);
    }

    /**
     * Exact reverse of removeOpenAnim: every translation and alpha runs back to its resting value
     * over 333 ms, and visibility is restored at once.
     */
    public void removeCloseAnim(RVBaseViewHolder holder) {
        //封面
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.getView(R.id.cover_iv), "translationX", -transX1, 0);
        //移除提示
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_tip_tv), "translationX", -transX1, 0);
        //窗口1
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "translationX", -transX1, 0);
        //窗口2
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(holder.getView(R.id.normal_window), "alpha", 0, 1);
        //选项
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "translationX", 0, transX1);
        //选项2
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(holder.getView(R.id.remove_choose), "alpha", 1, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(333);
        animSet.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
        animSet.start();
        //选项不可见
        holder.setVisible(R.id.normal_window, true);
        holder.setVisible(R.id.ids_remove, false);
    }

    //开始下载动画
    public void startDownloadAnim(RVBaseViewHolder holder) {
        // Ends any animator already running, possibly on another row, before targeting this row's
        // icon.
        stopDownloadAnim();
        downloadAnim = ObjectAnimator.ofFloat(holder.getView(R.id.download_iv), "rotation", 0, 360);
        downloadAnim.setInterpolator(new LinearInterpolator());
        downloadAnim.setDuration(500);
        // Spins endlessly at one turn per 500 ms until stopDownloadAnim ends it.
        downloadAnim.setRepeatCount(ObjectAnimator.INFINITE);
        downloadAnim.start();
    }

    //停止下载动画
    public void stopDownloadAnim() {
        // end() jumps the animator to its final value, so the icon finishes at 360 degrees, which
        // looks the same as 0.
        if (downloadAnim != null) {
            if (downloadAnim.isRunning()) {
                downloadAnim.end();
            }
        }
    }

    //停止本行的下载动画
    private void stopDownloadAnimOn(RVBaseViewHolder holder) {
        // Stops the shared animator only if it targets this row's icon, so rebinding an unrelated
        // recycled row leaves another row's spinner running.
        if (downloadAnim != null && downloadAnim.getTarget() == holder.getView(R.id.download_iv)) {
            stopDownloadAnim();
        }
    }

    //结束下载时用
    public void downloadEndUI(RVBaseViewHolder holder, CloudData data) {
        // The flag is cleared right away when no download is in progress. The view changes are
        // posted, so they run on the UI thread whichever thread calls this.
        if (TextUtils.isEmpty(AppConstants.DOWNLOADING_BCM_ID)) {
            AppConstants.HAS_BCM_DOWNLOAD = false;
        }
        holder.getView(R.id.cover_iv).post(new Runnable() {
            @Override
            public void run() {
                stopDownloadAnimOn(holder);
                holder.setImageResource(R.id.download_iv, R.drawable.cloud_item_icon_download);
                if (data.template_type == 2) {
                    holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
                } else {
                    if (data.publish_time != 0) {
                        holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
                    } else {
                        holder.setVisible(R.id.remove_iv, true);//移除删除按钮
                    }
                }
            }
        });
    }

    //开始下载时用
    public void downloadStartUI(RVBaseViewHolder holder) {
        // Posted so it runs on the UI thread and after any work already queued on the row's views.
        holder.getView(R.id.cover_iv).post(() -> {
            holder.setImageResource(R.id.download_iv, R.drawable.cloud_item_icon_downloading);
            startDownloadAnim(holder);
            if (holder.getView(R.id.remove_iv).getVisibility() != View.INVISIBLE)
                holder.getView(R.id.remove_iv).setVisibility(View.INVISIBLE);//移除删除按钮
        });
    }

    public void resetUI(RVBaseViewHolder holder) {
        // Posted like the other UI helpers; restores the idle icon and stops the spinner only when
        // it belongs to this row, without touching the remove button.
        holder.getView(R.id.cover_iv).post(new Runnable() {
            @Override
            public void run() {
                stopDownloadAnimOn(holder);
                holder.setImageResource(R.id.download_iv, R.drawable.cloud_item_icon_download);
            }
        });
    }

    /**
     * Takes effect on the next bind; an empty or null keyword shows plain names with middle
     * ellipsis instead of highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
