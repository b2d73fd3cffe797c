/*
 * Shows a numbered list of scenes with data-bound rows, one of which is highlighted as the current
 * scene. Tapping a different row moves the highlight, reports the new position to the listener and
 * rebinds every row. Tapping the highlighted row only records the click for analytics. Each row
 * shows only its 1-based index, so the scene list supplies just the row count.
 */
package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.lunar.adapter.EmptyInterface;
import com.melberix.creativecenter.callback.OnItemClickListener;
import com.melberix.creativecenter.databinding.CreativeItemSceneEditBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativestore.bean.SceneVO;
import com.melberix.creativestore.presenter.CreateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CreateBlockSceneAdapter extends RecyclerView.Adapter<CreateBlockSceneAdapter.BaseHolder> implements EmptyInterface {
    private LayoutInflater mLayoutInflater;

    private List<SceneVO> mdatas;
    /**
     * Index of the highlighted row, 0 by default. setCurrentPosition changes it without
     * refreshing, so the caller must notify the adapter afterwards.
     */
    private int currentPosition = 0;
    private CreateUtils createUtils;

    private OnItemClickListener onItemClickListener;
    LocalBcmView localBcmView;

    public CreateBlockSceneAdapter(Context context, List<SceneVO> mdatas, CreateUtils createUtils, LocalBcmView localBcmView, OnItemClickListener onItemClickListener) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.createUtils = createUtils;
        this.onItemClickListener = onItemClickListener;
        this.localBcmView = localBcmView;
        this.mdatas = mdatas;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same data-binding layout, wrapped in a RoleHolder.
        CreativeItemSceneEditBinding dataBinding = DataBindingUtil.inflate(mLayoutInflater, R.layout.creative_item_scene_edit, parent, false);
        return new RoleHolder(dataBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        CreativeItemSceneEditBinding binding = (CreativeItemSceneEditBinding) holder.getBinding();
        // executePendingBindings applies the isPad variable to the views now instead of on the
        // next frame, before the selected state and alpha are set directly on the views.
        binding.setIsPad(CreateConfigManager.getInstance().isPad);
        binding.index.setText(position + 1 + "");
        binding.executePendingBindings();
        binding.vBg.setSelected(position == currentPosition);
        // Unselected rows show their index at 30% opacity.
        binding.index.setAlpha(position == currentPosition ? 1 : 0.3f);
        binding.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is called after currentPosition changes, so getCurrentPosition
                // already returns the new value. notifyDataSetChanged then rebinds every row to
                // move the highlight.
                if (currentPosition != position) {
                    currentPosition = position;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    @Override
    public void quite() {
        localBcmView.hideBlockActor();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the default view type for every row.
        return super.getItemViewType(position);
    }

    public class RoleHolder extends BaseHolder {
        public RoleHolder(ViewDataBinding binding) {
            super(binding);
        }
    }

    /**
     * Keeps the row's data binding. The adapter uses this holder as a raw type, so getBinding must
     * be cast to the layout's binding class.
     */
    public class BaseHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        private T mBinding;

        public BaseHolder(T binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public T getBinding() {
            return mBinding;
        }
    }
}
