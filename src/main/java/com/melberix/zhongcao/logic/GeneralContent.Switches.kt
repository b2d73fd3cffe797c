/*
 * Keeps two mutable flags in a singleton; both start as false.
 */
package com.melberix.zhongcao.logic

object Switches {
    //添加通用开关配置信息
    var commonSwitch = false
    var shareSwitch = false
}
