package com.melberix.lunar.bean.course

/**
 * 退出环节前的状态检查结果：null 或 0 表示没有阻止退出的状态（例如没有未保存的作品），可以结束环节。
 */
fun checkLinkCanFinish(status: Int?) = status == null || status == 0
