/*
 * Callbacks reporting whether an engine's login succeeded or failed, with reason.
 */
package com.melberix.im.listener

import com.melberix.im.engine.IMEngine

interface IMLoginListener {

    fun onLoginSuccess(engine: IMEngine)

    fun onLoginFailed(engine: IMEngine, code: Int, reason: String)
}
