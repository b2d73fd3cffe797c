// Replacement (working), part of Backend: what the tools SDK's own client (com.melberix.toolssdk.manager.HttpClientManager:
// the hosts *open-service.melberix.cn and *api-creation.melberix.cn, in stubs/hosts) calls for AI painting.
// Its upload: the token route (`/cdn/qi-niu/tokens/uploading` with no file paths, handed here by RobotRoutes) names a
// new key and the form upload address on the same host; the form upload keeps the file (key, hash, size and its bytes)
// in the store's `uploads`, and the bucket address serves it back. The painting templates
// (`/neko/ai-painting/templates?type=`: 1 actor, 2 scene) are the store's `aiPainting.templates`; their pictures are
// drawn here from each template's colour (the draft and the cover: that colour; the sketch: its outline on a clear
// ground), a style's picture is its colour. A match (`/neko/ai-painting/match`) of an uploaded drawing with one of the
// template's styles answers three pictures that this server paints from the drawing: each pixel of the drawing mixed
// half and half with a shade of the style's colour (lighter from one picture to the next). That is the replacement's
// own painting, no model.
// KittenN's pre-download (the course page's CMToolsManager.startZipPreDownload) reads the store's KittenN works: a
// teacher's template shared for a course carries its `courseCode`; the code's route names the template's work file, the
// work file (`/kn/<file>` on its host) names the work's resource package, and the package is a zip made here of the
// work's `package` files (name: content).
package com.melberix.backend

import com.google.gson.JsonObject
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

object ToolsRoutes {
    private val uploadTokens = HashMap<String, String>()

    fun reset() = uploadTokens.clear()

    private fun base(c: Call) = "https://${c.headers["host"]}"
    private fun uploads() = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files")
    private fun templates() = Backend.db.getAsJsonObject("aiPainting").objects("templates")
    private fun template(id: String?) = templates().firstOrNull { it["template_id"].asString == id } ?: throw Refused(404, "404", "模板不存在")
    private fun style(id: String?) = templates().flatMap { it.objects("styles") }.firstOrNull { it["style_id"].asString == id } ?: throw Refused(404, "404", "风格不存在")
    private fun upload(key: String?) = uploads().map { it.asJsonObject }.firstOrNull { it.str("key") == key && it.has("data") } ?: throw Refused(404, "404", "文件不存在")

    /** A token for one file to come, under a new key, with the form upload address on the host asked. */
    fun uploadToken(c: Call): JsonObject {
        val key = "tools-${UUID.randomUUID()}"
        val token = UUID.randomUUID().toString()
        uploadTokens[token] = key
        return json("bucket_url" to "${base(c)}/cdn/files/", "upload_url" to "${base(c)}/cdn/files",
            "tokens" to listOf(json("file_path" to key, "token" to token)))
    }

