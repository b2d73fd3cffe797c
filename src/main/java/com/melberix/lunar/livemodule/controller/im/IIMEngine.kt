/*
 * Contract for an IM engine: initialise it, register one receive callback, send text messages with
 * optional extra fields, then release it.
 */
package com.melberix.lunar.livemodule.controller.im

interface IIMEngine {
    /**
     * 初始化im引擎
     */
    fun initEngine()

    /**
     * 发送消息
     */
    fun sendMessage(msg: String, map:Map<String,Any?>? = null,callback: IIMSendMsgCallback? = null)

    /**
     * 设置接受消息的回调
     */
    fun setReceiveMsgCallback(callback: IIMReceiveMsgCallback)

    /**
     * 释放资源
     */
    fun release()
}
