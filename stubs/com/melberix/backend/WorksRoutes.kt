// Replacement (working), part of Backend: the works files and share codes of BcmHelperV2 (the app's local
// works): a work's .bcm uploaded and read back, and the work a share code (喵码) names, all computed from the
// store's "works" object (files by key, codes to work ids) and the works that /work/works saves.
package com.melberix.backend

import com.google.gson.JsonObject

object WorksRoutes {
    private const val HOST = "https://api-creation.app.example"
    private fun works(): JsonObject = Backend.db.getAsJsonObject("works")
    private fun files(): JsonObject = works().getAsJsonObject("files")

    val routes = listOf(
        Route("PUT", "/nemo/works/files/{key}") { c ->
            val id = "${c.user["id"].asLong}-${c.params["key"]}"
            files().addProperty(id, c.raw)
            json("url" to "$HOST/nemo/works/files/$id")
        },
        Route("GET", "/nemo/works/files/{id}") { c ->
            files().str(c.params["id"]!!) ?: throw Refused(404, "40205005", "作品不存在")
        },
        Route("GET", "/nemo/works/miao-code/{token}") { c ->
            val workId = works().getAsJsonObject("miao_codes").str(c.params["token"]!!) ?: throw Refused(404, "40205006", "喵码无效")
            val work = Backend.db.getAsJsonObject("robot").objects("works").firstOrNull { it["id"].asString == workId }
                ?: throw Refused(404, "40205005", "作品不存在")
            json("type" to "work", "data" to json("work_id" to workId.toLong(), "preview" to work.str("preview"), "name" to work.str("name"),
                "bcm_version" to work.str("bcm_version"), "app_version" to work.str("app_version"), "work_url" to work.str("work_url")))
        },
    )
}
