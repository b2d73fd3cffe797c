// Working replacement of GuideView (com.binioter.guideview, not served): only the members the app calls.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A mask over the window (or the given overlay) with a hole around the target view and the
 * components placed around the hole.
 */
public class Guide {
    private final GuideBuilder b;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        b = builder;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, ViewGroup overlay) {
        if (mask != null || b.targetView == null) return;
        ViewGroup parent = overlay != null ? overlay : (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity, parent);
        parent.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.listener != null) b.listener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        ((ViewGroup) mask.getParent()).removeView(mask);
        mask = null;
        if (b.listener != null) b.listener.onDismiss();
    }

    private class MaskView extends FrameLayout {
        private final RectF hole = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Component> placed = new ArrayList<>();

        MaskView(Context context, ViewGroup parent) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            int[] t = new int[2], p = new int[2];
            b.targetView.getLocationInWindow(t);
            parent.getLocationInWindow(p);
            float left = t[0] - p[0], top = t[1] - p[1];
            hole.set(left - b.padding - b.paddingLeft, top - b.padding,
                    left + b.targetView.getWidth() + b.padding + b.paddingRight, top + b.targetView.getHeight() + b.padding);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (Component c : b.components) {
                View v = c.getView(inflater);
                if (v == null) continue;
                placed.add(c);
                if (v.getLayoutParams() != null) addView(v); else addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
            super.onLayout(changed, l, t, r, bottom);
            float dp = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = placed.get(i);
                float w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                float x, y;
                switch (c.getAnchor()) {
                    case 1: x = hole.left - w; y = fit(c, hole.top, hole.bottom, h); break;
                    case 2: x = hole.right; y = fit(c, hole.top, hole.bottom, h); break;
                    case 4: y = hole.top - h; x = fit(c, hole.left, hole.right, w); break;
                    case 5: x = fit(c, hole.left, hole.right, w); y = fit(c, hole.top, hole.bottom, h); break;
                    default: y = hole.bottom; x = fit(c, hole.left, hole.right, w); break;
                }
                v.layout(0, 0, (int) w, (int) h);
                v.setTranslationX(x + c.getXOffset() * dp);
                v.setTranslationY(y + c.getYOffset() * dp);
            }
        }

        private float fit(Component c, float start, float end, float size) {
            switch (c.getFitPosition()) {
                case 32: return end - size;
                case 48: return (start + end - size) / 2;
                default: return start;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(b.alpha, 0, 0, 0));
            if (b.overlayTarget) return;
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (b.graphStyle == 1) canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, paint);
            else canvas.drawRoundRect(hole, b.corner, b.corner, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            boolean passThrough = !b.overlayTarget && (b.outsideTouchable || hole.contains(e.getX(), e.getY()));
            if (b.autoDismiss && e.getAction() == (passThrough ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)) post(Guide.this::dismiss);
            return !passThrough;
        }
    }
}
