/*
 * Shows a full-screen grid of alternative styles for one actor and reports the chosen style back
 * to the caller. The constructor only stores the actor, the RobotCreateUtils, the position and the
 * callback. onCreate builds a four-column grid whose BlockChangeStylesAdapter gets that same
 * actor, utils and position and keeps the current selection index. After layout the grid scrolls
 * to that index, and the confirm button passes the adapter's current index to the
 * CompletionHandler before closing.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.view.View;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.BlockChangeStylesAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.customview.ScaleInOutItemAnimator;
import com.dranorel.creativecenter.customview.StyleDragRecyclerView;
import com.dranorel.creativestore.bean.ActorVO;
import wendu.dsbridge.CompletionHandler;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BlockChangeStylePop extends FullScreenPopupView implements View.OnClickListener {

    private StyleDragRecyclerView rv_styles;
    private ActorVO actor;
    private BlockChangeStylesAdapter changeStylesAdapter;
    private RobotCreateUtils createUtils;
    private int position;
    /**
     * Receives the selected style index when the user confirms; may be null, in which case
     * confirming only closes the popup.
     */
    private CompletionHandler handler;

    public BlockChangeStylePop(Context context, ActorVO actor, RobotCreateUtils createUtils, int position,CompletionHandler handler) {
        super(context);
        this.actor = actor;
        this.createUtils = createUtils;
        this.position = position;
        this.handler = handler;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        rv_styles = (StyleDragRecyclerView) findViewById(R.id.rv_styles);
        findViewById(R.id.sure).setOnClickListener(this);
        rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), 4));
        rv_styles.addItemDecoration(new GridItemDecoration(getContext(), 2));
        ScaleInOutItemAnimator itemAnimator = new ScaleInOutItemAnimator(rv_styles);
        itemAnimator.setAddDuration(200);
        rv_styles.setItemAnimator(itemAnimator);
        changeStylesAdapter = new BlockChangeStylesAdapter(getContext(), actor, createUtils, position);
        rv_styles.setAdapter(changeStylesAdapter);
        // Posted so the scroll runs after the grid is attached and laid out, bringing the already
        // selected style into view when the popup opens.
        rv_styles.post(new Runnable() {
            @Override
            public void run() {
                rv_styles.scrollToPosition(changeStylesAdapter.getCurrentIndex());
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_fullscreen_change_style;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The index is read at click time, so the caller gets whatever selection the user last
        // made in the grid.
        if (handler != null) {
            handler.complete(changeStylesAdapter.getCurrentIndex());
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
