/*
 * Lifecycle every live service follows: init, background and foreground transitions, release.
 */
package com.melberix.lunar.livemodule.controller.service

/**
 *  @Description    :共用的callback服务接口
 **/
interface ILiveService {
    fun init()

    fun onFront2Back()

    fun onBack2Front()

    fun release()
}
