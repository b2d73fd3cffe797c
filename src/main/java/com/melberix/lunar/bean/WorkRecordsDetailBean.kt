/*
 * Holds the details of one work record; every field is nullable, so any of them may be absent.
 */
package com.melberix.lunar.bean

data class WorkRecordsDetailBean(
	val playerUrl: String?,
	val workBcmUrl: String?,
	val comment: String?,
	val linkId: Long?,
	val stepId: String?,
	val materialId: Long?,
	val bcmVersion: String?,
	val totalBlocks: Int?,
	val totalRoles: String?,
	val updatedAt: Long?,
	val workPreview: String?,
	val workState: String?,
	val workId: Long?
)
