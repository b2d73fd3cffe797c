/*
 * Fragment lifecycle stages that CreativeRxLifeFragment emits; DESTORY ends bound streams.
 */
package com.dranorel.creativecenter.base;

public enum CreativeFragmentLifeCycleEvent {
    ATTACH, CREATE, CREATE_VIEW, ACTIVITY_CREATE, START, RESUME, PAUSE, STOP, DESTORY_VIEW, DESTORY, DETACH
}
