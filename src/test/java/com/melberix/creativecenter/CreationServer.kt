package com.melberix.creativecenter

import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The creation API the creative center tests talk to, on 127.0.0.1:443 with the build's certificate:
 * the code reaches it through its own hosts (stubs/hosts maps them here). It keeps files, themes,
 * collected materials and saved works, and answers from what it keeps.
 */
class CreationServer : Dispatcher() {
    val files = mutableMapOf<String, ByteArray>()
    val themes = JSONArray()
    var themeVersion = 1
    val collections = JSONArray()
    val works = mutableMapOf<String, JSONObject>()
    val requests = mutableListOf<String>()
    /** Assistors of each work id, as the assist list answers them. */
    val assistors = mutableMapOf<String, JSONArray>()
    private var nextId = 100

    val server = MockWebServer().apply {
        dispatcher = this@CreationServer
        val ks = KeyStore.getInstance("PKCS12").apply { FileInputStream(System.getProperty("backend.keystore")).use { load(it, "changeit".toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, "changeit".toCharArray()) }
        protocols = listOf(Protocol.HTTP_1_1)
        useHttps(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }.socketFactory, false)
        start(InetAddress.getByName("127.0.0.1"), 443)
    }

    fun stop() = server.shutdown()

    fun url(path: String) = "https://api-creation.vendor.example/$path"

    /** A zip holding [entries] (name to text). */
    fun zip(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()); z.closeEntry() } }
    }.toByteArray()

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    private fun error(status: Int, code: String, msg: String) =
        MockResponse().setResponseCode(status).setBody(JSONObject().put("code", code).put("msg", msg).toString())

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val body = request.body.readUtf8()
        requests += "${request.method} ${request.getHeader("Host")}$path"
        return when {
            request.method == "GET" && path.startsWith("/files/") ->
                files[path.removePrefix("/files/")]?.let { MockResponse().setBody(Buffer().write(it)) } ?: error(404, "NOT_FOUND", path)
            path == "/nemo/materials/base" ->
                if ("base.zip" in files) json(JSONObject().put("base_material_url", url("files/base.zip"))) else error(404, "NO_BASE", "no base material")
            path == "/nemo/materials/themes/version" -> json(JSONObject().put("material_version", themeVersion))
            path == "/nemo/materials/themes" -> json(JSONObject().put("items", themes))
            path.startsWith("/nemo/materials/themes/") -> {
                val id = path.substringAfterLast('/').toLong()
                (0 until themes.length()).map { themes.getJSONObject(it) }.firstOrNull { it.getLong("id") == id }
                    ?.let { json(JSONObject().put("material_package", it).put("material_info_list", it.optJSONArray("materials") ?: JSONArray())) }
                    ?: error(404, "NO_THEME", "theme $id")
            }
            path == "/nemo/v1/materials/collections" && request.method == "GET" -> json(collections)
            path == "/nemo/v1/materials/collections" -> {
                JSONObject(body).getJSONArray("items").let { items ->
                    for (i in 0 until items.length()) collections.put(items.getJSONObject(i).put("id", nextId++))
                }
                json("\"ok\"")
            }
            path == "/nemo/v1/materials/collections/delete" -> {
                val ids = JSONArray(body).let { a -> (0 until a.length()).map { a.getLong(it) } }
                for (i in collections.length() - 1 downTo 0) if (collections.getJSONObject(i).getLong("id") in ids) collections.remove(i)
                json("\"ok\"")
            }
            path == "/work/works" && request.method == "POST" -> {
                val work = JSONObject(body)
                val id = work.optString("work_id").ifEmpty { (nextId++).toString() }
                works[id] = work.put("work_id", id)
                json(JSONObject().put("id", id).put("work_name", work.optString("name")))
            }
            path == "/creation-tools/assist/list" -> request.requestUrl!!.queryParameter("work_id").let { id ->
                assistors[id]?.let { json(JSONObject().put("assistant_info_list", it).put("apply_id", it.optJSONObject(0)?.optString("id"))) }
                    ?: error(404, "NO_ASSIST", "work $id")
            }
            else -> error(404, "NO_ROUTE", "${request.method} $path")
        }
    }
}
