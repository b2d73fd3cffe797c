package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeItemAdapterChangeStyleBinding;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.creativestore.presenter.CreateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Read-only style picker: each style of the actor is shown with a 1-based number, one row is
 * marked as selected, and the copy, delete and edit controls stay hidden.
 */
public class BlockChangeStylesAdapter extends RecyclerView.Adapter<BlockChangeStylesAdapter.BaseViewHolder> {

    private List<String> styles;

    private LayoutInflater mLayoutInflater;

    private int currentIndex;

    private CreateUtils createUtils;

    /**
     * currentIndex is the row selected at start. A value outside 0..size-1 leaves no row marked.
     */
    public BlockChangeStylesAdapter(Context context, ActorVO actorVO, CreateUtils createUtils, int currentIndex) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        styles = actorVO.getStyles();
        this.currentIndex = currentIndex;
        this.createUtils = createUtils;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActorHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.creative_item_adapter_change_style, parent, false));
    }

    /**
     * Gives the caller the row the user tapped last, or the starting index if nothing was tapped.
     */
    public int getCurrentIndex(){
        return currentIndex;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CreativeItemAdapterChangeStyleBinding binding = (CreativeItemAdapterChangeStyleBinding) holder.getBinding();
        String s = styles.get(position);
        Glide.with(holder.getBinding().getRoot().getContext()).load(createUtils.getStyleUrl(s)).into(binding.ivShow);
        // Labels are 1-based, so position 0 shows "1".
        binding.tvPosition.setText("" + (position + 1));
        binding.setIsSelect(position == currentIndex);
        binding.ivCopy.setVisibility(View.GONE);
        binding.ivDel.setVisibility(View.GONE);
        binding.ivEdit.setVisibility(View.GONE);
        binding.viewBg.setVisibility(View.GONE);
        // The tag carries the bound position, and the click handler reads it back from the view.
        binding.clBg.setTag(position);
        binding.clBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // A tap only moves the selection. The full refresh rebinds every row so the old
                // highlight clears as well.
                currentIndex =tag;
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.executePendingBindings();
    }


    @Override
    public int getItemCount() {
        return styles.size();
    }


    public class BaseViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        protected T mBinding;

        public BaseViewHolder(T dataBinding) {
            super(dataBinding.getRoot());
            mBinding = dataBinding;
        }

        public T getBinding() {
            return mBinding;
        }
    }

    public class ActorHolder extends BaseViewHolder {

        public ActorHolder(CreativeItemAdapterChangeStyleBinding dataBinding) {
            super(dataBinding);
        }
    }
}
