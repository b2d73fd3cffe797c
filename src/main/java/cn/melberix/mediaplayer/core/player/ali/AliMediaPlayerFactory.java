/*
 * Each createPlayer call returns a new ExoMediaPlayer for the given context, the same kernel the
 * plain ExoPlayer factory supplies.
 */
package cn.melberix.mediaplayer.core.player.ali;

import android.content.Context;

import com.melberix.mediaplayer.player.PlayerFactory;
import com.melberix.videoplayer.exo.ExoMediaPlayer;

/**
 * 阿里云点播播放（CMVideoView.setAliUrl）用的内核工厂。阿里云播放器SDK和点播服务在这里不可用：
 * 内核为 ExoPlayer，点播源在开始播放时报错。
 */
public class AliMediaPlayerFactory extends PlayerFactory<ExoMediaPlayer> {
    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
