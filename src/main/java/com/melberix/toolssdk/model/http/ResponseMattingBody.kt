/*
 * Wraps the non-null task_id string of a matting task.
 */
package com.melberix.toolssdk.model.http

data class ResponseMattingBody(val task_id: String)
