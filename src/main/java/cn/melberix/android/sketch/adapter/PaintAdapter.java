/*
 * Shows a vertical list of paint tools as image rows and animates which one is selected. Each row
 * is a FrameLayout holding one ImageView that rests shifted left by rootX. Selecting pushes the
 * image right by animeX and scales it 1.5x, and deselecting reverses both. lastHolder records the
 * selected row and is shared state: the click listener, changePaintAnim and onBindViewHolder all
 * read or clear it. Taps are passed to the paint's SketchControll, which changes or resets the
 * current paint.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.paint.IPaint;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.Holder> {
    private int animeX;
    private int itemScaledHeight;
    private int itemScaledWidth;
    private int itemHeight;

    //把item放在格子的左边
    private int rootX;
    /**
     * Holder of the row currently shown as selected, or null. It is compared by identity, so a
     * recycled holder that is rebound to another row has to be cleared, which onBindViewHolder
     * does.
     */
    private Holder lastHolder;
    List<IPaint> penPaints;

    public PaintAdapter(List<IPaint> penPaints, Context mContext) {
        this.penPaints = penPaints;
        // All sizes are chosen by the shared pad flag and converted from dp once, so they stay
        // fixed for the adapter's lifetime.
        animeX = UiUtil.dp2px(mContext, MelberixSketch.instance().isPad ? 13f : 10f);
        itemHeight = UiUtil.dp2px(mContext, MelberixSketch.instance().isPad ? 44f : 34f);
        rootX = UiUtil.dp2px(mContext, MelberixSketch.instance().isPad ? 39f : 30f);
        itemScaledHeight = UiUtil.dp2px(mContext, MelberixSketch.instance().isPad ? 96f : 51f);
        itemScaledWidth = UiUtil.dp2px(mContext, MelberixSketch.instance().isPad ? 103f : 80f);

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout parentView = new FrameLayout(parent.getContext());
        // The row is given the scaled height so an enlarged image still fits
        // vertically.
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemScaledHeight));
        View child = new ImageView(parent.getContext());
        // The image is as wide as the scaled size but only itemHeight tall, and it is centred
        // vertically in the taller row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemScaledWidth, itemHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        child.setLayoutParams(layoutParams);
        parentView.addView(child);
        // This is the resting offset: the image starts rootX to the left, matching the reset done
        // when binding.
        child.setTranslationX(-rootX);
        return new Holder(parentView);
    }

    /**
     * Moves the selection look to holder without changing the paint itself. The old row shrinks
     * back if its paint can animate, and the new row grows if its paint can animate. Holder
     * becomes lastHolder even when its paint cannot animate.
     */
    public void changePaintAnim(RecyclerView.ViewHolder holder) {
        if (holder != lastHolder) {
            if ((lastHolder != null)) {
                if (penPaints.get(lastHolder.getAdapterPosition()).canAnim()) {
                    unselAnim(lastHolder);
                }
            }
        }
        if (holder != null) {
            if (penPaints.get(((Holder) holder).getAdapterPosition()).canAnim()) {
                selAnim((Holder) holder);
            }
            lastHolder = (Holder) holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int i) {
        final IPaint iPaint = penPaints.get(i);
        // A recycled holder may still be mid-animation or left scaled. Its animation is cancelled
        // and its scale, offset and enabled state are put back to rest before reuse.
        ViewCompat.animate(holder.imageView).cancel();
        holder.imageView.setScaleX(1f);
        holder.imageView.setScaleY(1f);
        holder.imageView.setTranslationX(-rootX);
        holder.imageView.setEnabled(true);
        // The rebound holder no longer shows the selected row, so it stops counting as the
        // selection.
        if (lastHolder == holder) {
            lastHolder = null;
        }
        holder.imageView.setImageResource(iPaint.getRes());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Log.e("PaintAdapter", "onClick: 1");
                // Taps within 500 ms of the previous one, and taps while a stroke is being drawn,
                // are dropped but still tracked.
                if (UiUtil.isFastClick(500)) {
                    Log.e("PaintAdapter", "onClick: 2");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (iPaint.getSketchControll().isDrawing()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                try {
                    Log.e("PaintAdapter", "onClick: onBindViewHolder");
                    // Any selected row is first animated back. Tapping the already selected
                    // animatable paint then toggles it off: the selection is cleared and the paint
                    // is reset, with no new paint chosen.
                    if ((lastHolder != null)) {
                        System.out.println("PaintAdapter onClick lastHolder = " + lastHolder.getAdapterPosition());
                        IPaint lastPaint = penPaints.get(lastHolder.getAdapterPosition());
                        if (lastPaint.canAnim())
                            unselAnim(lastHolder);

                        if (lastHolder == holder && lastPaint.canAnim()) {
                            lastHolder = null;
                            lastPaint.getSketchControll().resetPaint();
                            return;
                        }
                    }
                    // Otherwise this row becomes the selection and its paint is handed to
                    // changePaint.
                    lastHolder = holder;
                    IPaint thisPaint = penPaints.get(lastHolder.getAdapterPosition());
                    thisPaint.getSketchControll().changePaint(thisPaint, true);
                } catch (Exception e) {
                    Log.d("PaintAdapter", "Exception: e = " + e.getLocalizedMessage());
                    e.printStackTrace();
                } finally {
                    Log.e("PaintAdapter", "onClick: 3");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return penPaints.size();
    }

    /**
     * Expects the FrameLayout built in onCreateViewHolder, whose first child is the ImageView.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        Holder(View itemView) {
            super(itemView);
            FrameLayout frameLayout = (FrameLayout) itemView;
            imageView = (ImageView) frameLayout.getChildAt(0);
        }

    }

    /**
     * Grows the image to 1.5x and moves it animeX to the right over 200 ms. The view is disabled
     * while the animation runs, so it ignores taps, and the listener is removed when the animation
     * ends. The move is relative to the current offset, so one unselAnim is needed to return the
     * image to rest.
     */
    private void selAnim(Holder holder) {
        final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(holder.imageView)
                .scaleX(1.5f).scaleY(1.5f).translationXBy(animeX).setDuration(200);
        viewPropertyAnimatorCompat.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                super.onAnimationStart(view);
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                viewPropertyAnimatorCompat.setListener(null);
                view.setEnabled(true);
            }
        }).start();
    }

    /**
     * The reverse of selAnim: the image goes back to scale 1 and moves animeX to the left, with
     * the same disable-while-running listener.
     */
    private void unselAnim(Holder holder) {
        final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(holder.imageView)
                .scaleX(1f).scaleY(1f).translationXBy(-animeX).setDuration(200);
        viewPropertyAnimatorCompat.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                super.onAnimationStart(view);
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                viewPropertyAnimatorCompat.setListener(null);
                view.setEnabled(true);
            }
        }).start();
    }
}
