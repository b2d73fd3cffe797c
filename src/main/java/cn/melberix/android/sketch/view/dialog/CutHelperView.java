/*
 * Shows a full-screen help popup that loops a remote help video over a blurred or dimmed backdrop
 * of the target view. initPopupContent binds the views and picks the background. onShow waits
 * briefly, then starts playback. playVideo wires the player listeners and starts again from a
 * given position. The host forwards lifecycle calls: onPause saves the position in currentPosition
 * and onResume replays from it, while dismiss sets isDissmissing so that any later playVideo call
 * returns without touching the player.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.BlurringView;
import com.lxj.xpopup.impl.FullScreenPopupView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CutHelperView extends FullScreenPopupView {
    private VideoView videoView;
    private BlurringView blurringView;
    private ProgressBar progressBar;
    private ConstraintLayout root;
    /**
     * Playback position in milliseconds, saved by onPause and handed to playVideo by onResume.
     */
    private int currentPosition;
    private View ivPreview;
    /**
     * View that the BlurringView blurs behind the popup, except on BBK-brand devices where no blur
     * is used.
     */
    private View targetView;
    private boolean isPrepared = false;
    /**
     * Set by dismiss and never cleared, so playVideo does nothing once the popup starts closing.
     */
    private boolean isDissmissing = false;
    private boolean isNeedPlay = false;

    public CutHelperView(Context context, View targetView) {
        super(context);
        this.targetView = targetView;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_cut_help;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        videoView = findViewById(R.id.video_player);
        ivPreview = findViewById(R.id.iv_preview);
        progressBar = findViewById(R.id.progress);
        blurringView = findViewById(R.id.blur);
        root = findViewById(R.id.cl_root);
        // BBK-brand devices get a plain dark background instead of the blur
        if (Build.BRAND.contains("BBK")) {
            root.setBackgroundColor(Color.parseColor("#FA161334"));
            blurringView.setBlurredView(null);
            blurringView.setVisibility(View.GONE);
        } else {
            root.setBackgroundColor(Color.parseColor("#80000000"));
            blurringView.setVisibility(View.VISIBLE);
            blurringView.setBlurredView(targetView);
        }
        // The close button dismisses the popup, which also stops the player, and then reports the
        // click for analytics.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Stops and suspends any earlier playback before setting the path, then starts again, so calls
     * from onShow, onResume and the error listener begin from a released player. A position of
     * zero or less plays from the start; a positive one seeks after start, e.g. onResume with
     * 12000 resumes at 12 s.
     */
    private void playVideo(int position) {
        if (isDissmissing) {
            return;
        }
        videoView.stopPlayback();
        videoView.suspend();
        videoView.setVideoPath("https://static.videohost.example/nemo/video/help/clip_01_202003201544.mp4");
        // Places the video surface on top of the window's other content.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        // On completion the player restarts and switches to looping, so the clip repeats until the
        // popup closes.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        // Any playback error restarts the clip from the beginning; returning true marks the error
        // as handled, so VideoView shows no error dialog of its own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playVideo(-1);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The preview image and spinner stay visible until the first video frame
                        // renders, so the user never sees a blank surface while the clip buffers.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            ivPreview.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });

            }
        });
        if (position <= 0) {
            videoView.start();
        } else {
            videoView.start();
            videoView.seekTo(position);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Playback starts 310 ms after the popup is shown. The blur is redrawn first, so it shows
        // the target view as it is at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Build.BRAND.contains("BBK")) {
                    blurringView.invalidate();
                }
                videoView.setVisibility(View.VISIBLE);
                playVideo(-1);
            }
        }, 310);

    }

    /**
     * Host teardown hook; dismiss also stops the player. The null check skips it when the content
     * was never set up.
     */
    public void onDestroy() {
        if (videoView != null) {
            dismiss();
        }
    }

    public void onPause() {
        if (videoView != null) {
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
        }
    }

    public void onResume() {
        if (videoView != null) {
            playVideo(currentPosition);
        }
    }

    /**
     * Stops and suspends the video, which releases the player, before the popup's own dismissal
     * runs.
     */
    @Override
    public void dismiss() {
        isDissmissing = true;
        videoView.stopPlayback();
        videoView.suspend();
        super.dismiss();
    }
}
