package com.melberix.lunar.event

/**
 * 更新 软件静音 flag
 */
class UpdateMuteFlagEvent(private val updateMuteState: Boolean) {
}
