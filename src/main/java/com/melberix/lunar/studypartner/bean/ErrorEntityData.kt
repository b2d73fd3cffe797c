/*
 * Serializable record of an entity's id, name and URL, each possibly null.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ErrorEntityData(
    val entityId: String?,
    val entityName: String?,
    val entityUrl: String?
)
