/*
 * Full-screen help-center popup that pairs a list of video titles with a SurfaceView player. When
 * the surface is created, a fresh MediaPlayer is bound to it. Tapping a different row makes the
 * adapter move its highlight and forward the click here; onClick then scrolls the row into view
 * and restarts looping playback of a bundled asset. The popup and the adapter share the Datas
 * list, and each row's tag is its index in that list. dismiss stops and releases the player.
 */
package com.melberix.lunar.dialog.pop;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.lunar.MainApplication;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunarb2c.R;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FullScreenHelperCenter extends FullScreenPopupView implements View.OnClickListener, SurfaceHolder.Callback {

    public FullScreenHelperCenter(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_fullscreen_help_center;
    }

    private SurfaceView video_player;

    /**
     * This list is handed to the adapter by reference, so it drives both the rows shown and the
     * lookup in onClick. While it is empty, no rows appear.
     */
    private List<VideoInfo> Datas = new ArrayList<>();
    private RecyclerView rv;

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        rv = findViewById(R.id.rv);

        video_player = findViewById(R.id.video_player);

        findViewById(R.id.close).setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        video_player.getHolder().addCallback(this);
        // Rounds the player's corners to an 8dp radius.
        ScreenUtils.clipViewCornerByDp(video_player, 8);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new VideoListAdapter(Datas, this));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Leaves a one-pixel gap below every row.
                outRect.bottom = 1;
            }
        });
        // A 50 ms change animation keeps the highlight swap from notifyItemChanged quick.
        rv.getItemAnimator().setChangeDuration(50L);
        // Two seconds after the content is set up, the player view's background is cleared so the
        // surface shows without it.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                video_player.setBackground(null);
            }
        }, 2000L);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final Integer tag = (Integer) v.getTag();
        final String url = Datas.get(tag).url;
        // If the tapped row sticks out above the list, scrolling by its negative top pulls it back
        // into view. If its bottom passes the screen height, scrolling by the overflow brings it
        // up; for example, a bottom of 1100 with a height of 1000 scrolls by 100.
        if (v.getTop() < 0) {
            rv.scrollBy(0, v.getTop());
        } else if (v.getBottom() > AppConstants.SYSTEM_HEIGHT) {
            rv.scrollBy(0, v.getBottom() - AppConstants.SYSTEM_HEIGHT);
        }
        try {
            // reset returns the player to its idle state so a new data source can be set. This
            // needs surfaceCreated to have run, because mediaPlayer is null until then.
            mediaPlayer.reset();
            final AssetFileDescriptor descriptor = getContext().getAssets().openFd("webview/res/video_test.mp4");
            // The asset descriptor gives the file's offset and length inside the package, so the
            // player reads just that range.
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare blocks until the player is ready. The completion listener seeks to 0 and
            // starts again, so playback loops until the player is reset or released.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(player -> {
                player.seekTo(0);
                player.start();
            });
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class VideoInfo {
        public String name;
        public String url;
    }


    /**
     * Adapter that builds one text row per VideoInfo and highlights the row at selPosition, which
     * starts at 0.
     */
    public static class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> implements View.OnClickListener {

        int unselColor = Color.parseColor("#FF42257A");
        int selPosition = 0;
        private List<VideoInfo> mDatas;
        private View.OnClickListener listener;

        public VideoListAdapter(List<VideoInfo> datas, View.OnClickListener onClickListener) {
            mDatas = datas;
            listener = onClickListener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code as centered white TextViews, 50dp tall and with 12dp text.
            final TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MainApplication.get().getResources().getDimension(R.dimen.dp_50)));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TextView itemView = (TextView) holder.itemView;

            // The selected row gets the highlight drawable; every other row gets the solid
            // unselected color.
            if (position == selPosition) {
                itemView.setBackground(itemView.getResources().getDrawable(R.drawable.shape_edit_role_bg_select));
            } else {
                itemView.setBackgroundColor(unselColor);
            }

            itemView.setText(mDatas.get(position).name);
            // The position is stored as the tag so both click handlers can find the item. Rows are
            // re-tagged on every bind because views are recycled.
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
            final Integer tag = (Integer) v.getTag();
            // Tapping the row that is already selected only records the click. The listener is
            // skipped, so playback is not restarted.
            if (tag == selPosition) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            final int old = selPosition;
            selPosition = tag;
            // Both the old row and the new row are rebound so the highlight moves from one to the
            // other.
            notifyItemChanged(old);
            notifyItemChanged(selPosition);

            if (listener != null) {
                listener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }
    }


    private MediaPlayer mediaPlayer;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any earlier player is released before a new one is made, so the popup holds at most one
        // player, bound to the current surface.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Stops and releases the player before closing. Nothing is released if surfaceCreated has
     * not run, since mediaPlayer is null until then.
     */
    @Override
    public void dismiss() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.dismiss();
    }
}
