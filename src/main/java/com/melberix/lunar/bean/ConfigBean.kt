/*
 * Holds one configuration value, the course schedule URL, empty by default.
 */
package com.melberix.lunar.bean

class ConfigBean {
    var course_my_schedule_url: String = ""
}
