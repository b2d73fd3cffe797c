/*
 * Full-screen picker that shows an actor's styles in a four-column grid and reports the chosen
 * index back through a CompletionHandler. The constructor only stores the actor, CreateUtils,
 * position and handler. onCreate builds the grid and hands those values to
 * BlockChangeStylesAdapter, which tracks the current selection. Pressing the confirm button reads
 * that selection, passes it to the handler and closes the popup.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.BlockChangeStylesAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.customview.ScaleInOutItemAnimator;
import com.melberix.creativecenter.customview.StyleDragRecyclerView;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.creativestore.dsbridge.CompletionHandler;
import com.melberix.creativestore.presenter.CreateUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BlockChangeStylePop extends FullScreenPopupView implements View.OnClickListener {
    private StyleDragRecyclerView rv_styles;
    private ActorVO actor;
    private CreateUtils createUtils;
    private int position;
    /**
     * Receives the selected style index when the user confirms. It may be null, in which case
     * confirming only closes the popup.
     */
    private CompletionHandler handler;
    private BlockChangeStylesAdapter changeStylesAdapter;

    public BlockChangeStylePop(@NonNull Context context, ActorVO actor, CreateUtils createUtils, int position, CompletionHandler handler) {
        super(context);
        this.actor = actor;
        this.createUtils = createUtils;
        this.position = position;
        this.handler = handler;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_styles = findViewById(R.id.rv_styles);
        findViewById(R.id.sure).setOnClickListener(this);
        rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), 4));
        rv_styles.addItemDecoration(new GridItemDecoration(getContext(), 2));
        RecyclerView.ItemAnimator itemAnimator = new ScaleInOutItemAnimator(rv_styles);
        itemAnimator.setAddDuration(200);
        rv_styles.setItemAnimator(itemAnimator);
        changeStylesAdapter = new BlockChangeStylesAdapter(getContext(), actor, createUtils, position);
        rv_styles.setAdapter(changeStylesAdapter);
        // The scroll is posted so it runs after the list has been laid out. This brings the
        // initially selected style into view instead of leaving the grid at the top.
        rv_styles.post(new Runnable() {
            @Override
            public void run() {
                rv_styles.scrollToPosition(changeStylesAdapter.getCurrentIndex());
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_change_style;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The index is read from the adapter at click time, so it reflects any selection the user
        // made in the grid.
        if (handler != null) {
            handler.complete(changeStylesAdapter.getCurrentIndex());
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
