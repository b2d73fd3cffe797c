/*
 * Screen height in pixels, read from the system resources once at class load.
 */
package com.melberix.midi;

import android.content.res.Resources;

public class MidiConstants {
    /** 屏幕高度（px） */
    public static final int SYSTEM_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
}
