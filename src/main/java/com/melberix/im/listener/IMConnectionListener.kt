/*
 * Callback contract for an engine's connection gained or lost, with code.
 */
package com.melberix.im.listener

import com.melberix.im.engine.IMEngine

interface IMConnectionListener {

    fun onConnected(engine: IMEngine)

    fun onDisconnected(engine: IMEngine, code: Int)
}
