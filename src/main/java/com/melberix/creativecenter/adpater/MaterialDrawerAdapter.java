/*
 * Shows a list of material beans in a RecyclerView, inflating either a background item or an actor
 * item for every row depending on the flag fixed at construction. Both holders bind the bean at a
 * position in the shared observable list. Tapping the card selects the bean, and tapping the
 * choose icon deselects it. Actor beans also carry one adapter-wide property callback. When their
 * selected state changes, that callback finds the row's visible holder through the given
 * RecyclerView and starts or stops its animation.
 */
package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialActorBinding;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialBackgroundBinding;
import com.melberix.creativecenter.utils.CreativeGlideUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class MaterialDrawerAdapter extends RecyclerView.Adapter<MaterialDrawerAdapter.BaseViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ObservableField<List<MaterialActorBean>> selectDatas;
    private boolean isBgAction;
    private RecyclerView recycleView;

    /**
     * The RecyclerView passed here must be the one showing this adapter, because the selection
     * callback looks up holders in it by adapter position.
     */
    public MaterialDrawerAdapter(Context context, ObservableField<List<MaterialActorBean>> selectDatas, boolean isBgAction, RecyclerView recycleView) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectDatas = selectDatas;
        this.isBgAction = isBgAction;
        this.recycleView = recycleView;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same holder type, chosen by this flag, so viewType is not consulted.
        if (isBgAction) {
            return new BgHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.creative_item_adapter_material_background, parent, false));
        } else {
            return new ActorHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.creative_item_adapter_material_actor, parent, false));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The position indexes straight into the list currently held by selectDatas, so that list
        // must be non-null and match what the RecyclerView was last told.
        if (holder instanceof ActorHolder) {
            ((ActorHolder) holder).bindData(selectDatas.get().get(position));
        } else if (holder instanceof BgHolder) {
            ((BgHolder) holder).bindData(selectDatas.get().get(position));
        }
    }

    /**
     * Keeps the typed binding and makes its root the item view, so subclasses reach their views
     * through mBinding.
     */
    public abstract class BaseViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        protected T mBinding;

        public BaseViewHolder(T mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }
    }

    public class BgHolder extends BaseViewHolder<CreativeItemAdapterMaterialBackgroundBinding> {
        private MaterialActorBean mBean;

        public BgHolder(CreativeItemAdapterMaterialBackgroundBinding binding) {
            super(binding);
            // Rounds the item corners by 4dp and hides the name label for background items.
            CreativeScreenUtils.clipViewCornerByDp(binding.getRoot(), 4);
            binding.tvName.setVisibility(View.GONE);
        }

        public void bindData(MaterialActorBean bean) {
            this.mBean = bean;
            mBinding.setData(mBean);
            // Only the first URL of the bean is shown, so the bean needs at least one URL or this
            // call fails.
            String url = mBean.getUrl().get(0);
            CreativeGlideUtils.load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(url), mBinding.ivAnim);
            // Selecting an already selected bean does nothing beyond the click tracking; otherwise
            // it flips to selected.
            mBinding.clBg.setOnClickListener(v -> {
                if(mBean.isSelected()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    mBean.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.ivChoose.setOnClickListener(v -> {
                mBean.setSelected(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Applies the new bean at once so a recycled view does not show the previous row's
            // values until the next frame.
            mBinding.executePendingBindings();
        }
    }

    public class ActorHolder extends BaseViewHolder<CreativeItemAdapterMaterialActorBinding> {
        public ActorHolder(CreativeItemAdapterMaterialActorBinding binding) {
            super(binding);
            binding.tvName.setVisibility(View.GONE);
        }

        public void bindData(MaterialActorBean bean) {
            // The callback object is shared across all beans, so removing it before adding keeps a
            // rebound bean from being registered twice and notifying twice per change.
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            mBinding.setData(bean);
            // The animation view gets the bean as well, so chooseItem and unChooseItem act on an
            // image that already knows its frames.
            mBinding.ivAnim.setData(bean);
            mBinding.clBg.setOnClickListener(v -> {
                if(bean.isSelected()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    bean.setSelected(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The choose icon is visible only while the bean is selected, so this tap is the way
            // to deselect.
            mBinding.ivChoose.setOnClickListener(v -> {
                bean.setSelected(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mBinding.executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of the list currently in the field, so replacing the list changes the
        // count on the next layout.
        return selectDatas.get().size();
    }

    /**
     * Reacts only to the selected property. indexOf matches the first equal bean, and when no
     * holder is found at that position, such as for an off-screen row, the instanceof checks fail
     * and nothing happens.
     */
    Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == BR.selected) {
                MaterialActorBean bean = (MaterialActorBean) sender;
                int indexOf = selectDatas.get().indexOf(bean);
                if (bean.isSelected()) {
                    chooseItem(indexOf);
                } else {
                    unChooseItem(indexOf);
                }
            }
        }
    };

    /**
     * Resets the visible actor row to frame 0 before stopping, so a deselected item rests on its
     * first image.
     */
    private void unChooseItem(int indexOf) {
        RecyclerView.ViewHolder holder = recycleView.findViewHolderForAdapterPosition(indexOf);
        if (holder instanceof ActorHolder) {
            ((ActorHolder) holder).mBinding.ivAnim.showAnimImage(0);
            ((ActorHolder) holder).mBinding.ivAnim.stopAnim();
        }
    }

    /**
     * Only actor holders animate; background holders are ignored by both this and unChooseItem.
     */
    private void chooseItem(int indexOf) {
        RecyclerView.ViewHolder holder = recycleView.findViewHolderForAdapterPosition(indexOf);
        if (holder instanceof ActorHolder) {
            ((ActorHolder) holder).mBinding.ivAnim.startAnim();
        }
    }

}
