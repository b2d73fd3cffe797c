/*
 * One file to upload; the upload result overwrites qiniuUrl in place.
 */
package com.melberix.creativecenter.utils.upload

import java.io.File

data class UploadFileData(
    val file: File,
    val fileToken: String,
    val flag: Int,
    var qiniuUrl: String
)
