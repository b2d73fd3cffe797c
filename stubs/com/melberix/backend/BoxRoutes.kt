// Stand-in (host) of the box server, which can't be had here: cloud rendering, which makes a box from a course's work hash
// code and runs it for the box page (it commands other machines, so it is not rebuilt). Routes of Backend on the host that
// BoxRequest asks (api-box.app.example, in stubs/hosts). Creating (POST /box/create) answers a request id and keeps the box
// made for the signed-in user (hash code, title) among the user's box works ("boxWorks": its id and edit address; a save from
// the course step links it to the step's link); the status query (GET /box/create/status) answers created (1) with the box's
// mapInfo for a request id it gave the user, failed (2) for any other. Answers are {code, msg, data}: code 401 without a known
// user's token.
package com.melberix.backend

object BoxRoutes {
    private fun answer(data: Any?, code: Int = 200, msg: String = "") = json("code" to code, "msg" to msg, "data" to data)

    private fun signedOut() = answer(null, 401, "登录已失效")

    val routes = listOf(
        Route("POST", "/box/create") { c ->
            val userId = c.userOrNull?.get("id")?.asLong ?: return@Route signedOut()
            val requests = StudyRoutes.list("boxRequests")
            val n = requests.size() + 1
            val work = json("userId" to userId, "workId" to "box-$n", "workBcmUrl" to "https://box.app.example/edit/box-$n",
                "workHashCode" to c.str("workHashCode"), "title" to c.str("title"))
            StudyRoutes.list("boxWorks").add(work)
            requests.add(json("requestId" to "req-$n", "userId" to userId, "workId" to "box-$n"))
            answer(json("requestId" to "req-$n"))
        },
        Route("GET", "/box/create/status") { c ->
            val userId = c.userOrNull?.get("id")?.asLong ?: return@Route signedOut()
            val request = StudyRoutes.list("boxRequests").map { it.asJsonObject }
                .firstOrNull { it.str("requestId") == c.query["requestId"] && it["userId"].asLong == userId }
                ?: return@Route answer(json("status" to 2, "msg" to "创建请求不存在"))
            val work = StudyRoutes.list("boxWorks").map { it.asJsonObject }.first { it.str("workId") == request.str("workId") }
            answer(json("status" to 1, "mapInfo" to json("mapId" to work.str("workId"), "title" to work.str("title"), "editUrl" to work.str("workBcmUrl"))))
        },
    )
}
