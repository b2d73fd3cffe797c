/*
 * Implements all three OnVideoPlayListener callbacks as no-ops, so a subclass overrides only those
 * it needs.
 */
package cn.melberix.mediaplayer.listener;

/**
 * 空实现，按需覆写
 */
public class SimpleVideoPlayListener implements OnVideoPlayListener {
    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPlayError(String message, int code) {
    }
}
