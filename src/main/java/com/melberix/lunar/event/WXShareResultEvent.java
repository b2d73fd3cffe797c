/*
 * Event carrying a single int errorCode, set at construction.
 */
package com.melberix.lunar.event;

public class WXShareResultEvent {
    public int errorCode;

    public WXShareResultEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
