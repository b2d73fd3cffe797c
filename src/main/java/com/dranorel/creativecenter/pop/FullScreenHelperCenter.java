/*
 * Shows a full-screen help popup with a list of named tutorial videos beside a video player, which
 * streams the selected video and loops it. When the popup is shown, the video at currentPositon
 * plays. A tap on a list row goes first through VideoListAdapter, which filters fast and repeated
 * taps and moves the highlight. The adapter then calls this popup's onClick, which logs the event
 * and plays the tapped entry. The isDissmissing flag set in dismiss stops any later playVideo or
 * onResume from restarting playback, and onPause/onResume keep the playback position in
 * seekpotisiton between them.
 */
package com.dranorel.creativecenter.pop;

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

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

/**
 * 帮助中心视频全屏弹窗
 */
public class FullScreenHelperCenter extends FullScreenPopupView implements View.OnClickListener {

    private Disposable download;
    private ProgressBar progressBar;
    private View bgProgress;
    private TextView tvHelp;
    private View ivClose, bg;
    private VideoView videoView;
    private RecyclerView rv;
    private LinearLayout llTittle;
    private boolean fromCreate;
    /**
     * Set once in dismiss and never cleared, so after closing begins no new video starts.
     */
    private boolean isDissmissing = false;


    /**
     * Playback position in milliseconds saved by onPause; the initial -99 (or any value up to 0)
     * makes onResume start without seeking.
     */
    private int seekpotisiton = -99;
    /**
     * Index into mdatas of the video to play; it starts at the same value as the adapter's
     * selPosition so the highlighted row and the first video agree.
     */
    private int currentPositon = 0;

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_fullscreen_help_center;
    }

    public FullScreenHelperCenter(Context context, boolean fromCreate) {
        super(context);
        this.fromCreate = fromCreate;
        // When not opened from create, the list starts at the tenth entry (index 9) instead of the
        // first.
        this.currentPositon = fromCreate ? 0 : 9;
    }

    public static class VideoInfo {
        public String name;
        public String url;

        public VideoInfo(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /**
     * Fixed list of 18 entries; list positions, adapter tags and currentPositon all index into it,
     * so its order decides which video each row plays.
     */
    private List<VideoInfo> mdatas = Arrays.asList(
            new VideoInfo("复制角色", "https://static.helpvideo.example/nemo/22/res/help_video/1_copy_actor.mp4"),
            new VideoInfo("重命名角色", "https://static.helpvideo.example/nemo/22/res/help_video/2_rename_actor.mp4"),
            new VideoInfo("删除角色", "https://static.helpvideo.example/nemo/22/res/help_video/3_delete_actor.mp4"),
            new VideoInfo("调整角色图层", "https://static.helpvideo.example/nemo/22/res/help_video/4_adjust_actor_layer.mp4"),
            new VideoInfo("添加造型", "https://static.helpvideo.example/nemo/22/res/help_video/5_add_style.mp4"),
            new VideoInfo("撤销、重做", "https://static.helpvideo.example/nemo/22/res/help_video/6_undo.mp4"),
            new VideoInfo("添加删除屏幕", "https://static.helpvideo.example/nemo/22/res/help_video/7_add_delete_screen.mp4"),
            new VideoInfo("全屏展示", "https://static.helpvideo.example/nemo/22/res/help_video/8_full_screen.mp4"),
            new VideoInfo("调整中心点", "https://static.helpvideo.example/nemo/22/res/help_video/9_adjust_pivot.mp4"),
            new VideoInfo("切换角色", "https://static.helpvideo.example/nemo/22/res/help_video/10_switch_actor.mp4"),
            new VideoInfo("复制积木", "https://static.helpvideo.example/nemo/22/res/help_video/11_copy_block.mp4"),
            new VideoInfo("复制全部积木", "https://static.helpvideo.example/nemo/22/res/help_video/12_copy_all_blocks.mp4"),
            new VideoInfo("删除积木", "https://static.helpvideo.example/nemo/22/res/help_video/13_delete_block.mp4"),
            new VideoInfo("添加变量", "https://static.helpvideo.example/nemo/22/res/help_video/14_add_variable.mp4"),
            new VideoInfo("删除变量", "https://static.helpvideo.example/nemo/22/res/help_video/15_delete_variable.mp4"),
            new VideoInfo("隐藏变量", "https://static.helpvideo.example/nemo/22/res/help_video/16_hide_variable.mp4"),
            new VideoInfo("变量重命名", "https://static.helpvideo.example/nemo/22/res/help_video/17_rename_variable.mp4"),
            new VideoInfo("添加声音", "https://static.helpvideo.example/nemo/22/res/help_video/18_add_sound.mp4")
    );

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        rv = findViewById(R.id.rv);
        bgProgress = findViewById(R.id.view_bg2);
        tvHelp = findViewById(R.id.tv_help);
        progressBar = findViewById(R.id.progress);
        bg = findViewById(R.id.bg);
        llTittle = findViewById(R.id.ll_title);
        videoView = (VideoView) findViewById(R.id.video_player);
        ivClose = findViewById(R.id.close);
        ivClose.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs after every findViewById above, because it resizes rv, llTittle, ivClose, tvHelp
        // and bg.
        initSize();

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        VideoListAdapter adapter = new VideoListAdapter(mdatas, this, fromCreate);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Leaves a 1-pixel gap under each row so the background shows through as a
                // divider.
                outRect.bottom = 1;
            }
        });
        // Shortens the change animation that the adapter's notifyItemChanged calls trigger when
        // the highlight moves.
        rv.getItemAnimator().setChangeDuration(50);
        rv.scrollToPosition(currentPositon);

        if (!fromCreate) {
            // Posted so it runs after the layout that applies scrollToPosition; this shifts the
            // list back by 25dp so the preselected row is not pinned to the top edge.
            rv.post(new Runnable() {
                @Override
                public void run() {
                    rv.scrollBy(0, -CreativeScreenUtils.dp2px(getContext(), 25f));
                }
            });
        }
    }

    /**
     * Sizes the views for phone or pad, then shrinks the video frame if a 16:9 frame at full
     * height would not fit beside the list.
     */
    private void initSize() {

        // Available video height: the landscape screen height minus 86dp for the title area on
        // phones (320dp on pads below).
        int viewcHeight = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - CreativeScreenUtils.dp2px(getContext(), 86f);
        // Horizontal space reserved for the list column; it is subtracted from the screen width
        // when the frame is shrunk.
        int tagWidth = CreativeScreenUtils.dp2px(getContext(), 144f);

        //平板
        if (CreateConfigManager.getInstance().isPad) {
            rv.getLayoutParams().width = CreativeScreenUtils.dp2px(getContext(), 124f);
            tagWidth = CreativeScreenUtils.dp2px(getContext(), 250f);
            llTittle.getLayoutParams().height = CreativeScreenUtils.dp2px(getContext(), 64f);
            viewcHeight = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - CreativeScreenUtils.dp2px(getContext(), 320f);
            ivClose.getLayoutParams().width = CreativeScreenUtils.dp2px(getContext(), 40f);
            ivClose.getLayoutParams().height = CreativeScreenUtils.dp2px(getContext(), 40f);
            tvHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvHelp.getLayoutParams();
            layoutParams.setMarginStart(CreativeScreenUtils.dp2px(getContext(), 20f));
        }

        //视频的宽自适应
        if (viewcHeight * (16f / 9f) + tagWidth > CreativeStoreConstants.SYSTEM_WIDTH) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
            layoutParams.width = CreativeStoreConstants.SYSTEM_WIDTH - tagWidth;
            layoutParams.height = (int) (layoutParams.width / (16f / 9f));
            bg.setLayoutParams(layoutParams);

        }

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the row position set in onBindViewHolder; calls arrive only from the adapter
        // after it has accepted the tap.
        Integer pos = (Integer) v.getTag();
        this.currentPositon = pos;

        RobotCreativeCenterUtils.getInstance().sendEventLog("帮助中心",
                "帮助-查看知识", CreativeReportParams.create()
                        .setHelpName(mdatas.get(pos).name)
                        .map());

        if (download != null) {
            download.dispose();
        }

        // Passes the clicked row so playVideo can scroll it fully into view.
        playVideo(v, mdatas.get(currentPositon));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> implements View.OnClickListener {

        private static class Holder extends RecyclerView.ViewHolder {

            public Holder(View itemView) {
                super(itemView);
            }
        }

        private View.OnClickListener listener;
        private List<VideoInfo> mDatas;
        /**
         * Background colour for rows that are not selected; the selected row uses a drawable
         * instead.
         */
        int unselColor = Color.parseColor("#FF42257A");
        /**
         * Must start equal to the outer popup's currentPositon, which uses the same 0-or-9 rule.
         */
        int selPosition = 0;

        public VideoListAdapter(List<VideoInfo> datas, View.OnClickListener listener, boolean fromCreate) {
            this.mDatas = datas;
            this.listener = listener;
            selPosition = fromCreate ? 0 : 9;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            TextView textView = new TextView(parent.getContext());
            // Rows are plain TextViews, 64dp tall on pads and 50dp on phones.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CreativeScreenUtils.dp2px(parent.getContext(), CreateConfigManager.getInstance().isPad ? 64f : 50f));
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CreateConfigManager.getInstance().isPad ? 16f : 12f);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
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
            // The position stored here is read back by both onClick methods to find the tapped
            // entry.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A tap that UiUtil.isFastClick(1000) reports as too fast is dropped, so rapid taps do
            // not restart loading again and again.
            if (UiUtil.isFastClick(1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Integer pos = (Integer) v.getTag();
            // A tap on the row already selected is ignored, so the playing video is not reloaded.
            if (pos == selPosition) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The old index is kept so both the old and the new row are rebound, which removes the
            // old highlight and draws the new one.
            int sel_temp = this.selPosition;
            this.selPosition = pos;
            notifyItemChanged(sel_temp);
            notifyItemChanged(this.selPosition);

            // Forwarded only after the highlight has moved, so the outer onClick plays the video
            // for the row that now shows as selected.
            if (listener != null) {
                listener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void showProgress() {
        // Stops the current video before the loading overlay appears, so the old frame does not
        // keep playing under it.
        videoView.stopPlayback();
        bgProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        bgProgress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }


    private void playVideo(View clickView, VideoInfo videoInfo) {

        //弹窗正在关闭时不再播放
        if (isDissmissing) {
            return;
        }

        // clickView is null when the call comes from onShow, so no scrolling happens on first
        // show.
        if (clickView != null) {
            // A negative top means the row is partly above the list; scrolling by that value (say
            // -20 px) shows it in full. A bottom past the landscape height scrolls down by the
            // overflow.
            if (clickView.getTop() < 0) {
                rv.scrollBy(0, clickView.getTop());
            } else if (clickView.getBottom() > CreativeStoreConstants.SYSTEM_LAND_HEIGHT) {
                rv.scrollBy(0, clickView.getBottom() - CreativeStoreConstants.SYSTEM_LAND_HEIGHT);
            }
        }


        showProgress();
        videoView.suspend();
        videoView.setVideoPath(videoInfo.url);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error is reported as handled by returning true; playback stops and the
                // player shows no error dialog of its own.
                videoView.stopPlayback();
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The loading overlay is hidden only once the first video frame renders, not when
                // the player is prepared.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    hideProgress();
                }
                // Returning false leaves the info event to any other handling by the player.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the first play-through the video restarts and is set to loop, so later
                // plays repeat without another completion.
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // currentPositon is 0 or 9 here unless a row was tapped before the popup was shown.
        playVideo(null, mdatas.get(currentPositon));
    }


    public void onResume() {
        if (isDissmissing) return;
        if (videoView != null) {
            // With no saved position the video just resumes; otherwise it restarts and seeks to
            // the position saved by onPause.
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
            // Read after pause, so the saved value is where playback stopped.
            seekpotisiton = videoView.getCurrentPosition();
        }
    }


    @Override
    public void dismiss() {

        // Set before the player is torn down, so a tap or resume that arrives during closing
        // cannot start playback again.
        isDissmissing = true;
        
        try {
            videoView.stopPlayback();
            videoView.suspend();
            // Covers the player area in black while the popup animates away.
            videoView.setBackgroundColor(Color.BLACK);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.dismiss();
    }
}
