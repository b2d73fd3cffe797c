/*
 * A RecyclerView that lets the user reorder items by dragging, using its own ItemTouchHelper,
 * while a bitmap copy of the dragged item floats in a separate ImageView. The caller passes an
 * adapter that also implements OnItemChangeListener to setDragAdapter, supplies the floating
 * ImageView through setDragImageView, and begins each drag with startDrag. When a drag starts, the
 * real item is hidden and its snapshot is placed over it and scaled up. Move events keep the
 * snapshot over the item. On release, item-animator durations drop to zero; when the helper clears
 * the item, the snapshot animates back, resources are freed, the durations are restored and the
 * listener's onFinishDrag is called.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.callback.OnItemChangeListener;
import com.melberix.creativecenter.utils.CreativeScreenUtils;

public class StyleDragRecyclerView extends RecyclerView {
    private boolean dragEnable = true;
    private OnItemChangeListener adapter;
    private ImageView dragImage;
    /**
     * Item view of the current or most recent drag; the dismiss animation reads it after the drag
     * has ended.
     */
    private View dragItem;
    private boolean showDragAnimation = true;
    private int px4;
    /**
     * Set when a drag starts and cleared on the next up or cancel, so the animator durations are
     * zeroed only once per drag.
     */
    private boolean isInRoleDragModel = false;
    /**
     * Snapshot shown in dragImage; it is recycled and nulled when the return animation ends.
     */
    private Bitmap bitmap;

    public StyleDragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        px4 = CreativeScreenUtils.dp2px(context, 10);
    }


    /**
     * Long-press start and swiping are both off, so a drag begins only through startDrag.
     */
    ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Returning 0 means the helper moves nothing for this holder.
            if (!dragEnable) {
                return 0;
            }
            // Grid items can be dragged in all four directions; any other layout drags only up and
            // down, and swipe flags are 0 in both cases.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else {
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Returning true tells the helper the swap happened, so the dragged holder continues
            // from toPosition.
            adapter.onItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int i) {

        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Fades the item as it slides, for example dX 50 on a 200 px wide item gives alpha
                // 0.75.
                float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            // Only a real selection into a drag state builds the snapshot; the idle callback with
            // a null holder falls through to super.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                isInRoleDragModel = true;
                createFollowView(viewHolder.itemView);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs once the helper has let go of the item, and starts the snapshot's return
            // animation.
            dismissFollowView();
        }


        @Override
        public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
            // The listener decides per target position whether the dragged item may swap with it.
            return adapter.onItemDrop(target.getAdapterPosition());
        }

    });

    /**
     * @param itemView 创建跟随者
     */
    private void createFollowView(View itemView) {
        // Ends any return animation still running, so its cleanup runs now on the previous item.
        ViewCompat.animate(dragImage).cancel();
        dragItem = itemView;
        itemView.setDrawingCacheEnabled(true);
        dragImage.clearAnimation();
        // Copies the drawing cache so the snapshot outlives the cache, which is destroyed when the
        // drag ends.
        bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        dragImage.setImageBitmap(bitmap);

        int[] location = new int[2];
        itemView.getLocationInWindow(location);
        // dragImage must sit in a ConstraintLayout, or this cast throws; its margins take window
        // coordinates, so that layout is expected to start at the window origin.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dragImage.getLayoutParams();
        lp.width = itemView.getWidth();
        lp.height = itemView.getHeight();
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        dragImage.setLayoutParams(lp);

        dragImage.setVisibility(VISIBLE);
        // Hides the real item so only the floating snapshot is visible during the drag.
        itemView.setAlpha(0f);
        ViewCompat.animate(dragImage).scaleX(1.08f).scaleY(1.08f).setDuration(300).start();
    }

    /**
     * 移除跟随者 带动画
     */
    private void dismissFollowView() {
        int[] location = new int[2];
        dragItem.getLocationOnScreen(location);
        int[] location2 = new int[2];
        dragImage.getLocationOnScreen(location2);

        // 0.04 is half the 0.08 growth from the 1.08 scale, for example 4 px for a 100 px tall
        // item; the same value is subtracted on both axes.
        int offset = (int) (dragItem.getHeight() * 0.04f);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(dragImage);
        // Moves the snapshot by the screen distance between it and the item's final spot while it
        // shrinks back to scale 1.
        animator.scaleX(1.0f).scaleY(1.0f)
                .translationY(location[1] - location2[1] - offset)
                .translationX(location[0] - location2[0] - offset)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        // ViewCompat.animate returns the same animator for this view, so the
                        // listener is cleared to stop it firing again on the next
                        // createFollowView.
                        animator.setListener(null);
                        dragItem.setAlpha(1);

                        dragImage.setTranslationY(0);
                        dragImage.setTranslationX(0);
                        dragImage.clearAnimation();
                        dragImage.setVisibility(INVISIBLE);

                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }

                        dragItem.destroyDrawingCache();
                        dragItem.setDrawingCacheEnabled(false);

                        if (adapter != null) {
                            adapter.onFinishDrag();
                        }
                        //恢复移动动画
                        getItemAnimator().setMoveDuration(getItemAnimator().getAddDuration());
                        getItemAnimator().setChangeDuration(getItemAnimator().getAddDuration());
                    }
                }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // During a drag the helper moves the item, and each move event re-aligns the snapshot with
        // it.
        if (e.getAction() == MotionEvent.ACTION_MOVE && dragImage != null && dragItem != null) {
            fllowDragView();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (isInRoleDragModel) {
                isInRoleDragModel = false;
                //去掉移动动画的延时
                getItemAnimator().setMoveDuration(0);
                getItemAnimator().setChangeDuration(0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 跟随手指移动
     */
    private void fllowDragView() {
        int[] location = new int[2];
        // The window location includes the translation the helper applies to the item, so the
        // snapshot follows the finger.
        dragItem.getLocationInWindow(location);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) dragImage.getLayoutParams();
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        dragImage.setLayoutParams(lp);
    }

    public StyleDragRecyclerView showDragAnimation(boolean need) {
        showDragAnimation = need;
        return this;
    }

    public StyleDragRecyclerView setDragAdapter(OnItemChangeListener adapter) {
        // The listener must also be a RecyclerView.Adapter, because it is installed as this view's
        // adapter.
        if (!(adapter instanceof Adapter)) {
            throw new IllegalArgumentException();
        }
        this.adapter = adapter;
        // Attaching here means setDragAdapter must run before startDrag.
        touchHelper.attachToRecyclerView(this);
        super.setAdapter((Adapter) this.adapter);
        return this;
    }


    public void startDrag(ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }


    /**
     * Must be set before the first drag, because createFollowView uses it without a null check.
     */
    public void setDragImageView(ImageView dragImage) {
        this.dragImage = dragImage;
    }
}
