package com.melberix.toolssdk.model.dsbridge

/** The editor's save answer: the saved work, its cover and its share url. */
data class SaveResult(val workId: String?, val workName: String?, val cover: String?, val url: String? = null)
