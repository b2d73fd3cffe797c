/*
 * A process-wide singleton, created lazily by its holder class, that stores the Application and
 * the locale for the sketch module. The locale reads as Chinese until it is set.
 */
package cn.melberix.android.sketch.config;

import android.app.Application;

import java.util.Locale;

public class SketchConfigManager {

    private Application mApp;
    private Locale mLocale;

    private SketchConfigManager() {

    }

    private static class SingleInstance{
        private static final SketchConfigManager INSTANCE = new SketchConfigManager();
    }

    public static SketchConfigManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public void setApplication(Application app) {
        mApp = app;
    }

    public Application getApp() {
        return mApp;
    }

    public Locale getLocale() {
        // This also covers setLocale(null): the next read falls back to Chinese and stores it.
        if (mLocale == null) {
            mLocale = Locale.CHINESE;
        }
        return mLocale;
    }

    public void setLocale(Locale locale) {
        this.mLocale = locale;
    }

}
