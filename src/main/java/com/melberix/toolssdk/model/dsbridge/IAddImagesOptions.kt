/*
 * Flags isActor and isScene plus an optional stage size for adding images.
 */
package com.melberix.toolssdk.model.dsbridge

data class IAddImagesOptions(val isActor: Boolean, val isScene: Boolean, val stageSize: StageSize?)
