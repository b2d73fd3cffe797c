/*
 * Builds URLs by starting from a base with appendUrl, adding percent-encoded pairs with addParam
 * and joining them with get.
 */
package com.melberix.utils.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CuUrlUtilsTest {
    @Test
    fun paramsJoinTheExistingQueryAndAreEncoded() {
        // The base already has a query, so the first pair is joined with & and not a second ?. The
        // reserved characters in the value are encoded.
        val url = CuUrlUtils.appendUrl("melberix://lunar/video?forcelogin=true")
            .addParam("url", "https://h5.example/v?a=1&b=2")
            .addParam("courseId", "7")
            .get()
        assertEquals("melberix://lunar/video?forcelogin=true&url=https%3A%2F%2Fh5.example%2Fv%3Fa%3D1%26b%3D2&courseId=7", url)
    }

    @Test
    fun aNullBaseAndNullValuesStillGiveAQuery() {
        // A null base yields only the query, and a null value leaves an empty value after =. With
        // no pairs, the base comes back as it was.
        assertEquals("?periodId=&termId=3", CuUrlUtils.appendUrl(null).addParam("periodId", null).addParam("termId", "3").get())
        assertEquals("https://r.example/report", CuUrlUtils.appendUrl("https://r.example/report").get())
    }
}
