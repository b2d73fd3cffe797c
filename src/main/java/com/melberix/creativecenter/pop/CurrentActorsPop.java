/*
 * A positioned popup that lists the current actors in a RecyclerView, with its root sized to the
 * width and height given to the constructor and corners clipped at 20dp. onCreate finds the views,
 * sizes the root and builds a CurrentAdapters that receives this popup, with an item animator
 * timed by that adapter. It then defers the adapter's init until after layout. A tap outside the
 * content, one whose finger moves less than the system touch slop between down and up, calls the
 * adapter's quite(), and every touch event is consumed.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.CurrentAdapters;
import com.melberix.creativecenter.customview.SlideInOutTopItemAnimator;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.melberix.creativestore.presenter.CreateUtils;
import com.nemo.commonui.xpopup.core.PositionPopupView;
import com.nemo.commonui.xpopup.util.XPopupUtils;

/**
 * Description：显示当前游戏人物的弹窗
 */
public class CurrentActorsPop extends PositionPopupView {

    private CurrentAdapters currentAdapters;
    private RecyclerView rv_fullscreen_actors;
    public FrameLayout fl_header;
    private View view_bg;

    /**
     * Pixel size written into fl_root's layout params in onCreate; it overrides whatever the
     * layout file declares.
     */
    private final int width;
    private final int height;

    private CreateUtils createUtils;
    private LocalBcmView activity;

    /**
     * System touch slop in pixels: the largest finger movement between down and up that still
     * counts as a tap.
     */
    private final int scaledTouchSlop;
    /**
     * Coordinates of the last ACTION_DOWN outside the content, kept until the matching ACTION_UP
     * and then reset to 0.
     */
    private float x;
    private float y;
    public View ll_current_actor;

    public CurrentActorsPop(Context context, int width, int height,
                            CreateUtils createUtils, LocalBcmView activity, View ll_current_actor) {
        super(context);
        this.width = width;
        this.height = height;
        this.createUtils = createUtils;
        this.activity = activity;

        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.ll_current_actor = ll_current_actor;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout fl_root = (LinearLayout) findViewById(R.id.fl_root);
        view_bg = findViewById(R.id.view_bg);
        fl_header = (FrameLayout) findViewById(R.id.fl_header);
        rv_fullscreen_actors = (RecyclerView) findViewById(R.id.rv_fullscreen_actors);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_root.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        fl_root.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_fullscreen_actors.setLayoutManager(layoutManager);
        currentAdapters = new CurrentAdapters(createUtils, activity, this);
        // The animator takes the adapter's getTime value, so the adapter must exist before this
        // line.
        rv_fullscreen_actors.setItemAnimator(new SlideInOutTopItemAnimator(rv_fullscreen_actors, currentAdapters.getTime()));
        rv_fullscreen_actors.setAdapter(currentAdapters);

        CreativeScreenUtils.clipViewCornerByDp(fl_root, 20);

        // Posting defers init to a later pass of the main message queue, after the current layout
        // work, so the background view and list already have their sizes.
        post(new Runnable() {
            @Override
            public void run() {
                currentAdapters.init(view_bg, rv_fullscreen_actors);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        getPopupContentView().getGlobalVisibleRect(rect);
        if (!XPopupUtils.isInRect(event.getX(), event.getY(), rect)) { //点击非弹窗区域
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - x;
                    float dy = event.getY() - y;
                    // Straight-line distance between down and up, e.g. dx=3 and dy=4 give 5, a tap
                    // whenever the slop is above 5 pixels.
                    float tx = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                    if (tx < scaledTouchSlop) {
                        currentAdapters.quite();
                    }
                    x = 0;
                    y = 0;
                    break;
            }
        }
        // Returning true on ACTION_DOWN is what keeps the rest of the gesture, including the
        // ACTION_UP the tap test needs, coming to this view.
        return true;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_current_actors;
    }
}
