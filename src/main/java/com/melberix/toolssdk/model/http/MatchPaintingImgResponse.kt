/*
 * Holds a nullable list of similar picture url strings.
 */
package com.melberix.toolssdk.model.http

data class MatchPaintingImgResponse(val similar_pics: List<String>?)
