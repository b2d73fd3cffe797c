// Working replacement of GuideView (com.binioter.guideview, not served): only the members the app calls.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects a guide's target, highlight shape, mask alpha, components and listener. */
public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255, corner, graphStyle, padding, paddingLeft, paddingRight;
    boolean autoDismiss = true, outsideTouchable, overlayTarget;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View v) { targetView = v; return this; }

    /** Mask opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) { this.alpha = alpha; return this; }

    public GuideBuilder setHighTargetCorner(int corner) { this.corner = corner; return this; }

    /** 0 a rounded rectangle, 1 a circle. */
    public GuideBuilder setHighTargetGraphStyle(int style) { graphStyle = style; return this; }

    public GuideBuilder setHighTargetPadding(int padding) { this.padding = padding; return this; }

    public GuideBuilder setHighTargetPaddingLeft(int padding) { paddingLeft = padding; return this; }

    public GuideBuilder setHighTargetPaddingRight(int padding) { paddingRight = padding; return this; }

    /** Whether a tap anywhere dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean b) { autoDismiss = b; return this; }

    /** Whether touches outside the target reach the views below the mask. */
    public GuideBuilder setOutsideTouchable(boolean b) { outsideTouchable = b; return this; }

    /** Whether the mask also covers the target, so the target takes no touches. */
    public GuideBuilder setOverlayTarget(boolean b) { overlayTarget = b; return this; }

    public GuideBuilder addComponent(Component c) { components.add(c); return this; }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) { listener = l; return this; }

    public Guide createGuide() {
        return new Guide(this);
    }
}
