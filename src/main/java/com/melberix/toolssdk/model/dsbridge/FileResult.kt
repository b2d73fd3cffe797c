package com.melberix.toolssdk.model.dsbridge

data class FileResult(val fileData: List<FileData>)
