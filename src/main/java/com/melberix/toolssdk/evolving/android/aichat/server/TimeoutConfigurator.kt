/*
 * Applies the manager's single timeoutFailMs to both the connect and socket timeouts of a Ktor
 * HttpTimeout block, leaving the request timeout unchanged.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import io.ktor.client.plugins.HttpTimeout

/**
 * @description 配置超时时间
 */
internal class TimeoutConfigurator(
    private val manager: AIChatStreamManager,
) : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {

    override fun invoke(timeout: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        timeout.connectTimeoutMillis = manager.timeoutFailMs
        timeout.socketTimeoutMillis = manager.timeoutFailMs
    }
}
