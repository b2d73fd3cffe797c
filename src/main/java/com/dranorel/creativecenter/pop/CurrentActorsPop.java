/*
 * Positioned popup that shows the actors of the current screen area enlarged in a vertical list,
 * sized to the width and height the caller passes in. onCreate sizes the root and rounds its
 * corners, then wires a CurrentAdapters instance that is also given this popup. The list gets an
 * item animator timed by the adapter's getTime value. The adapter's init runs in a posted task
 * once the views exist. Taps outside the popup content are caught in onTouchEvent and routed to
 * the adapter's quite method rather than closing the popup directly.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.CurrentAdapters;
import com.melberix.creativecenter.customview.SlideInOutTopItemAnimator;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.nemo.commonui.xpopup.core.PositionPopupView;
import com.nemo.commonui.xpopup.util.XPopupUtils;

/**
 * @des 放大显示屏幕区域Actors
 */
public class CurrentActorsPop extends PositionPopupView {

    private RecyclerView rv_fullscreen_actors;
    private RobotCreateUtils createUtils;
    private LocalBcmView activity;
    public FrameLayout fl_header;
    public View ll_current_actor;

    private CurrentAdapters currentAdapters;
    private int width, height;
    private View view_bg;

    public CurrentActorsPop(Context context, int width, int height, RobotCreateUtils createUtils, LocalBcmView activity) {
        super(context);
        this.width = width;
        this.height = height;
        this.createUtils = createUtils;
        this.activity = activity;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LinearLayout fl_root = findViewById(R.id.fl_root);
        view_bg = findViewById(R.id.view_bg);
        fl_header = findViewById(R.id.fl_header);
        rv_fullscreen_actors = findViewById(R.id.rv_fullscreen_actors);
        // The cast requires fl_root to sit in a FrameLayout; overwriting width and height makes
        // the visible panel match the caller's dimensions.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_root.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        fl_root.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_fullscreen_actors.setLayoutManager(layoutManager);
        currentAdapters = new CurrentAdapters(createUtils, activity, this);
        rv_fullscreen_actors.setItemAnimator(new SlideInOutTopItemAnimator(rv_fullscreen_actors, currentAdapters.getTime()));
        rv_fullscreen_actors.setAdapter(currentAdapters);
        CreativeScreenUtils.clipViewCornerByDp(fl_root, 20);
        // Deferred so init gets the background view and the list after they are attached and
        // measured.
        post(new Runnable() {
            @Override
            public void run() {
                currentAdapters.init(view_bg, rv_fullscreen_actors);
            }
        });
    }

    /**
     * Press coordinates of the current gesture outside the content, reset to 0 after each release.
     */
    private float x, y;
    private int scaledTouchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect outRect = new Rect();
        getPopupContentView().getGlobalVisibleRect(outRect);
        // Only touches outside the content's visible rectangle are examined, yet every event is
        // consumed because the method always returns true.
        if (!XPopupUtils.isInRect(event.getX(), event.getY(), outRect)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float offsetX = event.getX() - x;
                    float offsetY = event.getY() - y;
                    float sqrtLength = (float) Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                    // A release within the touch slop of its press counts as a tap. With a slop of
                    // 24 px, a press at (100,100) and a release at (110,115) are about 18 apart
                    // and call quite, while a release at (130,100) is 30 away and is ignored as a
                    // drag.
                    if (sqrtLength < scaledTouchSlop) {
                        currentAdapters.quite();
                    }
                    x = 0;
                    y = 0;
                    break;
            }
        }
        return true;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_current_actors;
    }
}
