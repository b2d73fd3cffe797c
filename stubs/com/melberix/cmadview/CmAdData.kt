// Stand-in (host that can't run here: the ad SDK and its ad server): one ad entry as the app reads it.
package com.melberix.cmadview

/** m007: the fields of the course-package template (template 7) that the app reads. */
data class CmAdData(
    var configId: String? = null,
    var templateType: String? = null,
    var jumpUrl: String? = null,
    var m007: M007? = null
) {
    data class M007(
        var productIconUrl: String? = null,
        var productName: String? = null,
        var characteristics: String? = null,
        var jumpUrl: String? = null,
        var addTeacherUrl: String? = null,
        var departFlag: Boolean? = null
    )
}
