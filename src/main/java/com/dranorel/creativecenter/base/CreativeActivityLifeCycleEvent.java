/*
 * Activity lifecycle stages that BaseCreativeActivity emits; DESTORY ends bound streams.
 */
package com.dranorel.creativecenter.base;

public enum CreativeActivityLifeCycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTORY,RESTART
}
