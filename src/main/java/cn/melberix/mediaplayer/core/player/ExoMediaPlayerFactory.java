/*
 * Supplies the player framework with ExoMediaPlayer instances. Each createPlayer call builds a new
 * one from the given context, and create() simply constructs the factory.
 */
package cn.melberix.mediaplayer.core.player;

import android.content.Context;

import com.melberix.mediaplayer.player.PlayerFactory;
import com.melberix.videoplayer.exo.ExoMediaPlayer;

public class ExoMediaPlayerFactory extends PlayerFactory<ExoMediaPlayer> {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
