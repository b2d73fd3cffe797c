/*
 * A function object whose every call returns the result of IVideoControlStatus.init().
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.video.IVideoControlStatus

internal object VideoControlStatusProvider : () -> IVideoControlStatus {
    override fun invoke(): IVideoControlStatus {
        return IVideoControlStatus.init()
    }
}
