/*
 * Shows the sounds of a work as selectable rows followed by one footer row that opens the sound
 * material screen. The sound list is taken from RobotCreateUtils once at construction; after
 * removeSound and copySound the adapter only notifies and does not fetch it again. Selection is a
 * single index, redrawn through updateStatus and moved by the delete and copy buttons. Playback
 * goes through one shared Mp3PlayController, whose getUrl turns a sound into a playable path and
 * whose stop and onError redraw the affected row.
 */
package com.dranorel.creativecenter.adpater;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.midi.CMMidiHelper;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.activity.MaterialActivity;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeSoundFooterBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialSoundPopBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.utils.Mp3PlayController;
import com.dranorel.creativestore.bean.SoundVO;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

public class SelectSoundAdapter extends RecyclerView.Adapter<SelectSoundAdapter.BaseViewHolder> {

    private List<SoundVO> mSounds;
    private RobotCreateUtils createUtils;
    private LayoutInflater mLayoutInflater;
    private String martrialNames;
    private Context context;
    /**
     * Read once when the adapter is built and passed into every row and footer binding.
     */
    private boolean isPad = CreateConfigManager.getInstance().isPad;
    /**
     * One controller for all rows: each SoundHolder registers it during bind, so at most the sound
     * it tracks as playBean is treated as playing.
     */
    private Mp3PlayController musicPlayListener = new Mp3PlayController<SoundVO>() {

        // Resolves a playable path in order: a remote http URL is mapped through
        // getMaterialAudioPath and used only if the result is no longer an http address; a
        // "res/raw/" URL is returned as is; otherwise a local file is looked for. For id "a1" with
        // ext "mp3" that is recordPath + "/record/a1.mp3", returned only if it exists, else null.
        // Any ext other than mid or mp3 is looked up as .aac.
        @Override
        public String getUrl(SoundVO bean) {

            String url = bean.getUrl();
            String musicPath;

            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                musicPath = createUtils.getMaterialAudioPath(url);

                if (!TextUtils.isEmpty(musicPath) && !musicPath.startsWith("http")) {
                    return musicPath;
                }
            }

            if (!TextUtils.isEmpty(url) && url.startsWith("res/raw/")) {
                return url;
            }

            // getExt must not be null here, since equals is called on it.
            if (bean.getExt().equals("mid")) {
                String result = createUtils.getRecordPath() + "/record/" + bean.getId() + ".mid";
                File file = new File(result);
                if (file.exists()) {
                    return result;
                } else {
                    return null;
                }
            } else if (bean.getExt().equals("mp3")) {
                String result = createUtils.getRecordPath() + "/record/" + bean.getId() + ".mp3";
                File file = new File(result);
                if (file.exists()) {
                    return result;
                } else {
                    return null;
                }
            } else {
                String result = createUtils.getRecordPath() + "/record/" + bean.getId() + ".aac";
                File file = new File(result);
                if (file.exists()) {
                    return result;
                } else {
                    return null;
                }
            }
        }

        // The index check skips a sound no longer in the list, for example one deleted while
        // playing; only a sound still listed gets its row redrawn and the error toast.
        @Override
        public void onError(SoundVO id) {
            super.stop(id);
            int index = mSounds.indexOf(id);
            if (index < 0) {
                return;
            }
            notifyItemChanged(mSounds.indexOf(id));
            CreativeToastUtil.showDefaultShortToast(context, context.getString(R.string.creative_material_music_play_error));
        }

