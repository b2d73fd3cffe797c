/*
 * Holds a nullable array of guide type strings.
 */
package com.melberix.toolssdk.model.dsbridge

data class WorkStartGuide(val types: Array<String>?)
