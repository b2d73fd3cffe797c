/*
 * Holds five nullable ids and a token as one immutable value.
 */
package com.melberix.lunar.bean

data class BoxRequestBean(val workId: String?, val termId: String?, val courseId: String?, val linkId: String?, val stepId: String?, val token: String?)
