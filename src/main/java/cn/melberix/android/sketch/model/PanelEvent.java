/*
 * Carries the name of a clicked panel item as an event object.
 */
package cn.melberix.android.sketch.model;

public class PanelEvent {

    private String clickEventName;

    public PanelEvent(String clickEventName) {
        this.clickEventName = clickEventName;
    }

}
