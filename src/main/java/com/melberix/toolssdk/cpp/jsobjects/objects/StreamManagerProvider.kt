/*
 * Supplies a fresh AIChatStreamManager every time this private function object is invoked.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.evolving.android.aichat.server.AIChatStreamManager

private object StreamManagerProvider : () -> AIChatStreamManager {
    override fun invoke(): AIChatStreamManager {
        return AIChatStreamManager()
    }
}
