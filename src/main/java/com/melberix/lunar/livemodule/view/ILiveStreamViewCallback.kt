/*
 * Callbacks telling a view that a live stream appeared or disappeared.
 */
package com.melberix.lunar.livemodule.view

import com.melberix.lunar.livemodule.data.LiveStreamBean

interface ILiveStreamViewCallback {
    fun onStreamAdd(stream: LiveStreamBean)
    fun onStreamRemove(stream: LiveStreamBean)
}
