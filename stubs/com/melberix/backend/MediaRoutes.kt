// Replacement (working), part of Backend: the speech service's token (/melberix-app-web/classroom/ali/voice/token) for the
// signed-in user, with its app key. (The cloud storage behind the app's uploads is StorageRoutes.)
package com.melberix.backend

import java.util.UUID

object MediaRoutes {
    val routes = listOf(
        Route("GET", "/melberix-app-web/classroom/ali/voice/token") { c ->
            val token = "nls-${c.user["id"].asLong}-${UUID.randomUUID()}"
            json("success" to true, "code" to 0, "data" to json("token" to token, "appKey" to "lunar-nls", "expired" to System.currentTimeMillis() / 1000 + 3600))
        },
    )
}
