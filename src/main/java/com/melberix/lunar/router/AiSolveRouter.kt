/*
 * Starts the AI solve camera screen for a routed request, and does nothing when the context is
 * null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.aisolve.AiSolveCameraActivity

class AiSolveRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        context?.let { ctx ->
            AiSolveCameraActivity.start(ctx)
        }
    }
}
