/*
 * Lists audio materials as one data-bound row per bean, showing each file's size and marking any
 * file of 5 MB or more with a disabled icon and colour. A tap on a row under the limit hands the
 * bean to the registered ItemClickListener, and a tap on a larger file shows a size toast instead.
 * The list passed to the constructor is kept by reference, and setData swaps it for another and
 * redraws every row.
 */
package com.dranorel.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.bean.MaterialUploadBean;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialUplaodBinding;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativestore.utils.CreativeStringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class MaterialUploadAdapter extends RecyclerView.Adapter<MaterialUploadAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up only
     * after a notify call; getItemCount reads its size directly.
     */
    private List<MaterialUploadBean> mData;
    private ItemClickListener listener;
    private Context mContext;

    public MaterialUploadAdapter(List<MaterialUploadBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MaterialUploadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        RobotcreativeItemAdapterMaterialUplaodBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.robotcreative_item_adapter_material_uplaod, parent, false);
        return new MaterialUploadAdapter.ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialUploadAdapter.ViewHolder holder, int position) {
        // The cast is needed because ViewHolder is used raw here, so getBinding returns the bound
        // type only as ViewDataBinding.
        RobotcreativeItemAdapterMaterialUplaodBinding binding = (RobotcreativeItemAdapterMaterialUplaodBinding) holder.getBinding();
        MaterialUploadBean bean = mData.get(position);
        binding.setData(bean);
        binding.tvSizeUpload.setText(CreativeStringUtil.byteToMB(bean.audioSize));
        // Audio of 5 MB or more can't be picked
        if (bean.audioSize < 1024 * 1024 * 5) {
            binding.ivAudio.setImageResource(R.drawable.creative_icon_audio_enable);
            binding.tvSizeUpload.setTextColor(mContext.getResources().getColor(R.color.sketch_white));
        } else {
            binding.ivAudio.setImageResource(R.drawable.creative_icon_audio_unable);
            binding.tvSizeUpload.setTextColor(mContext.getResources().getColor(com.dranorel.creativecenter.R.color.creative_text_upload_unable));
        }

        // The bean captured at bind time is rechecked against the same limit. The listener field
        // is read at click time, so a listener set after binding still receives clicks, and with
        // none set a valid tap does nothing.
        binding.getRoot().setOnClickListener(v -> {
            if (bean.audioSize < 1024 * 1024 * 5) {
                if (listener != null) {
                    listener.onAudioClick(bean);
                }
            } else {
                CreativeToastUtil.showDefaultShortToast(mContext, mContext.getString(R.string.creative_nemo_limit_size));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the row's views without looking
     * them up.
     */
    public static class ViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        private T mBinding;

        public ViewHolder(T binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public T getBinding() {
            return mBinding;
        }
    }

    /**
     * The list held until now, if it is not the new list, is cleared before the reference is
     * swapped, so a caller still holding that list sees it emptied.
     */
    public void setData(List<MaterialUploadBean> data) {
        if (this.mData != data) {
            this.mData.clear();
        }
        this.mData = data;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onAudioClick(MaterialUploadBean bean);
    }

}
