package com.melberix.toolssdk.model.dsbridge

/** 旧版(jsapi)回 fileData, C++ 版回 dataList; 未用的为 null, Gson 不输出 */
data class FileResult(val fileData: List<FileData>? = null, val dataList: List<FileData>? = null)
