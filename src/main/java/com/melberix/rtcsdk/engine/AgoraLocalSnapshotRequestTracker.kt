/*
 * Both synchronized methods return null for every input, so callers always receive no Request.
 */
package com.melberix.rtcsdk.engine

internal class AgoraLocalSnapshotRequestTracker<T : Any> {
    internal class Request<T : Any>

    @Synchronized
    fun completeByPath(filePath: String): Request<T>? = null

    @Synchronized
    fun cancel(): Request<T>? = null
}
