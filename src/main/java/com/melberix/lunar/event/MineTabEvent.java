/*
 * Event carrying a tab index and a bcm count, set at construction.
 */
package com.melberix.lunar.event;

public class MineTabEvent {
    public int tabIndex;
    public int bcmSum;

    public MineTabEvent(int tabIndex, int bcmSum) {
        this.tabIndex = tabIndex;
        this.bcmSum = bcmSum;
    }
}
