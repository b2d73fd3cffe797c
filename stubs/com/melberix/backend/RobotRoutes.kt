// Replacement (working), part of Backend: the creation API of both creative centers (the
// CreativeRetrofitManager of com.dranorel.creativecenter and of com.melberix.creativecenter, same
// paths): the base material package and the theme packages (zipped from the stored files), the
// upload token of UploadService, saving and renaming a work, the user's collected materials and the
// assisted-editing (VCS) routes, all computed from the store's "robot" object; and, on the static host, the
// works' default cover (a plain placeholder picture) that a downloaded robot work takes as its cover.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object RobotRoutes {
    private const val HOST = "https://api-creation.vendor.example"
    private fun robot(): JsonObject = Backend.db.getAsJsonObject("robot")
    private fun now() = System.currentTimeMillis()

    /** A stored package ({path: text}) as a zip; the app unpacks it with its own ZipUtils. */
    private fun zip(files: JsonObject): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z ->
            files.entrySet().forEach { (path, text) -> z.putNextEntry(ZipEntry(path)); z.write(text.asString.toByteArray()); z.closeEntry() }
        }
    }.toByteArray()

    private fun theme(id: String): JsonObject =
        robot().objects("themes").firstOrNull { it["id"].asString == id } ?: throw Refused(404, "40400001", "主题不存在")

    /** The theme as its list item: the stored fields, with the package at this server. */
    private fun themeItem(t: JsonObject) = JsonObject().apply {
        t.entrySet().filter { it.key !in setOf("materials", "files") }.forEach { add(it.key, it.value) }
        addProperty("download_url", "$HOST/nemo/materials/themes/${t["id"].asString}/package")
        addProperty("actor_count", t.objects("materials").count { it["material_type"].asInt == 1 })
        addProperty("scene_count", t.objects("materials").count { it["material_type"].asInt == 3 })
    }

    /** A token per requested path, in the storage SDK's form (StorageRoutes), for that path in the bucket, with its parts (the
     *  access key, the policy) and the key it saves under, as UploadToken's TokensBean reads them. */
    private fun uploadToken(c: Call): JsonObject {
        val paths = c.query["filePaths"]?.split(',')?.filter { it.isNotBlank() } ?: return ToolsRoutes.uploadToken(c) // the tools SDK names no path
        val bucket = robot()["bucket_url"].asString
        val tokens = paths.map { path ->
            val token = StorageRoutes.token(java.net.URI(bucket).host, path)
            val (accessKey, _, policy) = token.split(':')
            json("file_path" to path, "token" to token, "access_key" to accessKey, "policy" to policy, "save_key" to path)
        }
        return json("bucket_url" to bucket, "tokens" to tokens)
    }

    /** Saves (or updates, by work_id) the user's work (WorkVO: name, work_url, ...) and answers its id and times. */
    private fun saveWork(c: Call): JsonObject {
        val works = robot().getAsJsonArray("works")
        val name = c.str("name")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "A_5", "作品名不能为空")
        val id = c.str("work_id")?.takeIf { it.isNotBlank() && it != "0" } ?: (works.size() + 1001).toString()
        val old = works.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
        val work = c.body.deepCopy().apply {
            addProperty("id", id); addProperty("work_name", name); addProperty("owner", c.token)
            addProperty("create_time", old?.get("create_time")?.asLong ?: now()); addProperty("update_time", now())
        }
        if (old != null) works.remove(old)
        works.add(work)
        return json("id" to id, "work_name" to name, "create_time" to work["create_time"].asLong, "update_time" to work["update_time"].asLong)
    }

    private fun work(c: Call): JsonObject = robot().objects("works").firstOrNull { it["id"].asString == c.params["id"] && it.str("owner") == c.token }
        ?: throw Refused(404, "40205005", "作品不存在")

    /** The user's collected materials (by the token that collected them). */
    private fun collections(c: Call): JsonArray {
        val all = robot().getAsJsonObject("collections") ?: JsonObject().also { robot().add("collections", it) }
        val owner = c.token ?: throw Refused(401, "E_1", "未登录或登录已失效")
        return all.getAsJsonArray(owner) ?: JsonArray().also { all.add(owner, it) }
    }

    private fun assist(workId: String?): JsonObject {
        workId ?: throw Refused(400, "A_5", "缺少作品 id")
        val all = robot().getAsJsonObject("assists")
        return all.getAsJsonObject(workId) ?: JsonObject().also {
            it.add("assistant_info_list", JsonArray()); it.addProperty("help_status", 0); it.addProperty("apply_id", "")
            it.addProperty("token", ""); all.add(workId, it)
        }
    }

    private fun assistOf(assistantId: String?) = robot().getAsJsonObject("assists").entrySet()
        .map { it.value.asJsonObject }.firstOrNull { a -> a.objects("assistant_info_list").any { it.str("id") == assistantId } }
        ?: throw Refused(404, "40205001", "助教不存在")

    private fun defaultCover(): ByteArray {
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(0x5B8DEF); fillRect(0, 0, 64, 48); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    val routes = listOf(
        Route("GET", "/nemo/default-preview.cover") { defaultCover() },
        Route("GET", "/nemo/materials/base(/international)?") {
            robot()["base"] ?: throw Refused(404, "40400002", "基础素材不存在")
            json("base_material_url" to "$HOST/nemo/materials/base/package")
        },
        Route("GET", "/nemo/materials/base/package") { zip(robot().getAsJsonObject("base")) },
        Route("GET", "/nemo/materials/themes/version") { json("material_version" to robot().objects("themes").maxOfOrNull { it["package_version"].asInt }) },
        Route("GET", "/nemo/materials/themes") { json("items" to robot().objects("themes").map(::themeItem)) },
        Route("GET", "/nemo/materials/themes/{id}") { c ->
            val t = theme(c.params["id"]!!)
            json("material_package" to themeItem(t), "material_info_list" to t.getAsJsonArray("materials"))
        },
        Route("GET", "/nemo/materials/themes/{id}/package") { c -> zip(theme(c.params["id"]!!).getAsJsonObject("files")) },
        Route("GET", "/cdn/qi-niu/tokens/uploading", ::uploadToken),
        Route("POST", "/work/works", ::saveWork),
        Route("PATCH", "/work/works/{id}/rename") { c ->
            val name = c.str("name")?.takeIf { it.isNotBlank() } ?: throw Refused(400, "A_5", "作品名不能为空")
            work(c).apply { addProperty("name", name); addProperty("work_name", name); addProperty("update_time", now()) }
        },
        Route("GET", "/nemo/v1/materials/collections") { c -> collections(c) },
        Route("POST", "/nemo/v1/materials/collections") { c ->
            val list = collections(c)
            val next = (list.maxOfOrNull { it.asJsonObject["id"].asLong } ?: 0L) + 1
            c.body.objects("items").forEachIndexed { i, item -> list.add(item.deepCopy().apply { addProperty("id", next + i) }) }
            JsonPrimitive("ok")
        },
        Route("POST", "/nemo/v1/materials/collections/delete") { c ->
            val ids = JsonParser.parseString(c.raw).asJsonArray.map { it.asLong }.toSet()
            val list = collections(c)
            list.filter { it.asJsonObject["id"].asLong in ids }.forEach { list.remove(it) }
            JsonPrimitive("ok")
        },
        Route("GET", "/creation-tools/assist/list") { c -> assist(c.query["work_id"]) },
        Route("PUT", "/creation-tools/assist/updateStatus") { c ->
            assist(c.body["work_id"]?.asString).addProperty("help_status", c.body["status"]?.asInt ?: 0); "ok"
        },
        Route("POST", "/creation-tools/assist/generateMiaoCode") { c ->
            val workId = c.str("work_id")
            val token = "A" + Integer.toHexString("${c.token}:$workId".hashCode()).uppercase()
            assist(workId).addProperty("token", token)
            json("token" to token)
        },
        Route("DELETE", "/creation-tools/assist/deleteAssistant") { c ->
            val a = assistOf(c.query["assistant_id"])
            val list = a.getAsJsonArray("assistant_info_list")
            list.remove(list.first { it.asJsonObject.str("id") == c.query["assistant_id"] }); "ok"
        },
        Route("POST", "/creation-tools/assist/syncWork") { c ->
            val a = assistOf(c.body["help_id"]?.asString)
            val me = a.objects("assistant_info_list").first { it.str("id") == c.body["help_id"]?.asString }
            me.addProperty("work_url", c.str("work_url")); me.addProperty("bcm_version", c.str("bcm_version"))
            me.addProperty("upload_version", (me["upload_version"]?.asInt ?: 0) + 1); me.addProperty("update_time", now()); "ok"
        },
        Route("POST", "/creation-tools/assist/applyWork") { c ->
            val a = assist(c.body["work_id"]?.asString)
            if (a.objects("assistant_info_list").none { it.str("id") == c.body["assist_id"]?.asString }) throw Refused(404, "40205001", "助教不存在")
            a.addProperty("apply_id", c.body["assist_id"].asString); "ok"
        },
        Route("GET", "/creation-tools/assist/backWork") { c ->
            val work = robot().objects("works").firstOrNull { it["id"].asString == c.query["work_id"] } ?: throw Refused(404, "40205005", "作品不存在")
            json("bcm_version" to work.str("bcm_version"), "work_url" to work.str("bcm_url"))
        },
    )
}
