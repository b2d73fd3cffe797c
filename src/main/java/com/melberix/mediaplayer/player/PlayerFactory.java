/*
 * Base type for factories of a player core type P; subclasses implement createPlayer.
 */
package com.melberix.mediaplayer.player;

import android.content.Context;

import cn.melberix.mediaplayer.core.player.AbstractPlayer;

/**
 * 创建播放器内核，每次调用返回新实例
 */
public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
