// Working replacement of GuideView (com.binioter.guideview, not served): only the members the app calls.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the highlighted target. getAnchor: 1 left of the target, 2 right, 3 below,
 * 4 above, 5 over it; getFitPosition aligns it with the target's start (16), end (32) or centre
 * (48); the offsets are in dp.
 */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
