// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

/** A rounded bubble with a shadow and an arrow (the "look") on its top or bottom edge. */
public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bubbleColor = Color.WHITE, radius, lookLength, lookWidth, shadowColor, shadowRadius;
    private boolean lookDown;
    private float lookX;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBubbleColor(int color) { bubbleColor = color; }

    public void setBubbleRadius(int radius) { this.radius = radius; }

    public void setLookLength(int length) { lookLength = length; pad(); }

    public void setLookWidth(int width) { lookWidth = width; }

    public void setShadowColor(int color) { shadowColor = color; }

    public void setShadowRadius(int radius) { shadowRadius = radius; pad(); }

    void setLookDown(boolean down) { lookDown = down; pad(); }

    void setLookX(float x) { lookX = x; invalidate(); }

    private void pad() {
        int s = shadowRadius;
        setPadding(s, s + (lookDown ? 0 : lookLength), s, s + (lookDown ? lookLength : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = shadowRadius, top = s + (lookDown ? 0 : lookLength), bottom = getHeight() - s - (lookDown ? lookLength : 0);
        float half = lookWidth / 2f, x = Math.max(s + radius + half, Math.min(lookX, getWidth() - s - radius - half));
        float edge = lookDown ? bottom : top;
        path.reset();
        path.addRoundRect(s, top, getWidth() - s, bottom, radius, radius, Path.Direction.CW);
        path.moveTo(x - half, edge);
        path.lineTo(x, lookDown ? bottom + lookLength : top - lookLength);
        path.lineTo(x + half, edge);
        path.close();
        paint.setColor(bubbleColor);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawPath(path, paint);
    }
}
