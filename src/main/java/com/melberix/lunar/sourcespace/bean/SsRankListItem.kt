package com.melberix.lunar.sourcespace.bean

/**
 * 榜单结构体
 *
 * @property deadline Long
 * @property rankType String
 * @property userList List<User>?
 * @property courseId Long
 * @constructor
 */
class SsRankListItem(
    type:String = "typeRankListItem",
    val deadline:Long,
    val rankType:String = "",
    val userList:MutableList<User>? = null,
    val courseId:Long = 0
):BaseCellItem(type)
