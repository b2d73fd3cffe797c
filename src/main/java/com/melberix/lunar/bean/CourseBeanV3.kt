/*
 * Holds a page of course items with total, page and size counts; items is nullable.
 */
package com.melberix.lunar.bean

class CourseBeanV3(
    var termIds: String = "",
    var canLearnTitle: String = "",
    var alreadyLearnTitle: String = "",
    var total: Int = 0,
    var currentPage: Int = 0,
    var pageSize: Int = 0,
    var items: List<CourseItem>?
):NoProguard
