/*
 * Circular swatch sized from the smaller side; setColor, setUnselColor and setSelected each
 * invalidate, and onDraw chooses between no ring, a ring in the swatch color and a ring in
 * unselColor.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆形色块：选中时外加一圈描边；showG 为 false 时未选中也有一圈 unselColor 的底环
 */
public class CircleColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean showG;
    private int color;
    private int unselColor;

    public CircleColorView(Context context, boolean showG) {
        super(context);
        this.showG = showG;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setUnselColor(int unselColor) {
        this.unselColor = unselColor;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // Ring width is a sixth of the radius: in a 60px view r is 30 and ring 5, so the fill
        // reaches 22.5 and the ring stroke, centered at 27.5, covers 25 to 30, leaving a 2.5px
        // gap.
        float ring = r / 6f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ring * 1.5f, paint);
        // An unselColor of 0 counts as unset, so no unselected ring is drawn.
        if (isSelected() || (!showG && unselColor != 0)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(isSelected() ? color : unselColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - ring / 2f, paint);
        }
    }
}
