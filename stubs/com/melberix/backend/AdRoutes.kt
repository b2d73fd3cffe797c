// Replacement (working), part of Backend: the home screen's ad popups and their images. The page settings'
// popup list (toastConfig, AppRoutes) starts with the ads of the store's `homeAds` section (empty in the
// seed, so no start meets an ad); the ad image host (online-education.edu-app.example, stubs/hosts) serves
// each image a stored ad names, drawn as a plain placeholder PNG; other images are not found.
package com.melberix.backend

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URI
import javax.imageio.ImageIO

object AdRoutes {
    fun homeAds() = Backend.db.objects("homeAds")

    private fun image(c: Call): ByteArray {
        val ad = homeAds().firstOrNull { URI(it.str("imgUrl") ?: "").path == c.path } ?: throw Refused(404, "404", "没有该图片")
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(ad.str("id").hashCode() or 0x404040); fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    val routes = listOf(Route("GET", "/444/{file}", ::image))
}
