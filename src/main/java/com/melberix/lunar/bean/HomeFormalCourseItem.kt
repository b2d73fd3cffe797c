/*
 * One formal course entry; every field has a default value, and only resourceUrl can be
 * reassigned.
 */
package com.melberix.lunar.bean

data class HomeFormalCourseItem(
        var resourceUrl: String? = null,
        val router: String? = null,
        val title: String? = "",
        val type: Int = 0,
        val videoUrl: String? = null,
        val exposureId: String? = null
) {
}
