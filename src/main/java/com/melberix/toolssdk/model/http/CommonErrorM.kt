package com.melberix.toolssdk.model.http

import java.io.Serializable

/**
 * p: 上报使用的 pid
 */
class CommonErrorM(var d:Int, var p: String) : Serializable
