/*
 * Binds a list of `ThemeMaterialDetail` entries into a data-bound item layout, passing the pad
 * flag and the data object to the binding. It loads the first resource URL, prefixed with the
 * cloud material base path, into the animation image. The list is held by reference, so the owner
 * must notify after changing it.
 */
package com.dranorel.creativecenter.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterThemeDetailBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeGlideUtils;
import com.dranorel.creativestore.bean.ThemeMaterialDetail;

import java.util.List;

public class ThemeMaterialDetailAdapter extends RecyclerView.Adapter<ThemeMaterialDetailAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private List<ThemeMaterialDetail> mDatas;
    /**
     * Read once when the adapter is constructed; a later change in the config manager is not seen.
     */
    private boolean isPad = CreateConfigManager.getInstance().isPad;

    private Context context;



    public ThemeMaterialDetailAdapter(final Context context, final List<ThemeMaterialDetail> dataList) {
        mDatas=dataList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach; RecyclerView attaches
        // the view itself.
        RobotcreativeItemAdapterThemeDetailBinding binding =
                DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_theme_detail, parent, false);
        ViewHolder holder = new ViewHolder(binding);


        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /*
         * Bind data
         */
        holder.bindData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class ViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        protected RobotcreativeItemAdapterThemeDetailBinding mBinding;


        public ViewHolder(RobotcreativeItemAdapterThemeDetailBinding binding) {
            super(binding.getRoot());
            mBinding = binding;


        }

        /**
         * Bind data
         */
        public void bindData(ThemeMaterialDetail dataBean) {
            // A null entry returns before any binding, so no view state is changed.
            if (null == dataBean) return;
            mBinding.setIsPad(isPad);
            mBinding.setData(dataBean);
            // Applies the bindings now rather than on the next frame, so a recycled row never
            // draws the previous entry's data.
            mBinding.executePendingBindings();

            // Only the first URL is used; a null or empty list starts no image load.
            if (dataBean.getResources_url_list() != null && dataBean.getResources_url_list().size() > 0) {
                CreativeGlideUtils.load(RobotCreativeCenterUtils.getInstance().baseCloudMaterialPath + dataBean.getResources_url_list().get(0), mBinding.ivAnim);
            }


        }

    }


}
