/*
 * Callbacks reporting whether an engine's logout succeeded or failed, with reason.
 */
package com.melberix.im.listener

import com.melberix.im.engine.IMEngine

interface IMLogoutListener {

    fun onLogoutSuccess(engine: IMEngine)

    fun onLogoutFailed(engine: IMEngine, code: Int, reason: String)
}
