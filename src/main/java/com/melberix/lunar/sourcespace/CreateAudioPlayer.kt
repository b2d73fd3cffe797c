/*
 * Factory function object that returns a new AudioPlayer from its no-argument constructor on each
 * call.
 */
package com.melberix.lunar.sourcespace

import com.melberix.lunar.coursemodule.utils.AudioPlayer

private object CreateAudioPlayer : () -> AudioPlayer by ::AudioPlayer
