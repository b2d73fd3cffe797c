/*
 * Starts the AI chat practice screen for a routed request; the URI is unused and a null context is
 * skipped.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.AIChatPracticeActivity

/**
 * @Description AI对话练习
 */
class AiChatRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        context?.let { ctx -> AIChatPracticeActivity.startActivity(ctx) }
    }
}
