/*
 * Small view helpers: converting dp to whole pixels, clipping a view to a rounded rectangle
 * through its outline, and reading the pad flag.
 */
package com.melberix.midi.util;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class MidiScreenUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 把视图裁成圆角 */
    public static void clipViewCornerByDp(View view, final int dp) {
        final int radius = dp2px(view.getContext(), dp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Uses the view's size at each outline query, so the rounded rect follows later
                // size changes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static boolean isPad(Context context) {
        // The answer comes from MidiConfigManager, not from the context.
        return MidiConfigManager.INSTANCE.isPad();
    }
}
