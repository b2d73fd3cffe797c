/*
 * Singleton forwarding analytics events to one callback; with no callback set, events are dropped.
 */
package cn.melberix.android.sketch.utils;

import java.util.Map;

/**
 * 画板的埋点，交给 MelberixSketch.init 时传入的回调
 */
public class ReportUtils {
    private static final ReportUtils INSTANCE = new ReportUtils();
    private ReportCallBack callBack;

    public static ReportUtils getInstance() {
        return INSTANCE;
    }

    public void setReportCallBack(ReportCallBack callBack) {
        this.callBack = callBack;
    }

    public void sendEventLog(String pageName, String eventId, Map<String, String> params) {
        if (callBack != null) {
            // pageName and eventId swap places between sendEventLog's and onEvent's parameter
            // lists.
            callBack.onEvent(eventId, pageName, params);
        }
    }

    public interface ReportCallBack {
        void onEvent(String eventId, String pageName, Map<String, String> params);
    }
}
