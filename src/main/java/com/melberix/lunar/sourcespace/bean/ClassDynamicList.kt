/*
 * One page of ClassDynamicListItem entries, plus page number, page size and total.
 */
package com.melberix.lunar.sourcespace.bean

data class ClassDynamicList(
    var currentPage: Int,
    var pageSize: Int,
    var total: Int,
    var items: List<ClassDynamicListItem>
)
