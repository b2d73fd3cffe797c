/*
 * Shows the left-hand category list and keeps one item marked selected through each bean's
 * isSelect flag. lastSelection remembers which index holds the flag. setSelection moves the flag
 * and refreshes the list, and resetSelection rebuilds lastSelection from the flags. Row taps only
 * report the row position to OnItemChoose, so the owner decides when to call setSelection.
 */
package com.dranorel.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.melberix.lunar.bean.MaterialLeftBean;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialLeftBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class MaterialLeftAdapter extends RecyclerView.Adapter<MaterialLeftAdapter.ViewHolder> {
    private List<MaterialLeftBean> left;
    /**
     * 展示时保持唯一选中项
     */
    int lastSelection = -1;

    public class ViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        private T mBinding;

        public ViewHolder(T binding) {
            super(binding.getRoot());
            this.mBinding = binding;
        }

        public T getBinding() {
            return mBinding;
        }
    }

    public MaterialLeftAdapter(List<MaterialLeftBean> itemForEachRow) {
        this.left = itemForEachRow;
    }

    @Override
    public MaterialLeftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RobotcreativeItemAdapterMaterialLeftBinding itemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.robotcreative_item_adapter_material_left, parent, false);
        return new MaterialLeftAdapter.ViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(MaterialLeftAdapter.ViewHolder holder, final int position) {
        RobotcreativeItemAdapterMaterialLeftBinding mBinding = (RobotcreativeItemAdapterMaterialLeftBinding) holder.getBinding();
        MaterialLeftBean bean = left.get(position);
        mBinding.setData(bean);
        // Pad mode comes from the global config and is read again on each bind.
        mBinding.setIsPadMode(CreateConfigManager.getInstance().isPad);
        mBinding.setIsFirst(position == 0);
        mBinding.executePendingBindings();
        // The selected state is set after executePendingBindings, so these direct calls are the
        // last to touch the views.
        mBinding.tvName.setSelected(bean.isSelect);
        mBinding.ivIcon.setSelected(bean.isSelect);
        // Only the last row shows the bottom spacer.
        if (left != null && left.size() - 1 == position) {
            mBinding.spBottom.setVisibility(View.VISIBLE);
        } else {
            mBinding.spBottom.setVisibility(View.GONE);
        }

        mBinding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                // Reports the 0-based adapter position, which differs from the 1-based index
                // setSelection expects.
                listener.onChoose(position);

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return left.size();
    }

    public void resetSelection() {
        lastSelection = -1;
        // If several beans are flagged, the last flagged index wins. If none are, lastSelection
        // stays -1.
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).isSelect) {
                lastSelection = i;
            }
        }

    }
    public void setSelection(int position) {

        if (left == null) {
            return;
        }
        // Callers pass a 1-based index, so position 3 selects left[2]. Position must be at least 1
        // for the index to be valid.
        int newPosition = position - 1;
        if (newPosition >= left.size()) {
            return;
        }
        if (lastSelection == newPosition) {
            // 选中态无变化不刷新
            return;
        }
        // Only the previously tracked item is cleared. Other flags set outside this adapter are
        // left alone.
        if (lastSelection != -1) {
            left.get(lastSelection).isSelect = false;
        }
        lastSelection = newPosition;
        left.get(newPosition).isSelect = true;
        notifyDataSetChanged();


    }

    private OnItemChoose listener;

    public void setOnItemClickListener(OnItemChoose listener) {
        this.listener = listener;
    }

    public interface OnItemChoose {
        void onChoose(int position);
    }
}
