package cn.melberix.mediaplayer.core.player;

/**
 * 播放器内核：EXO 为 ExoPlayer；IJK 内核（原生ffmpeg）在这里以系统 MediaPlayer 承担
 */
public class CmVideoViewCore {
    public static final int EXO = 0;
    public static final int IJK = 1;
}
