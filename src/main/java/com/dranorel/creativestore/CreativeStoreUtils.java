/*
 * Process-wide holder of app settings and logging hooks. One lazily created instance stores the
 * Application, environment and product strings, a pad flag and two logging callbacks. Callers run
 * init to fill these, then use getApplication and the send methods. Until init runs,
 * getApplication returns null and every send method does nothing.
 */
package com.dranorel.creativestore;

import android.app.Application;

import java.util.Map;

public class CreativeStoreUtils {
    private Application applicationContext;
    /**
     * Defaults used until init overwrites them; userDBVersion is never changed by init.
     */
    public String env = "release";
    public String pid = "nemo";
    public String bcmVersion;
    public String userDBVersion = "1";
    public boolean ispad = false;

    private EventLogCallBack eventLogCallBack;
    private ErrorLogCallBack errorLogCallBack;

    private static class SingletonHoler {
        private static CreativeStoreUtils instance = new CreativeStoreUtils();
    }

    public static CreativeStoreUtils getInstance() {
        return SingletonHoler.instance;
    }


    /**
     * Overwrites every setting except userDBVersion, sets bcmVersion to a fixed string, and
     * returns this so the call can be chained after getInstance().
     */
    public CreativeStoreUtils init(Application applicationContext, String env, String pid, boolean ispad, EventLogCallBack eventLogCallBack, ErrorLogCallBack errorLogCallBack) {
        this.applicationContext = applicationContext;
        this.env = env;
        this.ispad = ispad;
        this.pid = pid;
        this.errorLogCallBack = errorLogCallBack;
        this.eventLogCallBack = eventLogCallBack;
        this.bcmVersion = "0.14.0";
        return this;
    }

    public Application getApplication() {
        return applicationContext;
    }


    public interface EventLogCallBack {
        public void onEvent(String eventId, String eventName, Map<String, String> arg);
    }

    public interface ErrorLogCallBack {
        public void onError(String method, Exception error);

        public void onError(String errorId, String error);
    }


    /**
     * Events are silently dropped when init was given no event callback.
     */
    public void sendEventLog(String eventId, String eventName, Map<String, String> arg) {
        if (eventLogCallBack != null) {
            eventLogCallBack.onEvent(eventId, eventName, arg);
        }
    }

    /**
     * Errors are silently dropped when no error callback is set; the String overload below behaves
     * the same way.
     */
    public void sendErrorLog(String method, Exception error) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(method, error);
        }
    }


    public void sendErrorLog(String errorId, String error) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(errorId, error);
        }
    }



}
