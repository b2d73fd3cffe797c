/*
 * Holds a nullable list of url strings for a delete-files request.
 */
package com.melberix.toolssdk.model.dsbridge

data class DeleteFilesAtPathOption(val urls: List<String>?)
