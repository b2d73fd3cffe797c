/*
 * Draws a pill-shaped on/off switch and keeps its state. A click calls toggleSwitch with the
 * opposite state; toggleSwitch stores the state, redraws, and then reports the change to the
 * listener if one is set.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track with a round thumb. toggleSwitch sets the state and tells the
 * listener when it changed; a tap toggles it.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggleSwitch(!opened));
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void toggleSwitch(boolean open) {
        // Asking for the current state again does nothing and notifies nobody, whether the call
        // comes from code or from a tap.
        if (opened == open) return;
        opened = open;
        invalidate();
        if (listener == null) return;
        if (open) listener.toggleToOn(this);
        else listener.toggleToOff(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the ends of the track are semicircles; for example, 50x30 gives
        // r=15, the thumb centre at x=15 when off and x=35 when on, and a thumb radius of 12.75.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(opened ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(opened ? w - r : r, r, r * 0.85f, paint);
    }
}
