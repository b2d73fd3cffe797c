/*
 * Renderer factory that ranks extension decoders ahead of the built-in ones.
 */
package cn.melberix.mediaplayer.core.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

/**
 * 优先使用扩展（ffmpeg）解码器的渲染器工厂；没有打包ffmpeg扩展时，ExoPlayer按默认渲染器播放
 */
public class FfmpegRenderersFactory extends DefaultRenderersFactory {
    public FfmpegRenderersFactory(Context context) {
        super(context);
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_PREFER);
    }

    /**
     * Overridden only to narrow the return type, so chained setters keep returning this class.
     */
    @Override
    public FfmpegRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) {
        super.setEnableDecoderFallback(enableDecoderFallback);
        return this;
    }
}
