/*
 * Event holding a first and a second tab index. Instances come only from obtain because the
 * constructor is private, and only firstTab has a getter.
 */
package com.melberix.lunar.event;

public class MainActivityTabChangeEvent {
    private int firstTab;
    private int secondeTab;

    /**
     * Returns a new instance on every call.
     */
    public static MainActivityTabChangeEvent obtain(int firstTab, int secondeTab) {
        return new MainActivityTabChangeEvent(firstTab, secondeTab);
    }

    private MainActivityTabChangeEvent(int firstTab, int secondeTab) {
        this.firstTab = firstTab;
        this.secondeTab = secondeTab;
    }

    public int getFirstTab() {
        return firstTab;
    }
}
