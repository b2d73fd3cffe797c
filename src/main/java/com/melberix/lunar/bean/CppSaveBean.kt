package com.melberix.lunar.bean

/**
 * 复制 C++ 作品（/wood3/works/copy）的请求体：来源作品、作品地址与新名称。
 */
data class CppSaveBean(val workId: String?, val workUrl: String?, val workName: String?)
