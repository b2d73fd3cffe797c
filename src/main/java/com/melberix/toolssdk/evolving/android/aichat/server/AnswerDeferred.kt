/*
 * Holds the config, user data and question for one answer request, delaying the streamed answer
 * connection until invoked. Invoking it hands these to manager.connectAnswer and returns that
 * call's result.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.pet.AIChatStartConfig
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.JdcrSseConnection

internal class AnswerDeferred(
    private val manager: AIChatStreamManager,
    private val config: AIChatStartConfig,
    private val userData: UserData?,
    private val question: String,
) {
    suspend operator fun invoke(): JdcrHttpResult<JdcrSseConnection> {
        return manager.connectAnswer(config, userData, question)
    }
}
