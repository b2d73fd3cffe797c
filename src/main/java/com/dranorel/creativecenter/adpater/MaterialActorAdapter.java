/*
 * Shows a mixed list of material-picker rows in a RecyclerView: material items, section titles and
 * spacers, a loading and retry row, header and footer rows, and a recorder row in the sound mode.
 * getItemViewType derives a type from the runtime class of each entry in mDatas.
 * onCreateViewHolder turns that type plus the action mode into a concrete holder, and
 * onBindViewHolder casts the entry back to the class that the type implies. Tapping an item flips
 * the bean's selected flag, and the adapter's property callback then adds or removes the bean in
 * the shared selectDatas field and updates the visible row. Sound rows share one
 * Mp3PlayController, which is released only through stopMusicWhenDestroy.
 */
package com.dranorel.creativecenter.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.bean.MaterialDetailLoadingInfo;
import com.dranorel.creativecenter.bean.MaterialHeaderInfo;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialActorBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialBackgroundBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialLoadingBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialTextBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialBottomBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialRecorderBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialSoundBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialTopBinding;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeGlideUtils;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.utils.Mp3PlayController;
import com.dranorel.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.dranorel.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MaterialActorAdapter extends RecyclerView.Adapter<MaterialActorAdapter.BaseViewHolder> {

    /**
     * Heterogeneous row data where each entry's class decides its view type. Entries must be
     * MaterialActorBean, String, MaterialDetailLoadingInfo or MaterialHeaderInfo, or an Integer
     * type value, so that the casts in onBindViewHolder match.
     */
    private List<Object> mDatas;
    private LayoutInflater mLayoutInflater;
    /**
     * Selected beans shared with the caller. chooseItem and unChooseItem mutate the held list in
     * place and then call notifyChange, because an ObservableField only notifies by itself when
     * set is called.
     */
    private ObservableField<List<MaterialActorBean>> selectDatas;
    private OnOtherListener listener;
    /**
     * Mode that picks the content layout. 1 or 2 use the actor row, 3 the background row, and 7
     * the sound row with a recorder header. It also picks the footer's empty-state text.
     */
    private int action;

    private Context context;
    private RecyclerView mRecyclerView;
    private String workID;
    /**
     * Read once when the adapter is built; every holder passes it on as its isPad binding
     * variable.
     */
    private boolean isPad = CreateConfigManager.getInstance().isPad;//平板专用

    /**
     * Pixel values of 6, 4 and 1 dp, converted once in the constructor and used for the title
     * row's size and margins.
     */
    private final int dp6;
    private final int dp4;
    private final int dp1;

    /**
     * Whether recording is available; it is read only when the recorder row binds.
     */
    private boolean canRecord;

    public MaterialActorAdapter(Context context, List<Object> mDatas, ObservableField<List<MaterialActorBean>> selectDatas, OnOtherListener listener, int action, RecyclerView mRecyclerView, String workID) {
        this.mDatas = mDatas;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectDatas = selectDatas;
        this.listener = listener;
        this.action = action;
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        this.workID = workID;
        dp6 = CreativeScreenUtils.dp2px(context, 6);
        dp4 = CreativeScreenUtils.dp2px(context, 4);
        dp1 = CreativeScreenUtils.dp2px(context, 1);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 with an action outside 1, 2, 3 and 7 breaks out of the switch and, like type 0,
        // gets the plain text row. Type 2 becomes the recorder row only in action 7 and the top
        // header otherwise.
        switch (viewType) {
            case 1://内容
                if (action == 1 || action == 2) {
                    return new ActorHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_material_actor, parent, false));
                } else if (action == 3) {
                    return new BgHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_material_background, parent, false));
                } else if (action == 7) {
                    return new SoundHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_layout_material_sound, parent, false));
                }
                break;
            case 2://header
                if (action == 7) {
                    return new RecordHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_layout_material_recorder, parent, false));
                } else {
                    return new TopHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_layout_material_top, parent, false));
                }
            case 3://底部
                return new BottomHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_layout_material_bottom, parent, false));
            case 4://加载桢
                return new LoadingHoder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_material_loading, parent, false));
            case 0://默认
                break;
            default:
                return null;
        }
        return new TextHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_material_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Dispatches on the holder class created for this position, so each cast below matches the
        // entry type that getItemViewType reported.
        if (holder instanceof ActorHolder) {
            ((ActorHolder) holder).bindData((MaterialActorBean) mDatas.get(position));
        } else if (holder instanceof TextHolder) {
            RobotcreativeItemAdapterMaterialTextBinding binding = (RobotcreativeItemAdapterMaterialTextBinding) holder.getBinding();
            //空字符串用作占位
            boolean isEmpty = TextUtils.isEmpty((String) mDatas.get(position));
            // An empty string becomes a spacer only dp6 tall with dp1 margins. A real title wraps
            // its text with dp6 margins on a phone, or 28 and 3 raw pixels on a pad. At density
            // 2.0, a spacer is 12px tall with 2px margins, and a phone title gets 12px above and
            // below.
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
            layoutParams.topMargin = (isEmpty ? dp1 : (isPad ? 28 : dp6));
            layoutParams.bottomMargin = (isEmpty ? dp1 : (isPad ? 3 : dp6));
            if (isEmpty) {
                layoutParams.height = dp6;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The layout params are changed in place and then set again, so the recycled view is
            // laid out with the new margins and height.
            binding.getRoot().setLayoutParams(layoutParams);
            binding.setName((String) mDatas.get(position));
            // Applies the new name right away, so the recycled row does not keep its previous
            // title until the next frame.
            binding.executePendingBindings();
        } else if (holder instanceof BgHolder) {
            ((BgHolder) holder).bindData((MaterialActorBean) mDatas.get(position));
        } else if (holder instanceof SoundHolder) {
            ((SoundHolder) holder).bindData((MaterialActorBean) mDatas.get(position));
        } else if (holder instanceof RecordHolder) {
            ((RecordHolder) holder).getBinding().setVariable(BR.listener, listener);
            //设置是否可以录音
            RobotcreativeLayoutMaterialRecorderBinding binding = (RobotcreativeLayoutMaterialRecorderBinding) ((RecordHolder) holder).getBinding();
            // canRecord picks both the icon and the text colour. The flag is read only here, so a
            // change shows only after this row is bound again.
            binding.ivRecord.setImageResource(canRecord ? R.drawable.creative_icon_recoder_enable : R.drawable.creatice_icon_recoder_unable);
            binding.tvRecord.setTextColor(mRecyclerView.getResources().getColor(canRecord ? R.color.creative_FFF : R.color.creative_60FFF));
        } else if (holder instanceof LoadingHoder) {
            ((LoadingHoder) holder).bindData((MaterialDetailLoadingInfo) mDatas.get(position));
        } else if (holder instanceof TopHolder) {
            ((TopHolder) holder).bindData((MaterialHeaderInfo) mDatas.get(position));
        } else if (holder instanceof BottomHolder) {
            ((BottomHolder) holder).bindData((MaterialHeaderInfo) mDatas.get(position));
        } else {
            holder.getBinding().setVariable(BR.listener, listener);
        }
    }


    /**
     * 是否可以录音
     */
    public void setCanRecordVoice(boolean canRecord) {
        // Only stores the flag. The caller has to rebind the recorder row, for example with
        // notifyItemChanged, before the new state shows.
        this.canRecord = canRecord;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer entries return their own value as the type, and header info returns 2 or 3
        // depending on isHeader. Anything unmatched, including String titles, returns 0, which
        // creates the text row.
        if (mDatas.get(position) instanceof MaterialActorBean) {
            return 1;
        } else if (mDatas.get(position) instanceof Integer) {
            return (Integer) mDatas.get(position);
        } else if (mDatas.get(position) instanceof MaterialDetailLoadingInfo) {
            return 4;
        } else if (mDatas.get(position) instanceof MaterialHeaderInfo) {
            if (((MaterialHeaderInfo) mDatas.get(position)).isHeader()) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        RecyclerView.ViewHolder holder;
        recyclerView.getRecycledViewPool();
        // Drains type-1 holders from the pool and unbinds each. getRecycledView removes the holder
        // it returns, so the loop ends once no holder of that type is left. Holders of other types
        // stay pooled.
        while ((holder = recyclerView.getRecycledViewPool().getRecycledView(1)) != null) {
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).unbind();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Every recycled holder drops its binding through its own unbind override before
        // RecyclerView reuses it.
        super.onViewRecycled(holder);
        holder.unbind();
    }

    public void stopMusicWhenDestroy() {
        // Call this when the owning screen is torn down. The controller is shared by every sound
        // row and is released nowhere else in the adapter.
        musicPlayListener.destroy();
    }

    private void unChooseItem(MaterialActorBean bean) {
        // Finds the row by list index. When the row is off screen, no holder is found and only the
        // shared selection changes. A visible actor row has its animation reset with
        // showAnimImage(0) and stopped, and actor and background rows take the bean's now false
        // selected state.
        int position = mDatas.indexOf(bean);
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof ActorHolder) {
            ((ActorHolder) viewHolder).getBinding().ivAnim.showAnimImage(0);
            ((ActorHolder) viewHolder).getBinding().ivAnim.stopAnim();
            ((ActorHolder) viewHolder).getBinding().clBg.setSelected(bean.isSelected());
        } else if (viewHolder instanceof BgHolder) {
            ((BgHolder) viewHolder).getBinding().clBg.setSelected(bean.isSelected());
        }
        selectDatas.get().remove(bean);
        selectDatas.notifyChange();
    }

    private void chooseItem(MaterialActorBean bean) {
        // Counterpart of unChooseItem. Only actor rows get a visual change here, because every
        // row's click handler already sets the view's selected state itself.
        int position = mDatas.indexOf(bean);
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof ActorHolder) {
            ((ActorHolder) viewHolder).getBinding().ivAnim.startAnim();
        }
        selectDatas.get().add(bean);
        selectDatas.notifyChange();
    }

    /**
     * One callback instance shared by the material beans that the actor, background and sound rows
     * bind. It reacts only to the selected property, and it is the only path by which taps reach
     * selectDatas.
     */
    Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (i == BR.selected) {
                MaterialActorBean bean = (MaterialActorBean) observable;
                if (bean.isSelected()) {
                    chooseItem(bean);
                } else {
                    unChooseItem(bean);
                }
            }
        }
    };

    /**
     * 音乐播放帮助类
     */
    private Mp3PlayController musicPlayListener = new Mp3PlayController<MaterialActorBean>() {

        @Override
        public String getUrl(MaterialActorBean material) {
            // Prefers the first entry of resourcePathList and falls back to the first entry of
            // getUrl() when that list is null or empty.
            if (material.getResourcePathList() != null && material.getResourcePathList().size() > 0) {
                return material.getResourcePathList().get(0);
            } else {
                return material.getUrl().get(0);
            }
        }

        @Override
        public void onPlay(MaterialActorBean material) {
            super.onPlay(material);
            // After the base handling runs, logs a listen event carrying the material's name.
            RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-试听", CreativeReportParams.create().setVoiceName(material.getName()).map());
        }

        @Override
        public void onError(MaterialActorBean material) {
            // On a playback error, the material is stopped through the base stop. This skips the
            // overriding stop below, so no pause event is logged. The row is then refreshed and a
            // toast reports the failure.
            super.stop(material);
            MaterialActorAdapter.this.notifyItemChanged(mDatas.indexOf(material));
            CreativeToastUtil.showDefaultShortToast(context, context.getString(R.string.creative_material_music_play_error));
        }

        @Override
        public void stop(MaterialActorBean material) {
            super.stop(material);
            // Logs a pause event only when a material is given, then rebinds the row found by that
            // material's list index.
            if (material != null) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-暂停", CreativeReportParams.create().setVoiceName(material.getName()).map());
            }
            MaterialActorAdapter.this.notifyItemChanged(mDatas.indexOf(material));
        }
    };

    /**
     * Row for actor materials. Its animated preview is started by chooseItem and stopped by
     * unChooseItem.
     */
    public class ActorHolder extends BaseViewHolder<RobotcreativeItemAdapterMaterialActorBinding> {
        public ActorHolder(RobotcreativeItemAdapterMaterialActorBinding binding) {
            super(binding);
        }

        public void bindData(MaterialActorBean bean) {
            // Removing the shared callback before adding it keeps a single registration on a bean
            // that is bound again by another holder.
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            mBinding.setData(bean);
            mBinding.setIsPad(isPad);
            mBinding.ivAnim.setData(bean);
            // A tap flips the bean's selected flag, which reaches chooseItem or unChooseItem
            // through the callback. It also sets the view's selected state directly.
            mBinding.clBg.setOnClickListener(v -> {
                bean.setSelected(!bean.isSelected());
                v.setSelected(bean.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.clBg.setSelected(bean.isSelected());
            // The choose mark can only deselect a bean, never select it.
            mBinding.ivChoose.setOnClickListener(v -> {
                bean.setSelected(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.executePendingBindings();
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    public class BgHolder extends BaseViewHolder<RobotcreativeItemAdapterMaterialBackgroundBinding> {
        public BgHolder(RobotcreativeItemAdapterMaterialBackgroundBinding binding) {
            super(binding);
            // The corners are clipped once at creation, so rebinding does not repeat the work.
            CreativeScreenUtils.clipViewCornerByDp(binding.getRoot(), 4);
        }

        public void bindData(MaterialActorBean bean) {
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            mBinding.setData(bean);
            mBinding.setIsPad(isPad);
            // Always loads the first URL, resolved to a material path, so getUrl() must hold at
            // least one entry for background beans.
            String path = bean.getUrl().get(0);
            CreativeGlideUtils.load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(path), mBinding.ivAnim);
            mBinding.clBg.setOnClickListener(v -> {
                bean.setSelected(!bean.isSelected());
                v.setSelected(bean.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.clBg.setSelected(bean.isSelected());
            mBinding.ivChoose.setOnClickListener(v -> {
                bean.setSelected(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.executePendingBindings();
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    /**
     * Title or spacer row. Its text and size are set in onBindViewHolder, not in a bindData
     * method.
     */
    public class TextHolder extends BaseViewHolder {
        public TextHolder(RobotcreativeItemAdapterMaterialTextBinding binding) {
            super(binding);
            binding.setIsPad(isPad);
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    public class LoadingHoder extends BaseViewHolder<RobotcreativeItemAdapterMaterialLoadingBinding> {
        public LoadingHoder(RobotcreativeItemAdapterMaterialLoadingBinding binding) {
            super(binding);
            // Placeholder listener that only tracks the tap. bindData replaces it with the retry
            // action.
            mBinding.tvName.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void bindData(MaterialDetailLoadingInfo bean) {
            // This onPropertyChangedCallback is the holder's own field, which hides the adapter's
            // selection callback. Here the bean drives updateStatus instead of the selection.
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            mBinding.tvName.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Status 1 is the loading state in updateStatus. It is set before both
                    // download managers restart their tasks.
                    bean.setDownlaodStatus(1);
                    ThemeMaterialDownloadQueueManager.getInstance().startTask();
                    BaseMaterialDownloadManager.getInstance().restartTask();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            updateStatus(bean);
            mBinding.setIsPad(isPad);
        }

        private Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Only downlaodStatus changes reach updateStatus; other properties of the loading
                // info are ignored.
                if (i == BR.downlaodStatus) {
                    MaterialDetailLoadingInfo bean = (MaterialDetailLoadingInfo) observable;
                    updateStatus(bean);
                }
            }
        };

        private void updateStatus(MaterialDetailLoadingInfo bean) {
            // Status 1 shows the spinner with the button disabled. Status 2 shows the retry icon
            // and enables the button, so a tap can retry. Any other value hides the notice and
            // disables the button, and leaves the text unchanged.
            if (bean.getDownlaodStatus() == 1) {
                mBinding.clNotice.setVisibility(View.VISIBLE);
                mBinding.ivRetry.setVisibility(View.GONE);
                mBinding.ivLoading.setVisibility(View.VISIBLE);
                mBinding.ivLoading.playAnimation();
                mBinding.tvName.setEnabled(false);
                mBinding.tvName.setText(context.getString(R.string.creative_theme_material_loading));
            } else if (bean.getDownlaodStatus() == 2) {
                mBinding.clNotice.setVisibility(View.VISIBLE);
                mBinding.ivRetry.setVisibility(View.VISIBLE);
                mBinding.ivLoading.setVisibility(View.GONE);
                mBinding.ivLoading.pauseAnimation();
                mBinding.tvName.setEnabled(true);
                mBinding.tvName.setText(context.getString(R.string.creative_theme_material_load_error));
            } else {
                mBinding.tvName.setEnabled(false);
                mBinding.clNotice.setVisibility(View.GONE);
                mBinding.ivLoading.setVisibility(View.GONE);
                mBinding.ivLoading.pauseAnimation();
            }
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    /**
     * Sound row. Its player view shares musicPlayListener with every other sound row, so the play,
     * error and stop callbacks all go through one controller.
     */
    public class SoundHolder extends BaseViewHolder<RobotcreativeLayoutMaterialSoundBinding> {
        public SoundHolder(RobotcreativeLayoutMaterialSoundBinding binding) {
            super(binding);
        }

        public void bindData(MaterialActorBean bean) {
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            mBinding.setData(bean);
            mBinding.setIsPad(isPad);
            mBinding.cpm.listenPlayMusic(musicPlayListener);
            mBinding.cpm.setMusicUrl(bean);
            // Sound rows have no choose mark; only a tap on the root toggles selection.
            mBinding.clRoot.setOnClickListener(v -> {
                bean.setSelected(!bean.isSelected());
                mBinding.clRoot.setSelected(bean.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mBinding.clRoot.setSelected(bean.isSelected());
            mBinding.executePendingBindings();
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    /**
     * Header row used in action 7. Its listener and recording state are set in onBindViewHolder on
     * each bind.
     */
    public class RecordHolder extends BaseViewHolder {
        public RecordHolder(RobotcreativeLayoutMaterialRecorderBinding binding) {
            super(binding);
            binding.setIsPad(isPad);
        }

        @Override
        public void unbind() {
            mBinding.unbind();
        }
    }

    /**
     * Header row used for every action except 7. The click listener is set once at creation
     * because it never changes.
     */
    public class TopHolder extends BaseViewHolder<RobotcreativeLayoutMaterialTopBinding> {

        public TopHolder(RobotcreativeLayoutMaterialTopBinding binding) {
            super(binding);
            binding.setIsPad(isPad);
            binding.setListener(listener);
        }

        public void bindData(MaterialHeaderInfo bean) {
            mBinding.setBean(bean);
            // The holder's own callback hides the adapter's one, so this bean drives only the
            // update marker.
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            if (bean.isShowThemeNewVersion()) {
                mBinding.include.vThemeNeedUpdate.setVisibility(View.VISIBLE);
            } else {
                mBinding.include.vThemeNeedUpdate.setVisibility(View.GONE);
            }
            //海外不显示主题入口
            if (CreativeRetrofitManager.get().isInternational()) {
                mBinding.include.themeLayout.setVisibility(View.GONE);
            }
        }

        private Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Repeats the check in bindData, so the update marker follows later changes to
                // showThemeNewVersion while the row is bound.
                if (i == BR.showThemeNewVersion) {
                    MaterialHeaderInfo bean = (MaterialHeaderInfo) observable;
                    if (bean.isShowThemeNewVersion()) {
                        mBinding.include.vThemeNeedUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.include.vThemeNeedUpdate.setVisibility(View.GONE);
                    }
                }
            }
        };

        @Override
        public void unbind() {
            mBinding.unbind();
        }

    }


    /**
     * Footer row, created for a MaterialHeaderInfo whose isHeader is false. It shares the theme
     * update marker logic of the header.
     */
    public class BottomHolder extends BaseViewHolder<RobotcreativeLayoutMaterialBottomBinding> {

        public BottomHolder(RobotcreativeLayoutMaterialBottomBinding binding) {
            super(binding);
            binding.setIsPad(isPad);
            binding.setListener(listener);
        }

        public void bindData(MaterialHeaderInfo bean) {
            bean.removeOnPropertyChangedCallback(onPropertyChangedCallback);
            bean.addOnPropertyChangedCallback(onPropertyChangedCallback);
            if (bean.isShowThemeNewVersion()) {
                mBinding.clude.vThemeNeedUpdate.setVisibility(View.VISIBLE);
            } else {
                mBinding.clude.vThemeNeedUpdate.setVisibility(View.GONE);
            }

            // Action 3 gets the background-specific empty text, and every other action gets the
            // general one.
            int tips = (action == 3) ? R.string.creative_library_no_materials_background : R.string.creative_library_no_materials;
            mBinding.emptyTips.setText(tips);

            //海外不显示主题入口
            if (CreativeRetrofitManager.get().isInternational()) {
                mBinding.clude.themeLayout.setVisibility(View.GONE);
            }
        }

        private Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                // Same update-marker handling as the header, applied to this footer's clude
                // include instead of include.
                if (i == BR.showThemeNewVersion) {
                    MaterialHeaderInfo bean = (MaterialHeaderInfo) observable;
                    if (bean.isShowThemeNewVersion()) {
                        mBinding.clude.vThemeNeedUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.clude.vThemeNeedUpdate.setVisibility(View.GONE);
                    }
                }
            }
        };


        @Override
        public void unbind() {
            mBinding.unbind();
        }

    }


    /**
     * Holds the generated binding for the row. Each subclass must release it in unbind, which the
     * adapter calls when the row is recycled.
     */
    public abstract class BaseViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
        protected T mBinding;

        public T getBinding() {
            return mBinding;
        }

        /**
         * The binding is set once here; subclasses read mBinding directly, and callers outside use
         * getBinding.
         */
        public BaseViewHolder(T binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public abstract void unbind();


    }


    /**
     * Click callbacks passed as the listener binding variable to the top, bottom and recorder
     * rows.
     */
    public interface OnOtherListener {
        void clickTheme();

        void clickAlubm();

        void clickCanves();

        void clickRecorder();

        void clickUpload();

        void clickMidi();
    }

}
