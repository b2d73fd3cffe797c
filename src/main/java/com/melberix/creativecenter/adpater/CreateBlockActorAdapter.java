/*
 * Shows a list of actors in a RecyclerView, each row with its name, a position, rotation and scale
 * line, a block count and a style image loaded through CreativeGlideUtils. The selected row is the
 * one whose id matches createUtils.getCurrentActor(). Block counts come from a JsonObject keyed by
 * actor id that is set through setCounts. Actors hidden in edit mode get a separate empty layout
 * that is never bound. setInit starts a staggered fade-in over the rows bound next, and setClose
 * makes later binds fade rows out; both flags are read only in onBindViewHolder, so rows change
 * only when they are bound again.
 */
package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.R;
import com.melberix.lunar.adapter.EmptyInterface;
import com.melberix.creativecenter.callback.OnItemClickListener;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeGlideUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.creativestore.presenter.CreateUtils;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CreateBlockActorAdapter extends RecyclerView.Adapter<CreateBlockActorAdapter.BaseViewHolder> implements EmptyInterface {
    private Context context;
    private LocalBcmView localBcmView;
    private OnItemClickListener onItemClickListener;
    private List<ActorVO> datas;
    private CreateUtils createUtils;
    public final int VIEW_TYPE_BACKGROUD = 1;

    /**
     * True while the entrance phase runs, and rows bound in this state fade and slide in. It is
     * cleared 100 ms after position 0 is bound, and set again by setInit.
     */
    private boolean isInit = true;
    /**
     * Start delay in ms for the next row's entrance animation. It grows by 17 for each row bound
     * and is reset to 0 by setInit.
     */
    private int delay = 0;
    private boolean isClose = false;

    public CreateBlockActorAdapter(Context context, List<ActorVO> datas, CreateUtils createUtils, LocalBcmView localBcmView, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.localBcmView = localBcmView;
        this.datas = datas;
        this.onItemClickListener = onItemClickListener;
        this.createUtils = createUtils;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns type 2 for actors hidden in edit mode; every other type uses the
        // normal actor row.
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.creative_item_edit_empty, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.creative_item_pop_block_actor, parent, false);
        }
        return new BaseViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // Hidden actors become an empty row only when createUtils.hideEnable() is on; otherwise
        // they use type 0 like any other actor.
        if (createUtils.hideEnable() && datas.get(position).isHidden_in_edit()) {
            return 2;
        }
        return 0;
    }

    /**
     * Block counts keyed by actor id. Until setCounts is called this is null and every row shows
     * 0, and setting it does not refresh any row.
     */
    private JsonObject counts;

    public void setCounts(JsonObject counts) {
        this.counts = counts;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The empty row for hidden actors has none of the actor views, so it gets no text, click
        // listener or animation.
        if (holder.getItemViewType() == 2) {
            return;
        }
        initSize(holder);
        ActorVO data = datas.get(position);
        holder.tvName.setText(data.getName());
        ActorVO currentActor = createUtils.getCurrentActor();
        // A row is selected only when a current actor exists and its id equals this actor's id.
        // The selected state of the three views drives their styling.
        boolean enable = false;
        if (currentActor != null) {
            enable = data.getId().equals(currentActor.getId());
        }
        if (enable) {
            holder.tvName.setSelected(true);
            holder.flRoot.setSelected(true);
            holder.tvDetail.setSelected(true);
        } else {
            holder.tvName.setSelected(false);
            holder.flRoot.setSelected(false);
            holder.tvDetail.setSelected(false);
        }


        // Coordinates, rotation and scale are truncated to int. For example, x 12.7, y -3.2,
        // rotation 90.9 and scale 100 give (12，-3) 90° 100%. The percent sign is appended after
        // formatting, so the format string needs no escaped percent.
        String detail = String.format("(%d，%d) %d° %d", (int) data.getX(), (int) data.getY(), (int) data.getRotation(), (int) data.getScale());
        detail += "%";
        holder.tvDetail.setText(detail);
        // INVISIBLE rather than GONE keeps the space of the detail line for background actors, so
        // their rows keep the same layout.
        holder.tvDetail.setVisibility(data.isBackground ? View.INVISIBLE : View.VISIBLE);
        // The selected row shows the count inside the formatted resource string in one fixed text
        // colour. Other rows show a newline followed by the bare count in another colour. An id
        // missing from counts, or a null counts, shows 0.
        if (enable) {
            if (counts != null && counts.get(data.getId()) != null) {
                holder.tvBlockCount.setText(context.getResources().getString(R.string.creative_nemo_number_of_block_with_num, counts.get(data.getId()).getAsString()));
            } else {
                holder.tvBlockCount.setText(context.getResources().getString(R.string.creative_nemo_number_of_block_with_num, "0"));
            }
            holder.tvBlockCount.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            if (counts != null && counts.get(data.getId()) != null) {
                holder.tvBlockCount.setText("\n" + counts.get(data.getId()).getAsString());
            } else {
                holder.tvBlockCount.setText("\n" + 0);
            }
            holder.tvBlockCount.setTextColor(Color.parseColor("#FFB8A4FF"));
        }

        // Background actors get a centre-cropped image with 8 as the corner argument, and other
        // actors get a fit-centre image. Both use the URL of the actor's current style.
        if (data.isBackground) {
            CreativeGlideUtils.loadConerCenterCrop(createUtils.getStyleUrl(data.getCurrent_style_id()), holder.iv, 8);
        } else {
            CreativeGlideUtils.loadFitCenter(createUtils.getStyleUrl(data.getCurrent_style_id()), holder.iv);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A click that UiUtil.isFastClick(1000) reports as too quick is dropped, but it is
                // still passed to the analytics tracker like an accepted click.
                if (UiUtil.isFastClick(1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (onItemClickListener != null) {
                    // position is the value captured at bind time, so it stays correct only until
                    // the list changes without a rebind.
                    onItemClickListener.onItemClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (isInit) {
            // Only the first row schedules the end of the entrance phase, so any row bound within
            // 100 ms of it also animates in.
            if (position == 0) {
                holder.itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isInit = false;
                    }
                }, 100);
            }
            // Each row starts 25 px lower and fully transparent, then moves into place over 300 ms
            // after the accumulated delay. For example, the third row bound starts at 34 ms.
            holder.itemView.setTranslationY(25);
            holder.itemView.setAlpha(0);
            ViewCompat.animate(holder.itemView).setDuration(300).
                    alpha(1).
                    translationY(0).
                    setStartDelay(delay).
                    setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Sets the end state directly on the view once the animation reports
                            // its end.
                            try {
                                holder.itemView.setAlpha(1);
                                holder.itemView.setTranslationY(0);
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    }).
                    start();
            delay += 17;
        } else if (isClose) {
            // The fade-out runs only after the entrance phase is over. The listener is cleared so
            // that the entrance listener, which resets alpha to 1 on end, does not undo the fade.
            ViewCompat.animate(holder.itemView).setDuration(120).
                    setListener(null).
                    alpha(0).
                    start();
        }
    }

    /**
     * Only pad layouts are resized: the row becomes 68 dp high, the image a 48 dp square and the
     * texts 14 dp. Phone rows keep the sizes from the layout XML.
     */
    private void initSize(BaseViewHolder holder) {
        if (CreateConfigManager.getInstance().isPad) {
            holder.itemView.getLayoutParams().height = CreativeScreenUtils.dp2px(context, 68);
            holder.iv.getLayoutParams().width = CreativeScreenUtils.dp2px(context, 48);
            holder.iv.getLayoutParams().height = CreativeScreenUtils.dp2px(context, 48);
            holder.tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            holder.tvBlockCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void quite() {
        localBcmView.hideBlockActor();
    }

    /**
     * Looks up the row's views once. On the empty layout for hidden actors these ids are not
     * found, so the fields stay null.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDetail;
        ImageView iv;

        TextView tvBlockCount;
        RelativeLayout flRoot;

        BaseViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_style);
            tvName = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_des);
            flRoot = itemView.findViewById(R.id.cl_root);
            tvBlockCount = itemView.findViewById(R.id.tv_block_count);
        }
    }

    /**
     * Restarts the staggered entrance, so the next rows bound animate in with delays counted from
     * 0 ms again.
     */
    public void setInit(boolean init) {
        isInit = init;
        delay = 0;
    }

    /**
     * Takes effect only for rows bound after the entrance phase has ended.
     */
    public void setClose(boolean close) {
        isClose = close;
    }
}
