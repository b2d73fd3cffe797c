package com.melberix.share

/**
 * 点击分享事件
 */
interface ShareListener {

}
