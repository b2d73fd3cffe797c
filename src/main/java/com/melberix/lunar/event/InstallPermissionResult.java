/*
 * Event holding one private int result, set only by the constructor.
 */
package com.melberix.lunar.event;

public class InstallPermissionResult {

    private int result;

    public InstallPermissionResult(int result) {
        this.result = result;
    }
}
