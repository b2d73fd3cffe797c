/*
 * Activity lifecycle stages that RxActivity emits and a LiveScheduler can stop on.
 */
package com.melberix.lunar.retro2.rxlive

enum class ActivityLiveEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTORY, RESTART
}
