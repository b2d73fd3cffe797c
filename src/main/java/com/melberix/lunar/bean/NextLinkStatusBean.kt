package com.melberix.lunar.bean

/**
 * 下一环节是否已解锁；未解锁时 reasonType 说明原因。
 */
data class NextLinkStatusBean(val wasUnlock: Boolean = false, val reasonType: String? = null)
