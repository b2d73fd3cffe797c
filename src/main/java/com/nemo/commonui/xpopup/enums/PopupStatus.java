/*
 * Order: Dismiss, Showing while entering, Show, Dismissing while leaving.
 */
package com.nemo.commonui.xpopup.enums;

public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}
