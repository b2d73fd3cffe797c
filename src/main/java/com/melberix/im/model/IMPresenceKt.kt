/*
 * Maps an Agora Chat Presence's publisher, extension and statuses into IMPresence.
 */
@file:JvmName("IMPresenceKt")

package com.melberix.im.model

import io.agora.chat.Presence

@Suppress("DEPRECATION")
fun Presence.convertImPresence(): IMPresence = IMPresence(this.publisher, this.ext, this.statusList)
