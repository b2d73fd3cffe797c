/*
 * Bundles nullable live, paged and free course results with a code and error fields.
 */
package com.melberix.lunar.bean

class CourseCompose {
    var code: String? = null
    var courseLiveBean: CourseLiveBean? = null
    var courseBean: CourseBeanV3? = null
    var freeCourse: FreeCourse? = null
    var error_code: String? = null
    var error_message: String? = null
}
