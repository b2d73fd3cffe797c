/*
 * Groups a nullable course detail and star rating with code and error code.
 */
package com.melberix.lunar.bean

class CourseDetailCompose {
    var code: String? = null
    var courseBean: CourseDetailInfo? = null
    var courseStar: CourseStar? = null
    var error_code: String? = null
}
