/*
 * Draws its own bubble. pad reserves space for the shadow and for the arrow on its side. onDraw
 * paints a rounded body inset by those same amounts, then a triangle whose tip points outward at
 * arrowAt.
 */
package cn.melberix.cv.popup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/** A rounded bubble with a shadow and an arrow on one side (0 top, 1 bottom, 2 left, 3 right). */
class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    int color = 0xFFFFFFFF, radius, shadowSize, shadowColor, arrowRadius, arrowWidth, arrowHeight, side;
    float arrowAt;

    BubbleLayout(Context context) {
        super(context);
        // Without this, a FrameLayout with no background skips onDraw.
        setWillNotDraw(false);
    }

    /** Keeps the content clear of the shadow and the arrow. */
    void pad() {
        int s = shadowSize;
        // For example, shadowSize 4, arrowHeight 10 and side 1 give padding 4, 4, 4, 14.
        setPadding(s + (side == 2 ? arrowHeight : 0), s + (side == 0 ? arrowHeight : 0),
                s + (side == 3 ? arrowHeight : 0), s + (side == 1 ? arrowHeight : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = shadowSize, h = arrowHeight, half = arrowWidth / 2f;
        RectF body = new RectF(s + (side == 2 ? h : 0), s + (side == 0 ? h : 0),
                getWidth() - s - (side == 3 ? h : 0), getHeight() - s - (side == 1 ? h : 0));
        boolean vertical = side < 2;
        // Keeps the arrow off the rounded corners. With a body spanning 0..200, radius 10 and
        // arrowWidth 16, an arrowAt of 5 is clamped to 18.
        float at = vertical ? Math.max(body.left + radius + half, Math.min(arrowAt, body.right - radius - half))
                : Math.max(body.top + radius + half, Math.min(arrowAt, body.bottom - radius - half));
        float edge = side == 0 ? body.top : side == 1 ? body.bottom : side == 2 ? body.left : body.right;
        // Top and left arrows point outward by subtracting h; bottom and right arrows add it.
        float tip = side == 0 || side == 2 ? edge - h : edge + h;
        arrow.reset();
        if (vertical) {
            arrow.moveTo(at - half, edge);
            arrow.lineTo(at, tip);
            arrow.lineTo(at + half, edge);
        } else {
            arrow.moveTo(edge, at - half);
            arrow.lineTo(tip, at);
            arrow.lineTo(edge, at + half);
        }
        arrow.close();
        paint.setColor(color);
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        // Cleared so the body keeps plain round corners; the corner effect set below rounds only
        // the arrow's joints.
        paint.setPathEffect(null);
        canvas.drawRoundRect(body, radius, radius, paint);
        paint.setPathEffect(new CornerPathEffect(arrowRadius));
        canvas.drawPath(arrow, paint);
    }
}
