/*
 * Reads the screen size from the default display's real size, which, unlike getSize, counts the
 * system bars.
 */
package cn.melberix.cv.popup.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class XPopupUtils {
    /** The full height of the screen, bars included. */
    public static int getScreenHeight(Context context) {
        Point p = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
        // Follows the current rotation.
        return p.y;
    }
}
