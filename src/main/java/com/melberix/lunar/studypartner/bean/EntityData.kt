/*
 * Serializable entity record pairing a user entity's id, name and URL with a template entity id.
 */
package com.melberix.lunar.studypartner.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class EntityData(
    val userEntityId: String?,
    val entityName: String?,
    val userEntityUrl: String?,
    val tempEntityId: String?
)
