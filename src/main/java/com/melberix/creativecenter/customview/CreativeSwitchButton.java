/*
 * Draws a toggle as a rounded track with a circular thumb. A click flips checked through
 * setChecked, which redraws the view and notifies the listener.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换，开为紫色底、滑块在右
 */
public class CreativeSwitchButton extends View {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CreativeSwitchButton button, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public CreativeSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks go through setChecked, so they redraw and notify exactly as calls made from code
        // do.
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 状态变化时才通知监听
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.parseColor("#FF7D6DB0") : Color.parseColor("#33FFFFFF"));
        // A corner radius of half the height makes both ends of the track semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb's centre sits half a height in from the right edge when checked, or from the
        // left edge when not. Its radius is 4 px less than half the height, so at height 40 it is
        // radius 16, centred at w - 20 when checked.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 4, paint);
    }
}
