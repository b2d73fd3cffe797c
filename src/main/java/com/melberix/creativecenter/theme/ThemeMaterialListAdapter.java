/*
 * Binds theme material list items to data-binding rows. Each row shows a preview image, the theme
 * name, and the actor and scene counts, and has a download control whose state follows the item's
 * observable progress and status properties. Text sizes and margins are scaled from a usable
 * height computed once from the screen height. Preview clicks are forwarded to
 * OnClickItemListener.clickToDetail and download clicks to clickDownload, and both are also
 * reported to SensorsDataAutoTrackHelper. The initial download state comes from whether the theme
 * folder exists on disk and from ThemeMaterialDownloadQueueManager.
 */
package com.melberix.creativecenter.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.databinding.CreativeLayoutItemThemeListBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeGlideUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.dranorel.creativestore.bean.ThemeMaterialListItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

public class ThemeMaterialListAdapter extends RecyclerView.Adapter<ThemeMaterialListAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<ThemeMaterialListItem> mDatas;
    private int radius = CreativeScreenUtils.dp2px(8);
    private int itemHeight = 0;
    private boolean isPad = CreateConfigManager.getInstance().isPad;
    private OnClickItemListener listener;
    private Context context;




    public ThemeMaterialListAdapter(final Context context, final List<ThemeMaterialListItem> dataList, final OnClickItemListener listener) {
        mDatas=dataList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener=listener;
        // Usable row height is the full screen height minus 250dp on pad or 75dp otherwise. For
        // example, a 2340px screen at density 3 gives 2340 - 225 = 2115 on a phone.
        itemHeight = CreativeScreenUtils.getScreenHeight(context) - CreativeScreenUtils.dp2px(isPad ? 250 : 75);
        this.context=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CreativeLayoutItemThemeListBinding binding =
                DataBindingUtil.inflate(mLayoutInflater, R.layout.creative_layout_item_theme_list, parent, false);
        ViewHolder holder = new ViewHolder(binding);


        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /*
         * Bind data
         */
        holder.bindData(mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Callbacks from row clicks: clickDownload receives the clicked view, the item, its bind-time
     * position and the row's left coordinate; clickToDetail receives only the item.
     */
    public interface OnClickItemListener {
        void clickDownload(View view, ThemeMaterialListItem listItem, int potion,int itemLeft);

        void clickToDetail(ThemeMaterialListItem listItem);
    }

    public class ViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        protected CreativeLayoutItemThemeListBinding mBinding;
        /**
         * The bean this holder is currently bound to; the property callback reads progress and
         * status from it, and it is needed to unregister that callback on rebind.
         */
        private ThemeMaterialListItem listItem;
        private Observable.OnPropertyChangedCallback propertyCallback;


        public ViewHolder(CreativeLayoutItemThemeListBinding binding) {
            super(binding.getRoot());
            mBinding = binding;


        }

        /**
         * Bind data
         */
        public void bindData(ThemeMaterialListItem bean, int position) {
            if (null == bean) return;
            // A recycled holder must detach its callback from the previous bean first. Otherwise
            // that bean's progress or status changes would keep updating this row while it shows
            // another item.
            if (listItem != null && propertyCallback != null) {
                listItem.removeOnPropertyChangedCallback(propertyCallback);
            }
            listItem = bean;
            mBinding.setIsPad(isPad);
            mBinding.executePendingBindings();
            // Sizes are scaled proportionally to a reference height of 454 on pad and 252
            // otherwise, using integer division. With itemHeight 2115 on a phone, a10 = 21150 /
            // 252 = 83, commonPadding = 92, a11 = 100, a12 = 109 and a15 = 134 pixels. If
            // itemHeight is not positive, the layout values from XML are left untouched.
            if (itemHeight > 0) {
                int basePx = isPad?454:252;
                int a10 = itemHeight * 10 / basePx;
                int commonPadding = itemHeight * 11 / basePx;
                int a11 = itemHeight * 12 / basePx;
                int a12 = itemHeight * 13 / basePx;
                int a13 = itemHeight * 14 / basePx;
                int a15 = itemHeight * 16 / basePx;
                int a17 = itemHeight * 18 / basePx;

                if (isPad) {
                    ((ViewGroup.MarginLayoutParams) mBinding.tvCount.getLayoutParams()).setMarginStart(a15);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvCount.getLayoutParams()).bottomMargin = a17;
                    mBinding.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, a13);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvThemeName.getLayoutParams()).setMarginStart(a15);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvThemeName.getLayoutParams()).bottomMargin = a13;
                    mBinding.tvThemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, a13);
                } else {
                    ((ViewGroup.MarginLayoutParams) mBinding.tvCount.getLayoutParams()).setMarginStart(a10);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvCount.getLayoutParams()).bottomMargin = a15;
                    mBinding.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonPadding);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvThemeName.getLayoutParams()).setMarginStart(a10);
                    ((ViewGroup.MarginLayoutParams) mBinding.tvThemeName.getLayoutParams()).bottomMargin = a11;
                    mBinding.tvThemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, a12);
                }
            }
            // A new callback is made for each bind and stored so it can be removed on the next
            // bind. Only BR.progress and BR.status changes are forwarded to the download view;
            // other property ids are ignored.
            propertyCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int id) {
                    if (id == BR.progress) {
                        mBinding.tvThemeMarterialDownload.setProgress(listItem.getProgress());
                    } else if (id == BR.status) {
                        mBinding.tvThemeMarterialDownload.changeStatus(listItem.getStatus());
                    }
                }
            };
            bean.addOnPropertyChangedCallback(propertyCallback);
            // Initial state: 2 when the theme folder baseThemePath + id already exists. Otherwise
            // 1 while the queue manager reports this id as downloading without an error, and 0 in
            // every other case. isError takes no id, so the error check is queue-wide rather than
            // per item.
            String uCenterPath = CreativeCenterUtils.getInstance().baseThemePath+listItem.getId();
            File file = new File(uCenterPath);
            if(file.exists()){
                mBinding.tvThemeMarterialDownload.changeStatus(2);
            }else{
                if (ThemeMaterialDownloadQueueManager.getInstance().isDownloaing(listItem.getId()+"")) {
                    if (ThemeMaterialDownloadQueueManager.getInstance().isError()) {
                        mBinding.tvThemeMarterialDownload.changeStatus(0);
                    } else {
                        mBinding.tvThemeMarterialDownload.changeStatus(1);
                    }
                } else {
                    mBinding.tvThemeMarterialDownload.changeStatus(0);
                }
            }

            // Chooses the pad preview URL through CreativeScreenUtils.isPad(), which can differ
            // from the isPad field above because that field comes from CreateConfigManager.
            CreativeGlideUtils.load(CreativeScreenUtils.isPad() ? bean.getPad_preview_url() : bean.getPreview_url(), mBinding.ivThemeMarterialPreview);

            mBinding.tvThemeName.setText(bean.getPackage_name());
            mBinding.tvCount.setText(context.getString(R.string.creative_theme_actor_bg_count,bean.getActor_count(),bean.getScene_count()));
            mBinding.ivThemeMarterialPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener) {
                        listener.clickToDetail(bean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mBinding.tvThemeMarterialDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != listener) {
                        // position is the one captured at bind time, while itemView.getLeft() is
                        // read when the click happens.
                        listener.clickDownload(v, bean, position,itemView.getLeft());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }


}
