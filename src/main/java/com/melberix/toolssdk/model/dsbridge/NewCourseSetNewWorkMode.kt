/*
 * Carries one Boolean flag, newWorkMode, as a bridge call option.
 */
package com.melberix.toolssdk.model.dsbridge

data class NewCourseSetNewWorkMode(
    val newWorkMode: Boolean
)
