/*
 * Event object carrying a single string tag, set at construction.
 */
package com.melberix.lunar.event;

public class AnimEV {
    public String tag;

    public AnimEV(String tag) {
        this.tag = tag;
    }
}
