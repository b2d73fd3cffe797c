package com.melberix.toolssdk.activity.edit_list_elements.adapter

/**
 * 列表中的一项, editStr 为输入的文字
 */
data class EditItem(var editStr: String)
