/*
 * Serializable record of a background visibility change, storing a screen id string and the
 * visible flag from its constructor.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

public class CreateOptionBackgroundShow implements Serializable {
    private boolean isVisible;
    private String screenId;

    public CreateOptionBackgroundShow(String screenId, boolean isVisible) {
        this.screenId = screenId;
        this.isVisible = isVisible;
    }
}
