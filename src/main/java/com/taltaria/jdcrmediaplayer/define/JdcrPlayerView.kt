/*
 * Declares a player view type deriving from the ExoPlayer PlayerView.
 */
package com.taltaria.jdcrmediaplayer.define

import com.google.android.exoplayer2.ui.PlayerView

class JdcrPlayerView protected constructor() : PlayerView(null, null)
