/*
 * Adds a loading spinner to the base controller. The layout id is supplied through getLayoutId,
 * and each setPlayState call first runs the base logic, then shows or hides the spinner.
 */
package cn.melberix.mediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.melberix.mediaplayer.R;
import cn.melberix.mediaplayer.core.controller.BaseVideoController;
import cn.melberix.mediaplayer.core.player.CMVideoView;

/**
 * 标准控制器：在控制器逻辑之上显示准备/缓冲中的加载圈
 */
public class StandardVideoController extends BaseVideoController {
    private View mLoading;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Null if the layout lacks that id, which is why setPlayState checks before using it.
        mLoading = findViewById(R.id.cmplayer_loading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cmplayer_layout_standard_controller;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Shown only while preparing or buffering; every other state hides it.
        boolean loading = playState == CMVideoView.STATE_PREPARING || playState == CMVideoView.STATE_BUFFERING;
        if (mLoading != null) mLoading.setVisibility(loading ? VISIBLE : GONE);
    }
}
