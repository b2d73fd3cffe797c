/*
 * Centered loading popup with a frame-animated spinner and an optional title. The layout is either
 * an id given by the caller or, when that id is 0, a phone or pad default. The spinner's
 * AnimationDrawable starts when the popup is shown and stops when it is dismissed.
 */
package com.melberix.lunar.pop;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberix.lunarb2c.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopup extends CenterPopupView {
    private CharSequence title;
    private TextView tv_title;
    private ImageView lav_load;
    /** Whether the pad layout is used */
    private boolean isPad;

    public LoadingPopup(Context context, int bindLayoutId) {
        this(context, bindLayoutId, false);
    }

    public LoadingPopup(Context context, int bindLayoutId, boolean isPad) {
        super(context);
        // getImplLayoutId reads these fields, so they are assigned before addInnerContent is
        // called.
        this.bindLayoutId = bindLayoutId;
        this.isPad = isPad;
        addInnerContent();
    }

    @Override
    protected int getImplLayoutId() {
        int layoutId = this.isPad ? R.layout.layout_loading_pad : R.layout.layout_loading;
        // A non-zero caller id always wins; with bindLayoutId 0 and isPad true, layout_loading_pad
        // is used.
        return bindLayoutId != 0 ? bindLayoutId : layoutId;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_title = findViewById(cn.melberix.cv.imview.R.id.ftv_tip);
        lav_load = findViewById(R.id.lav_load);
        setup();
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (null != lav_load) {
            // The cast expects the ImageView's drawable to be an AnimationDrawable; any other
            // drawable throws ClassCastException.
            AnimationDrawable ad = (AnimationDrawable) lav_load.getDrawable();
            ad.start();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (null != lav_load) {
            AnimationDrawable ad = (AnimationDrawable) lav_load.getDrawable();
            ad.stop();
        }
    }

    /**
     * Stores the title and runs setup again, then returns this so calls can be chained.
     */
    public LoadingPopup setTitle(CharSequence title) {
        this.title = title;
        setup();
        return this;
    }

    /**
     * Empty hook called after the views are found and on each setTitle; a subclass overrides it to
     * apply the title.
     */
    protected void setup() {
    }
}
