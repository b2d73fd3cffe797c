/*
 * A RecyclerView whose items are reordered by a drag that begins only through startDrag, since
 * long-press dragging is turned off. When a drag starts, a bitmap snapshot of the held item is
 * shown in a separate ImageView overlay and the real item is hidden. The overlay is moved to the
 * item's position on each move event and animated back onto it after the drop. The adapter given
 * to setDragAdapter must be both a RecyclerView.Adapter and an OnItemChangeListener, and it
 * receives the move, drop-check and finish callbacks. setDragImageView must be called before any
 * drag starts.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.callback.OnItemChangeListener;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;

public class StyleDragRecyclerView extends RecyclerView {

    /**
     * When false, getMovementFlags returns 0, so ItemTouchHelper refuses every drag.
     */
    private boolean dragEnable = true;
    /**
     * The same object is installed as this view's adapter in setDragAdapter, so data moves and
     * drag callbacks go to one place.
     */
    private OnItemChangeListener adapter;
    /**
     * Its layout params are cast to ConstraintLayout.LayoutParams, so this view must sit directly
     * inside a ConstraintLayout.
     */
    private ImageView dragImage;
    private boolean showDragAnimation = true; //是否显示移动动画
    private int px4;
    /**
     * The held item's view. It is kept after the drop so the return animation's end listener can
     * make it visible again and release its drawing cache.
     */
    private View dragItem;
    /**
     * The snapshot now shown in the overlay. The end listener sets it to null and recycles it.
     */
    private Bitmap bitmap;
    /**
     * Set when a drag selects an item and cleared on the next ACTION_UP or ACTION_CANCEL, so
     * item-animator durations are zeroed once per drag.
     */
    private boolean isInRoleDragModel = false;

    public StyleDragRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        px4 = CreativeScreenUtils.dp2px(context, 10);
    }

    /**
     * Not attached to anything until setDragAdapter runs.
     */
    ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            if (!dragEnable) {
                return 0;
            }
            // Grid layouts allow dragging in all four directions. Other layouts allow only
            // vertical drags, and neither allows swiping.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
            } else {
                // Only the drag-state bits are set here, which is enough because swipe is
                // disabled.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            // The adapter must move its own data and notify. Returning true tells ItemTouchHelper
            // that the move happened, so later moves are measured from the target's slot.
            adapter.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                //滑动时改变Item的透明度
                float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                //ActionState为 ACTION_STATE_DRAG：拖动
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                        actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper calls this with a null holder and ACTION_STATE_IDLE when a drag
            // ends, so the overlay is built only when a drag begins.
            if (null != viewHolder
                    && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                isInRoleDragModel = true;
                createFollowView(viewHolder.itemView);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        /**
         * 还原操作
         */
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs after the drop, so the overlay returns to wherever the item finally settled.
            dismissFollowView();
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target) {
            // When the adapter returns false, ItemTouchHelper skips this target and onMove is not
            // called for it.
            return adapter.onItemDrop(target.getAdapterPosition());
        }
    });

    private void createFollowView(View item) {
        // Ends any return animation still running, so its cleanup runs now on the previous item.
        ViewCompat.animate(dragImage).cancel();
        dragItem = item;
        dragItem.setDrawingCacheEnabled(true);
        dragImage.clearAnimation();
        // The drawing cache is copied into a new bitmap so that the snapshot outlives
        // destroyDrawingCache in the end listener.
        bitmap = Bitmap.createBitmap(dragItem.getDrawingCache());
        dragImage.setImageBitmap(bitmap);
        int location[] = new int[2];
        item.getLocationInWindow(location);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dragImage.getLayoutParams();
        layoutParams.width = item.getWidth();
        layoutParams.height = item.getHeight();
        // The margins are set to the item's window coordinates, which places the overlay over the
        // item.
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        dragImage.setLayoutParams(layoutParams);
        dragImage.setVisibility(VISIBLE);
        // The real item is hidden so that only the raised overlay is seen while it is carried.
        item.setAlpha(0f);
        ViewCompat.animate(dragImage).scaleX(1.08f)
                .scaleY(1.08f)
                .setDuration(300)
                .start();
    }

    private void dismissFollowView() {
        int[] pos = new int[2];
        dragItem.getLocationOnScreen(pos);
        int[] pos2 = new int[2];
        dragImage.getLocationOnScreen(pos2);

        // For example, an item 200 px high gives a padding of 8, so the overlay lands 8 px above
        // and 8 px left of the item before it is hidden.
        int padding = (int) (dragItem.getHeight() * 0.04f);

        // The snapshot is captured here, so this end listener recycles only its own bitmap. It
        // clears the field only when no newer snapshot has replaced it.
        final Bitmap dragBitmap = bitmap;
        ViewPropertyAnimatorCompat animate =
                ViewCompat.animate(dragImage);
        animate.scaleX(1f).scaleY(1f)
                .translationY(pos[1] - pos2[1] - padding)
                .translationX(pos[0] - pos2[0] - padding)
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        // ViewCompat.animate hands back the same animator for this view, so the
                        // listener is removed to keep it from firing after the next drag's
                        // scale-up animation.
                        animate.setListener(null);
                        dragItem.setAlpha(1f);
                        // Translation is reset because the next drag positions the overlay through
                        // margins alone.
                        dragImage.setTranslationY(0);
                        dragImage.setTranslationX(0);
                        dragImage.clearAnimation();
                        dragImage.setVisibility(INVISIBLE);
                        if (dragBitmap != null) {
                            if (bitmap == dragBitmap) {
                                bitmap = null;
                            }
                            dragBitmap.recycle();
                        }
                        dragItem.destroyDrawingCache();
                        dragItem.setDrawingCacheEnabled(false);
                        if (null != adapter) {
                            adapter.onFinishDrag();
                        }
                        // Restores the move and change durations that dispatchTouchEvent set to
                        // zero, using the add duration as the reference value.
                        getItemAnimator().setMoveDuration(getItemAnimator().getAddDuration());
                        getItemAnimator().setChangeDuration(getItemAnimator().getAddDuration());
                    }
                })
                .start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ItemTouchHelper moves the item by translation, which getLocationInWindow includes, so
        // the overlay follows the finger.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && null != dragImage && null != dragItem) {
            fllowDragView();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // On release, item move and change animations are made instant while the overlay flies
        // back. The end listener in dismissFollowView restores them.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isInRoleDragModel) {
                isInRoleDragModel = false;
                getItemAnimator().setMoveDuration(0);
                getItemAnimator().setChangeDuration(0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void fllowDragView() {
        int location[] = new int[2];
        dragItem.getLocationInWindow(location);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dragImage.getLayoutParams();
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        dragImage.setLayoutParams(layoutParams);
    }

    public StyleDragRecyclerView showDragAnimation(boolean showDragAnimation) {
        this.showDragAnimation = showDragAnimation;
        return this;
    }

    public StyleDragRecyclerView setDragAdapter(OnItemChangeListener adapter) {
        // Rejects any listener that is not also an Adapter, because it is passed to
        // super.setAdapter below.
        if (!(adapter instanceof Adapter<?>)) {
            throw new IllegalArgumentException();
        }
        this.adapter = adapter;
        touchHelper.attachToRecyclerView(this);
        super.setAdapter(((Adapter<?>) this.adapter));
        return this;
    }

    public void startDrag(ViewHolder holder) {
        // This is the only way a drag starts, because isLongPressDragEnabled returns false.
        touchHelper.startDrag(holder);
    }

    public void setDragImageView(ImageView iv) {
        this.dragImage = iv;
    }
}
