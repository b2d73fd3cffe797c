package com.melberix.lunar.bean

/**
 * 课表接口返回的课包学期列表。
 */
class CpList : ArrayList<CpListItem>()
