/*
 * Presents a full-screen help center with a list of help topics beside a VideoView that plays the
 * chosen topic's video. The fixed list of VideoInfo entries feeds a VideoListAdapter. When a row
 * tap changes the selection, the adapter passes it to this class's onClick, which logs the choice
 * and calls playVideo. currentPositon and the adapter's selPosition both start at 0 or 9 depending
 * on fromCreate and must stay in step, since the adapter highlights by its index while this class
 * plays by its own. Playback starts in onShow, follows onPause and onResume called from outside,
 * and stops in dismiss, after which the isDissmissing flag blocks any further playback.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class FullScreenHelperCenter extends FullScreenPopupView implements View.OnClickListener {
    private RecyclerView rv;
    private View bgProgress;
    private TextView tvHelp;
    private ProgressBar progressBar;
    private VideoView videoView;
    private View ivClose;
    /**
     * Set once in dismiss and never cleared, so a dismissed popup ignores later play and resume
     * requests.
     */
    private boolean isDissmissing = false;
    /**
     * Playback position in ms saved by onPause; the initial -99 marks that nothing has been saved
     * yet.
     */
    private int seekpotisiton = -99;
    private Disposable download;
    private View bg;
    private LinearLayout llTittle;
    private boolean fromCreate;
    /**
     * Index into mdatas of the topic being played; the create flow starts at the first topic, any
     * other caller at index 9.
     */
    private int currentPositon = 0;

    public FullScreenHelperCenter(@NonNull Context context, boolean fromCreate) {
        super(context);
        this.fromCreate = fromCreate;
        currentPositon = fromCreate ? 0 : 9;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_help_center;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        rv = findViewById(R.id.rv);
        bgProgress = findViewById(R.id.view_bg2);
        tvHelp = findViewById(R.id.tv_help);
        progressBar = findViewById(R.id.progress);
        bg = findViewById(R.id.bg);
        llTittle = findViewById(R.id.ll_title);
        videoView = findViewById(R.id.video_player);
        ivClose = findViewById(R.id.close);
        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Fixes the list width, title height and video box size for pad or phone before the list
        // is filled.
        initSize();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        VideoListAdapter videoListAdapter = new VideoListAdapter(mdatas, this, fromCreate);
        rv.setAdapter(videoListAdapter);
        // Leaves a 1 px gap under every row.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = 1;
            }
        });
        // A 50 ms change animation keeps the highlight swap triggered by notifyItemChanged brief.
        rv.getItemAnimator()
                .setChangeDuration(50);
        // Jumps to the starting topic so the highlighted row is in view.
        rv.scrollToPosition(currentPositon);
        if (!fromCreate) {
            // Posted so that it runs after the list has laid out the jump. Scrolling back by 25 dp
            // shows part of the row above topic 9 instead of pinning that row to the top edge.
            rv.post(new Runnable() {
                @Override
                public void run() {
                    rv.scrollBy(0, -CreativeScreenUtils.dp2px(getContext(), 25));
                }
            });
        }

    }

    /**
     * Fits the video box beside a reserved side width of 144 dp (250 dp on pad). The box height is
     * the landscape screen height minus 86 dp (320 dp on pad), and its width follows a 16:9 ratio.
     * If the side width plus the box would exceed the screen width, the box shrinks to the
     * remaining width, with its height derived at 16:9. For example, bheight 900 px gives 1600 px,
     * and with a 432 px side that makes 2032 px on a 1920 px screen, so the box becomes 1488 x 837
     * px. Otherwise bg keeps its layout size.
     */
    private void initSize() {
        int bheight = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - CreativeScreenUtils.dp2px(getContext(), 86);
        int brightwidth = CreativeScreenUtils.dp2px(getContext(), 144);
        if (CreateConfigManager.getInstance().isPad) {
            rv.getLayoutParams().width = CreativeScreenUtils.dp2px(getContext(), 124);
            brightwidth = CreativeScreenUtils.dp2px(getContext(), 250);
            llTittle.getLayoutParams().height = CreativeScreenUtils.dp2px(getContext(), 64);
            bheight = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - CreativeScreenUtils.dp2px(getContext(), 320);
            ivClose.getLayoutParams().width = CreativeScreenUtils.dp2px(getContext(), 40);
            ivClose.getLayoutParams().height = CreativeScreenUtils.dp2px(getContext(), 40);
            tvHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            ((LinearLayout.LayoutParams) tvHelp.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(getContext(), 20));

        }
        float px = bheight * 1.7777777777f;
        if (brightwidth + px > CreativeStoreConstants.SYSTEM_WIDTH) {
            ((ConstraintLayout.LayoutParams) bg.getLayoutParams()).width = CreativeStoreConstants.SYSTEM_WIDTH - brightwidth;
            ((ConstraintLayout.LayoutParams) bg.getLayoutParams()).height = (int) (((ConstraintLayout.LayoutParams) bg.getLayoutParams()).width / 1.7777777777f);
            bg.setLayoutParams((((ConstraintLayout.LayoutParams) bg.getLayoutParams())));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the adapter position set in onBindViewHolder, so it indexes mdatas directly.
        currentPositon = (int) v.getTag();
        //数据上报
        CreativeCenterUtils.getInstance().sendEventLog("帮助中心", "帮助-查看知识", CreativeReportParams.create()
                .setHelpName(mdatas.get(currentPositon).name)
                .map());
        // Drops any pending download subscription before switching topics.
        if (download != null) {
            download.dispose();
        }
        playVideo(v, mdatas.get(currentPositon));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private List<VideoInfo> mdatas = Arrays.asList(new VideoInfo("复制角色", "https://static.media.example/nemo/22/res/help_video/1_copy_actor.mp4"),
            new VideoInfo("重命名角色", "https://static.media.example/nemo/22/res/help_video/2_rename_actor.mp4"),
            new VideoInfo("删除角色", "https://static.media.example/nemo/22/res/help_video/3_delete_actor.mp4"),
            new VideoInfo("调整角色图层", "https://static.media.example/nemo/22/res/help_video/4_adjust_actor_layer.mp4"),
            new VideoInfo("添加造型", "https://static.media.example/nemo/22/res/help_video/5_add_style.mp4"),
            new VideoInfo("撤销、重做", "https://static.media.example/nemo/22/res/help_video/6_undo.mp4"),
            new VideoInfo("添加删除屏幕", "https://static.media.example/nemo/22/res/help_video/7_add_delete_screen.mp4"),
            new VideoInfo("全屏展示", "https://static.media.example/nemo/22/res/help_video/8_full_screen.mp4"),
            new VideoInfo("调整中心点", "https://static.media.example/nemo/22/res/help_video/9_adjust_pivot.mp4"),
            new VideoInfo("切换角色", "https://static.media.example/nemo/22/res/help_video/10_switch_actor.mp4"),
            new VideoInfo("复制积木", "https://static.media.example/nemo/22/res/help_video/11_copy_block.mp4"),
            new VideoInfo("复制全部积木", "https://static.media.example/nemo/22/res/help_video/12_copy_all_blocks.mp4"),
            new VideoInfo("删除积木", "https://static.media.example/nemo/22/res/help_video/13_delete_block.mp4"),
            new VideoInfo("添加变量", "https://static.media.example/nemo/22/res/help_video/14_add_variable.mp4"),
            new VideoInfo("删除变量", "https://static.media.example/nemo/22/res/help_video/15_delete_variable.mp4"),
            new VideoInfo("隐藏变量", "https://static.media.example/nemo/22/res/help_video/16_hide_variable.mp4"),
            new VideoInfo("变量重命名", "https://static.media.example/nemo/22/res/help_video/17_rename_variable.mp4"),
            new VideoInfo("添加声音", "https://static.media.example/nemo/22/res/help_video/18_add_sound.mp4"));

    private void showProgress() {
        videoView.stopPlayback();
        bgProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        bgProgress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing once dismissing. When called from a row tap, it first scrolls the list so the
     * tapped row lies within 0 to SYSTEM_LAND_HEIGHT. A row with top -30 scrolls by -30, and a row
     * ending 40 px past that height scrolls by 40. It then shows the spinner, loads the url and
     * starts playback; the spinner stays until the first video frame renders.
     */
    private void playVideo(View v, VideoInfo videoInfo) {
        if (isDissmissing) {
            return;
        }
        if (v != null) {
            int top = v.getTop();
            int bottom = v.getBottom();
            if (top < 0) {
                rv.scrollBy(0, top);
            } else if (bottom > CreativeStoreConstants.SYSTEM_LAND_HEIGHT) {
                rv.scrollBy(0, bottom - CreativeStoreConstants.SYSTEM_LAND_HEIGHT);
            }
        }
        showProgress();
        // Releases the previous media player before the new path is set.
        videoView.suspend();
        videoView.setVideoPath(videoInfo.url);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView skips its default error
                // handling. The spinner stays visible because hideProgress is never reached.
                videoView.stopPlayback();
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    hideProgress();
                }
                // Returning false leaves VideoView's own info handling in place.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts at the end and turns on looping, so after the first pass the clip
                // repeats without further completion calls.
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.start();
    }


    @Override
    protected void onShow() {
        super.onShow();
        // Plays the starting topic without scrolling, since no row view is passed.
        playVideo(null, mdatas.get(currentPositon));
    }


    /**
     * Resumes after onPause. With no saved position (still -99) or a saved 0, it simply starts;
     * otherwise it seeks back to where onPause stopped.
     */
    public void onResume() {
        if (isDissmissing) return;
        if (videoView != null) {
            if (seekpotisiton <= 0) {
                videoView.start();
            } else {
                videoView.start();
                videoView.seekTo(seekpotisiton);
            }
        }
    }

    public void onPause() {
        if (videoView != null) {
            videoView.pause();
            seekpotisiton = videoView.getCurrentPosition();
        }
    }

    @Override
    public void dismiss() {
        // Set before stopping, so any later playVideo or onResume is refused.
        isDissmissing = true;
        // Exceptions from the video view are printed and swallowed so that super.dismiss() still
        // closes the popup. The black background covers the last frame while the popup closes.
        try {
            videoView.stopPlayback();
            videoView.suspend();
            videoView.setBackgroundColor(Color.BLACK);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Builds plain TextView rows for the topic names and tracks one selected index. The selected
     * row gets a drawable and the others a flat color. The index starts at 0 or 9 by fromCreate,
     * matching the outer class's starting index.
     */
    public static class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> implements View.OnClickListener {
        int selPosition;
        int unselColor = Color.parseColor("#FF42257A");

        public VideoListAdapter(List<VideoInfo> mDatas, View.OnClickListener listener, boolean fromCreate) {
            this.mDatas = mDatas;
            this.listener = listener;
            selPosition = fromCreate ? 0 : 9;
        }

        private List<VideoInfo> mDatas;
        private View.OnClickListener listener;

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Rows are 64 dp tall with 16 dp text on pad, and 50 dp with 12 dp text on phone.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CreativeScreenUtils.dp2px(parent.getContext(), (CreateConfigManager.getInstance().isPad) ? 64 : 50)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (CreateConfigManager.getInstance().isPad) ? 16 : 12);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            if (position == selPosition) {
                itemView.setBackground(itemView.getResources().getDrawable(R.drawable.creative_shape_edit_role_bg_select));
            } else {
                itemView.setBackgroundColor(unselColor);
            }
            itemView.setText(mDatas.get(position).name);
            // Both click handlers read this position tag back.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        private static class Holder extends RecyclerView.ViewHolder {

            public Holder(@NonNull View itemView) {
                super(itemView);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          // A tap that UiUtil.isFastClick(1000) reports as too fast is dropped, apart from
          // tracking.
          if (UiUtil.isFastClick(1000)){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
          }
            int position = (int) v.getTag();
            // Tapping the row that is already selected does nothing beyond tracking, so the video
            // is not reloaded.
            if (position == selPosition) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int oldselPosition = selPosition;
            selPosition = position;
            // Rebinding the old and new rows moves the highlight; only those two rows redraw.
            notifyItemChanged(oldselPosition);
            notifyItemChanged(selPosition);
            // Forwards the tap only on a real change, passing the row view whose tag the outer
            // onClick reads.
            if (listener != null) {
                listener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public static class VideoInfo {
        public String name;
        public String url;

        public VideoInfo(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

}
