/*
 * Returns a new VCClient on each call; nothing is cached.
 */
package com.melberix.callmodule

/**
 * 通话客户端的创建入口，每次创建一个新的客户端。
 */
object VCClientManager {
    fun createNewInstance() = VCClient()
}
