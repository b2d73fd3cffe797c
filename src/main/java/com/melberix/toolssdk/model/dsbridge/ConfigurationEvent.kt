/*
 * Wraps a nullable map from configuration keys to nullable values of any type.
 */
package com.melberix.toolssdk.model.dsbridge

data class ConfigurationEvent(val configurations: Map<String, Any?>?)
