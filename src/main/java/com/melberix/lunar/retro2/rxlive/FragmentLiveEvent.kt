/*
 * Fragment lifecycle stages that RxFragment emits and a LiveScheduler can stop on.
 */
package com.melberix.lunar.retro2.rxlive

enum class FragmentLiveEvent {
    ATTACH, CREATE, CREATE_VIEW, ACTIVITY_CREATE, START, RESUME, PAUSE, STOP, DESTORY_VIEW, DESTORY, DETACH
}