    /** The form upload: the token's key keeps the bytes of the "file" part. */
    private fun saveUpload(c: Call): JsonObject {
        val boundary = c.headers["content-type"]?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: throw Refused(400, "A_5", "not multipart")
        val parts = String(c.bytes, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
        val key = uploadTokens.remove(parts["token"]?.toString(Charsets.UTF_8)) ?: throw Refused(401, "401", "bad token")
        val file = parts["file"]?.takeIf { it.isNotEmpty() } ?: throw Refused(400, "A_5", "no file")
        val hash = MessageDigest.getInstance("SHA-1").digest(file).joinToString("") { "%02x".format(it) }
        uploads().add(json("key" to key, "hash" to hash, "size" to file.size, "data" to Base64.getEncoder().encodeToString(file)))
        return json("key" to key, "hash" to hash)
    }

    private fun templateList(c: Call): JsonObject {
        val items = templates().filter { it["type"].asString == (c.query["type"] ?: "1") }.map { t ->
            val pictures = "${base(c)}/neko/ai-painting/templates/${t["template_id"].asString}"
            json("template_id" to t["template_id"].asInt, "template_name" to t.str("template_name"),
                "template_cover_url" to "$pictures/cover", "tempalte_dynamic_cover_url" to "$pictures/cover",
                "sketch_icon_url" to "$pictures/sketch", "draft_url" to "$pictures/draft", "sketch_url" to "$pictures/sketch",
                "styles" to t.objects("styles").map {
                    json("style_id" to it["style_id"].asInt, "style_name" to it.str("style_name"),
                        "style_url" to "${base(c)}/neko/ai-painting/styles/${it["style_id"].asString}")
                })
        }
        return json("items" to items, "limit" to items.size, "offset" to 0, "total" to items.size)
    }

    private fun png(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    /** A template's picture, 261 × 163: its colour (draft, cover), or its outline on a clear ground (sketch). */
    private fun templatePicture(c: Call): ByteArray {
        val colour = Color.decode(template(c.params["id"]).str("color"))
        val picture = c.params["picture"]?.takeIf { it in setOf("draft", "cover", "sketch") } ?: throw Refused(404, "404", "没有该图片")
        val image = BufferedImage(261, 163, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply {
            color = colour
            if (picture == "sketch") { stroke = BasicStroke(6f); drawRect(3, 3, 255, 157) } else fillRect(0, 0, 261, 163)
            dispose()
        }
        return png(image)
    }

    private fun stylePicture(c: Call): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.decode(style(c.params["id"]).str("color")); fillRect(0, 0, 64, 64); dispose() }
        return png(image)
    }

    /** Three pictures painted from an uploaded drawing in one of the template's styles. */
    private fun match(c: Call): JsonObject {
        val key = c.str("image_url")?.substringAfterLast('/')
        upload(key)
        val styleId = c.body["style_id"]?.asString
        if (template(c.body["template_id"]?.asString).objects("styles").none { it["style_id"].asString == styleId }) throw Refused(400, "A_5", "模板没有该风格")
        return json("similar_pics" to (1..3).map { "${base(c)}/neko/ai-painting/pictures/$key/$styleId/$it" })
    }

    /** Picture [n] of a match: each pixel of the drawing mixed half and half with the style's colour, lightened by n - 1 quarters. */
    private fun paintedPicture(c: Call): ByteArray {
        val drawing = ImageIO.read(Base64.getDecoder().decode(upload(c.params["key"]).str("data")).inputStream()) ?: throw Refused(415, "415", "不是图片")
        val n = c.params["n"]?.toIntOrNull()?.takeIf { it in 1..3 } ?: throw Refused(404, "404", "没有该图片")
        val colour = Color.decode(style(c.params["style"]).str("color"))
        fun shade(part: Int) = part + (255 - part) * (n - 1) / 4
        val out = BufferedImage(drawing.width, drawing.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until drawing.height) for (x in 0 until drawing.width) {
            val p = Color(drawing.getRGB(x, y), true)
            val a = p.alpha
            fun mix(part: Int, own: Int) = ((part * a + 255 * (255 - a)) / 255 + shade(own)) / 2
            out.setRGB(x, y, Color(mix(p.red, colour.red), mix(p.green, colour.green), mix(p.blue, colour.blue)).rgb)
        }
        return png(out)
    }

    private fun knWorks() = Backend.db.getAsJsonObject("works").objects("kittenN")

    /** A KittenN work's file: the address of its resource package; or, for `<workId>.zip`, the package made of its files. */
    private fun knFile(c: Call): Any {
        val file = c.params["file"]!!
        if (file.endsWith(".zip")) {
            val work = knWorks().firstOrNull { "${it.str("workId")}.zip" == file } ?: throw Refused(404, "404", "没有该文件")
            val zip = ByteArrayOutputStream()
            java.util.zip.ZipOutputStream(zip).use { out ->
                work.getAsJsonObject("package")?.entrySet()?.forEach { (name, content) ->
                    out.putNextEntry(java.util.zip.ZipEntry(name))
                    out.write(content.asString.toByteArray())
                    out.closeEntry()
                }
            }
            return zip.toByteArray()
        }
        val work = knWorks().firstOrNull { it.str("workUrl")?.substringAfterLast('/') == file } ?: throw Refused(404, "404", "没有该文件")
        return json("name" to work.str("workName"), "resourceZip" to "${base(c)}/kn/${work.str("workId")}.zip")
    }

    val routes = listOf(
        // the teacher's template shared for a course under its code
        Route("GET", "/neko/works/get-teacher-invite-url-by-code/{code}") { c ->
            json("invite_url" to (knWorks().firstOrNull { it.str("courseCode") == c.params["code"] } ?: throw Refused(404, "404", "作品不存在")).str("workUrl"))
        },
        Route("GET", "/kn/{file}", ::knFile),
        Route("POST", "/cdn/files", ::saveUpload),
        Route("GET", "/cdn/files/{key}") { c -> Base64.getDecoder().decode(upload(c.params["key"]).str("data")) },
        Route("GET", "/neko/ai-painting/templates", ::templateList),
        Route("GET", "/neko/ai-painting/templates/{id}/{picture}", ::templatePicture),
        Route("GET", "/neko/ai-painting/styles/{id}", ::stylePicture),
        Route("POST", "/neko/ai-painting/match", ::match),
        Route("GET", "/neko/ai-painting/pictures/{key}/{style}/{n}", ::paintedPicture),
    )
}
