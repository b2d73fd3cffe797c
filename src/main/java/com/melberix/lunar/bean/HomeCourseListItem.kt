/*
 * Groups course items under a title and tag; title and tag default to empty strings and items
 * defaults to null.
 */
package com.melberix.lunar.bean

data class HomeCourseListItem(val title: String? = "", val tag: String? = "", val items: List<NewCourseItem>? = null)