        @Override
        public void stop(SoundVO id) {
            super.stop(id);
            int index = mSounds.indexOf(id);
            if (index < 0) {
                return;
            }
            notifyItemChanged(mSounds.indexOf(id));
        }
    };

    /**
     * -1 means no row is selected; the constructor, updateStatus and the delete and copy buttons
     * change it.
     */
    private int seleteIndex = -1;

    public SelectSoundAdapter(Context context, RobotCreateUtils createUtils, String currentId, String martrialNames) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.createUtils = createUtils;
        this.martrialNames = martrialNames;

        this.context = context;
        mSounds = createUtils.getSounds();
        // An empty currentId leaves nothing selected; if several sounds share the id, the first
        // one wins.
        if (!TextUtils.isEmpty(currentId)) {
            for (int i = 0; i < mSounds.size(); i++) {
                if (TextUtils.equals(mSounds.get(i).getId(), currentId)) {
                    seleteIndex = i;
                    break;
                }
            }
        }

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 is a sound row and type 1 the footer, as chosen by getItemViewType.
        if (viewType == 0) {
            RobotcreativeLayoutMaterialSoundPopBinding binder = DataBindingUtil.inflate(mLayoutInflater,
                    R.layout.robotcreative_layout_material_sound_pop, parent, false);
            return new SoundHolder(binder);
        } else {
            RobotcreativeItemAdapterChangeSoundFooterBinding binding = DataBindingUtil.inflate(mLayoutInflater,
                    R.layout.robotcreative_item_adapter_change_sound_footer, parent, false);
            return new BottomHolder(binding);
        }

    }

    /**
     * Returns the list the adapter draws from, not a copy.
     */
    public List<SoundVO> getSounds() {
        return mSounds;
    }

    public int getCurrentIndex() {
        return seleteIndex;
    }

    /**
     * Goes through updateStatus, so only the old and new rows are redrawn.
     */
    public void setCurrentIndex(int index) {
        updateStatus(index);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof SelectSoundAdapter.SoundHolder) {
            ((SoundHolder) holder).bindData(mSounds.get(position), position);
        } else {
            RobotcreativeItemAdapterChangeSoundFooterBinding binding = (RobotcreativeItemAdapterChangeSoundFooterBinding) holder.getBinding();
            binding.clBg.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Playback is shut down before leaving for the material screen; 6549 is passed
                    // on as the request code.
                    stopMusic();
                    MaterialActivity.jumpSoundMaterial((Activity) v.getContext(), 6549,
                            createUtils.getRecordPath(), createUtils.getExitSoundName(),
                            createUtils.getExitRecordSoundName(), createUtils.getWorkUid(),
                            createUtils.getWorkId(), createUtils.getWorksEvent().materialsUrl,
                            createUtils.getWorksEvent().isLandscapeStage());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.executePendingBindings();
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty sound list still shows the footer.
        return mSounds.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids follow the position, so a row's id changes when rows before it are added or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 sounds, positions 0 to 2 are sounds and position 3, equal to the size, is the
        // footer.
        if (position == mSounds.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    public class SoundHolder extends BaseViewHolder<RobotcreativeLayoutMaterialSoundPopBinding> {

        public SoundHolder(RobotcreativeLayoutMaterialSoundPopBinding binding) {
            super(binding);
        }

        public void bindData(SoundVO bean, int position) {
            mBinding.setData(bean);
            mBinding.setIsPad(isPad);
            mBinding.setSelected(position == seleteIndex);
            // Registering the shared controller on every bind keeps recycled rows tied to the same
            // player.
            mBinding.cpm.listenPlayMusic(musicPlayListener);
            mBinding.cpm.setMusicUrl(bean);
            mBinding.clRoot.setOnClickListener(v -> {
                // getAdapterPosition is read at click time because the bind-time position may be
                // stale after inserts or removals.
                updateStatus(getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mBinding.clRoot.setSelected(position == seleteIndex);

            // Copy and edit are shown only on the selected row and only for MIDI sounds;
            // getSelected returns the value set just above.
            mBinding.ivCopy.setVisibility(mBinding.getSelected() && bean.getExt().equals("mid") ? View.VISIBLE : View.GONE);
            mBinding.ivEdit.setVisibility(mBinding.getSelected() && bean.getExt().equals("mid") ? View.VISIBLE : View.GONE);

            mBinding.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // Builds the title passed to the editor: with soundName "Drum" and
                    // martrialNames "X" it is "Drum:X", and with an empty soundName only "X".
                    // midiPath uses the same layout as getUrl's MIDI lookup.
                    String soundName = createUtils.getExitSoundName(bean.getName());
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(soundName)) {
                        sb.append(soundName).append(":");
                    }
                    sb.append(martrialNames);

                    String midiPath = createUtils.getRecordPath() + "/record/" + bean.getId() + ".mid";

                    // The context given to the constructor must be an Activity, or this cast
                    // fails.
                    CMMidiHelper.startEditorMidi((Activity) context, bean.getName(), midiPath, sb.toString(), CreativeSprefUtil.getMidiMode(), bean.getId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBinding.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Taps less than 1000 ms after the last one are dropped but still tracked.
                    if (UiUtil.isFastClick(1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    final int adapterPosition = getAdapterPosition();
                    // Picks the selection left after deletion. With 4 sounds, deleting index 3
                    // selects 2, the new last row; deleting index 1 keeps 1, which then holds the
                    // sound that was at 2. A single sound gives max(-1, 0) = 0, reset to -1 once
                    // the list is empty.
                    if (adapterPosition == mSounds.size() - 1) {
                        seleteIndex = Math.max(mSounds.size() - 2, 0);
                    } else {
                        seleteIndex = adapterPosition;
                    }
                    // Catches getAdapterPosition returning -1 for a holder that is no longer
                    // bound.
                    if (seleteIndex < 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SoundVO bean = mSounds.get(adapterPosition);
                    // Playback is stopped before removal, so the controller's stop still finds the
                    // row to redraw.
                    if (musicPlayListener.playBean == bean) {
                        musicPlayListener.stop(bean);
                    }
                    createUtils.removeSound(bean);
                    notifyItemRemoved(adapterPosition);
                    if (mSounds.size() == 0) {
                        seleteIndex = -1;
                    } else {
                        // notifyItemRemoved animates the gap; the full refresh then redraws every
                        // row with the new selection and positions.
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mBinding.ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition < 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The copy is placed right after the source and becomes the selection: copying
                    // index 2 gives seleteIndex 3, which is also the insert index passed to
                    // copySound.
                    seleteIndex = adapterPosition + 1;
                    if (seleteIndex < 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SoundVO bean = mSounds.get(adapterPosition);
                    if (musicPlayListener.playBean == bean) {
                        musicPlayListener.stop(bean);
                    }
                    createUtils.copySound(bean, seleteIndex);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mBinding.executePendingBindings();

        }

    }

    /**
     * The footer's pad flag is bound once at creation because isPad never changes; its click
     * listener is attached in onBindViewHolder.
     */
    public class BottomHolder extends BaseViewHolder {

        public BottomHolder(RobotcreativeItemAdapterChangeSoundFooterBinding binding) {
            super(binding);
            binding.setIsPad(isPad);
            binding.executePendingBindings();
        }

    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class BaseViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

        protected T mBinding;

        public BaseViewHolder(T binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

        public T getBinding() {
            return mBinding;
        }

    }

    public void stopMusic() {
        // Releases the shared player; the footer tap calls this before opening the material
        // screen.
        musicPlayListener.destroy();
    }

    private void updateStatus(int index) {
        int oldIndex = this.seleteIndex;
        // Selecting the current row does nothing. Otherwise the old row, unless it was -1, and the
        // new row are redrawn, so moving from 1 to 3 refreshes only rows 1 and 3.
        if (index == oldIndex) {
            return;
        }
        this.seleteIndex = index;
        if (oldIndex != -1) {
            notifyItemChanged(oldIndex);
        }
        notifyItemChanged(this.seleteIndex);
    }

}
