/*
 * Runs the editable style list of one actor or background, with a trailing footer row that opens
 * the material picker. Rows come from the ActorVO's style ids. Every change to currentIndex is
 * mirrored into actorVO.setCurrent_style_id, so the value object always names the selected style.
 * Only the selected row shows its copy, delete and edit buttons. Copy and delete change the list
 * and persist through createUtils, then trigger a delayed full refresh and scroll. A long press
 * starts a drag on the StyleDragRecyclerView, and the OnItemChangeListener callbacks reorder the
 * list while keeping the selection on the same style id through selectStyle.
 */
package com.dranorel.creativecenter.adpater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.utils.UiUtil;

import com.bumptech.glide.Glide;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.activity.MaterialActivity;
import com.melberix.creativecenter.callback.OnItemChangeListener;
import com.dranorel.creativecenter.customview.StyleDragRecyclerView;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeStyleBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeStyleFooterBinding;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChangeStylesAdapter extends RecyclerView.Adapter<ChangeStylesAdapter.BaseViewHolder> implements OnItemChangeListener {

    private LayoutInflater mLayoutInflater;

    /**
     * Style ids. Positions 0..size-1 are style rows and position size is the footer.
     */
    private List<String> styles;
    private int currentIndex;

    private Context context;

    private StyleDragRecyclerView dragRecyclerView;

    /**
     * Id of the style that was selected when the current drag began. onItemMoved uses it to find
     * the selection again after swaps.
     */
    private String selectStyle;

    private RobotCreateUtils createUtils;

    private ActorVO actorVO;

    public ChangeStylesAdapter(Context context, ActorVO actorVO, RobotCreateUtils createUtils, StyleDragRecyclerView recyclerView) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actorVO = actorVO;
        styles = actorVO.getStyles();
        this.context = context;
        // indexOf gives -1 when the current style id is not in the list, and then no row is
        // selected.
        currentIndex = styles.indexOf(actorVO.getCurrent_style_id());
        dragRecyclerView = recyclerView;
        this.createUtils = createUtils;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ActorHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_change_style, parent, false));
        } else {
            return new BottomHolder(DataBindingUtil.inflate(mLayoutInflater, R.layout.robotcreative_item_adapter_change_style_footer, parent, false));
        }
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * The index must be within 0..size-1, or styles.get throws. This method triggers no redraw, so
     * the caller must refresh the list.
     */
    public void setCurrentIndex(int index){
        currentIndex = index;
        actorVO.setCurrent_style_id(styles.get(index));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        if (holder instanceof ActorHolder) {
            RobotcreativeItemAdapterChangeStyleBinding binding = (RobotcreativeItemAdapterChangeStyleBinding) holder.getBinding();
            String s = styles.get(position);
            Glide.with(holder.getBinding().getRoot().getContext()).load(createUtils.getStyleUrl(s)).into(binding.ivShow);
            binding.tvPosition.setText("" + (position + 1));
            binding.setIsSelect(position == currentIndex);
            binding.viewBg.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
            binding.ivCopy.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
            binding.ivDel.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
            binding.ivEdit.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);

            // With only one style left, the delete button turns into an edit button
            boolean changeEdit = styles.size() <= 1 && position == currentIndex;

            // In the single-style case the delete button shows the edit icon, and its click is
            // forwarded to ivEdit further down.
            if (changeEdit) {
                binding.ivEdit.setVisibility(View.GONE);
                binding.ivDel.setImageResource(R.drawable.creative_icon_style_edit);
            } else {
                binding.ivDel.setImageResource(R.drawable.creative_icon_style_del);
            }

            binding.clBg.setTag(position);
            binding.ivCopy.setOnClickListener( new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Every click is still reported to the analytics tracker before the early
                    // return.
                    if (UiUtil.isFastClick(1000)) { //防重
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String s = styles.get(position);
                    // The last argument is 0 for a background and 1 for an actor. The copy's id is
                    // placed directly after its source.
                    StyleVO copyStyle = createUtils.softCopyStyle(s, actorVO.getId(), actorVO.isBackground ? 0 : 1);
                    copyStyle.isFromCopy = true;
                    styles.add(position + 1, copyStyle.getId());
                    // Selection moves to the copy. For example, copying at position 2 inserts the
                    // new id at 3 and selects row 3.
                    currentIndex = position + 1;
                    actorVO.setCurrent_style_id(styles.get(currentIndex));
                    // notifyItemInserted only animates the insertion. Rows below still hold old
                    // labels and captured positions until the delayed full refresh rebinds them
                    // 500 ms later and scrolls to the new selection.
                    notifyItemInserted(position + 1);
                    v.postDelayed(() -> {
                        ChangeStylesAdapter.this.notifyDataSetChanged();
                        dragRecyclerView.scrollToPosition(currentIndex);
                    },500);
                    // Persists the copy through the background or the actor path, depending on the
                    // item type.
                    if (actorVO.isBackground) {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-复制",null);
                        createUtils.copyBgStyle(s, copyStyle.getId(), actorVO.getId());
                    } else {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-复制",null);
                        createUtils.copyActorStyle(s, copyStyle.getId(), actorVO.getId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.ivDel.setOnClickListener( new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (UiUtil.isFastClick(1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (changeEdit) {
                        binding.ivEdit.callOnClick();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The delete button is only visible on the selected row. Deleting the last row
                    // moves the selection back one: with 3 styles, deleting position 2 selects 1.
                    // Otherwise currentIndex is kept, so the next style slides into the selected
                    // slot.
                    if (position == styles.size() - 1) {
                        currentIndex = position - 1;
                    }
                    // Stops when there is no earlier row to select, leaving the list unchanged.
                    if (currentIndex < 0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The style is removed before the lookup, so currentIndex indexes the
                    // shortened list.
                    String s = styles.remove(position);
                    actorVO.setCurrent_style_id(styles.get(currentIndex));
                    // The deleted id is recorded with createUtils and then passed as a one-element
                    // list to the background or actor delete call.
                    createUtils.addToDeleteStyle(s);
                    notifyItemRemoved(position);
                    v.postDelayed(() -> {
                        ChangeStylesAdapter.this.notifyDataSetChanged();
                        dragRecyclerView.scrollToPosition(currentIndex);
                    },500);
                    if (actorVO.isBackground) {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-删除",null);
                        createUtils.delBgStyle(Arrays.asList(s), actorVO.getId());
                    } else {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-删除",null);
                        createUtils.delActorStyle(Arrays.asList(s), actorVO.getId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.ivEdit.setOnClickListener( new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Uses the no-argument isFastClick overload, not the 1000 ms interval used by
                    // the copy and delete buttons.
                    if (UiUtil.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String s = styles.get(position);
                    StyleVO styleVO = createUtils.getStyleById(s);
                    // Output file path: the user materials image directory plus a fresh UUID and
                    // ".webp", so each edit writes a new file.
                    String path = RobotCreateUtils.getUserMaterialsImagePath() + CreateConfigUtils.createUUId() + ".webp";
                    if (actorVO.isBackground) {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-再编辑", null);
                        // The context must be an Activity, or this cast throws. The background
                        // editor gets the style's image, while the actor editor also gets the
                        // current scene's current style image and the style name.
                        MelberixSketch.instance().goBitmapBackgroundEditActivity((Activity) context, createUtils.getStyleUrl(s), path, 6548, createUtils.getWorksEvent().isLandscapeStage());
                    } else {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-再编辑", null);
                        MelberixSketch.instance().goCanvasActorEditActivity((Activity) context, createUtils.getStyleUrl(createUtils.getCurrentScene().getCurrent_style_id()), path, styleVO.getName(), createUtils.getStyleUrl(s), 6547, createUtils.getWorksEvent().isLandscapeStage());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.clBg.setOnClickListener( new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Taps are ignored while item animations run, because captured positions may
                    // be stale.
                    if (dragRecyclerView.isAnimating()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // A stale position outside the list, for example after a delete that has not
                    // yet been rebound, only triggers a refresh so rows rebind with valid
                    // positions.
                    if (position < 0 || position > styles.size() - 1) {
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    currentIndex = position;
                    actorVO.setCurrent_style_id(styles.get(currentIndex));
                    // A full refresh moves the highlight and the action buttons to the new row.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.clBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Remembers the selected id, or null when none is selected, before dragging.
                    // Returning true consumes the long press so no click follows.
                    selectStyle = currentIndex >= 0 ? styles.get(currentIndex) : null;
                    dragRecyclerView.startDrag(holder);
                    return true;
                }
            });
            binding.executePendingBindings();
        } else {
            // Footer row: opens the background or style material picker, and the style picker also
            // receives the current scene's current style URL.
            RobotcreativeItemAdapterChangeStyleFooterBinding binding = (RobotcreativeItemAdapterChangeStyleFooterBinding) holder.getBinding();
            binding.clBg.setTag(position);
            binding.clBg.setOnClickListener( new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (UiUtil.isFastClick(1000)) { //防重
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (actorVO.isBackground) {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-添加",null);
                        MaterialActivity.jumpBackgroundMaterial((Activity) v.getContext(), actorVO.getName(),
                                6546, createUtils.getWorkUid(), createUtils.getWorkId(),
                                createUtils.getWorksEvent().materialsUrl, createUtils.getWorksEvent().isLandscapeStage());
                    } else {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-添加",null);
                        MaterialActivity.jumpStyleMaterial((Activity) v.getContext(), actorVO.getName(), 6542,
                                createUtils.getWorkUid(), createUtils.getWorkId(), createUtils.getStyleUrl(createUtils.getCurrentScene().getCurrent_style_id()),
                                createUtils.getWorksEvent().materialsUrl, createUtils.getWorksEvent().isLandscapeStage());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            binding.executePendingBindings();
        }
    }



    @Override
    public int getItemCount() {
        // The extra item is the footer.
        return styles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the footer at the last position, and 0 marks style rows. This matches
        // the branch in onCreateViewHolder.
        if (position == styles.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves onto the footer position are ignored.
        if (toPosition >= styles.size()) {
            return;
        }
        // Adjacent swaps shift one item and keep the others in order. For example, moving from 1
        // to 3 swaps (1,2) then (2,3), turning [a,b,c,d] into [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(styles, i, i+1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(styles, i, i-1);
            }
        }
        // Finds the remembered selected id again, so the selection follows the dragged style or
        // shifts with its neighbours.
        int index = styles.indexOf(selectStyle);
        if (index != currentIndex) {
            currentIndex = index;
            actorVO.setCurrent_style_id(styles.get(currentIndex));
        }
        // Only the move is animated here. Labels and captured positions are refreshed in
        // onFinishDrag.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onFinishDrag() {
        if (actorVO.isBackground) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-移动",null);
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-移动",null);
        }
        // A full refresh renumbers the labels and rebinds listeners with their new positions.
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemDrop(int position) {
        // Every drop is accepted.
        return true;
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

        public ActorHolder(RobotcreativeItemAdapterChangeStyleBinding dataBinding) {
            super(dataBinding);
        }
    }

    /**
     * Holder for the footer layout, chosen when getItemViewType returns 1.
     */
    public class BottomHolder extends BaseViewHolder {

        public BottomHolder(RobotcreativeItemAdapterChangeStyleFooterBinding dataBinding) {
            super(dataBinding);
        }
    }
}
