/*
 * Shows device images in a three-column grid and tracks which paths are selected. onCreate reads
 * the limit, mode and preselected paths from the arguments, and takes the host activity as
 * Callback if it implements it. onCreateView builds the grid and starts a background MediaStore
 * query whose result replaces images on the main thread. When the camera cell is shown it takes
 * adapter position 0, shifting every image by one. Each click or camera result updates selected,
 * reports through the callback and rebinds the whole grid.
 */
package com.melberix.lunar.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：相册图片网格（可带拍照入口），按 select_count_mode 单选（0）或多选（1，最多 max_select_count 张），
 * 选中/取消、拍照都通过 {@link Callback} 交给宿主 Activity
 */
public class MultiImageSelectorFragment extends Fragment {

    public interface Callback {
        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);

        void showCarmera();
    }

    /**
     * Image paths in display order; the camera cell is not in this list.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Selected paths in selection order; select keeps out duplicates.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount = 9;
    private int mode = 1;
    private boolean showCamera = true;
    private Callback callback;
    private final GridAdapter adapter = new GridAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            maxCount = args.getInt("max_select_count", 9);
            mode = args.getInt("select_count_mode", 1);
            showCamera = args.getBoolean("show_camera", true);
            ArrayList<String> defaults = args.getStringArrayList("default_list");
            // Preselected paths are used only in multi-select mode; in single-select mode the
            // default list is ignored.
            if (mode == 1 && defaults != null) selected.addAll(defaults);
        }
        // If the host does not implement Callback, the grid still shows selection changes but
        // nothing is reported.
        if (getActivity() instanceof Callback) callback = (Callback) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        grid.setAdapter(adapter);
        loadImages();
        return grid;
    }

    /** 相册图片按加入时间倒序，在后台线程查询；没有读取权限时列表为空 */
    private void loadImages() {
        // The application context is captured so the background thread does not hold the fragment
        // or activity.
        final android.content.Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose file is no longer on disk are skipped.
                    if (path != null && new File(path).exists()) found.add(path);
                }
            } catch (SecurityException ignored) {
            }
            // Results replace the list on the main thread; if loadImages runs again, the last
            // query to finish wins.
            new Handler(Looper.getMainLooper()).post(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /** 拍照得到的图片放到最前面并选中 */
    public void addFile(File imageFile) {
        if (imageFile == null) return;
        String path = imageFile.getAbsolutePath();
        // Index 0 of images is adapter position 1 when the camera cell is shown, so the new photo
        // sits right after it.
        images.add(0, path);
        // select does not check maxCount; only onImageClick applies the limit.
        select(path);
        adapter.notifyDataSetChanged();
    }

    private void select(String path) {
        // In single-select mode, for example with A selected, selecting B leaves only B, and no
        // onImageUnselected is sent for A.
        if (mode == 0) selected.clear();
        if (!selected.contains(path)) selected.add(path);
        if (callback != null) callback.onImageSelected(path);
    }

    private void onImageClick(String path) {
        // In single-select mode, tapping the selected image falls to the else branch and selects
        // it again, sending onImageSelected once more.
        if (selected.contains(path) && mode == 1) {
            selected.remove(path);
            if (callback != null) callback.onImageUnselected(path);
        } else if (mode == 0 || selected.size() < maxCount) {
            select(path);
        }
        adapter.notifyDataSetChanged();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are square, a third of the grid width, falling back to the screen width when
            // the RecyclerView has not been laid out yet.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : parent.getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(parent.getContext());
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            // Views are recycled, so the camera branch clears any pending Glide load and resets
            // the scale type and mark, and the image branch restores CENTER_CROP.
            if (showCamera && position == 0) {
                Glide.with(image).clear(image);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                image.setScaleType(ImageView.ScaleType.CENTER);
                mark.setText("");
                mark.setBackgroundColor(Color.TRANSPARENT);
                cell.setOnClickListener(v -> {
                    if (callback != null) callback.showCarmera();
                });
                return;
            }
            String path = images.get(showCamera ? position - 1 : position);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(image).load(new File(path)).into(image);
            boolean checked = selected.contains(path);
            mark.setText(checked ? "✓" : "");
            mark.setBackgroundColor(checked ? 0x66000000 : Color.TRANSPARENT);
            // The listener captures path, so a click toggles the image bound at that moment.
            cell.setOnClickListener(v -> onImageClick(path));
        }

        @Override
        public int getItemCount() {
            // The count includes the camera cell, so an empty gallery still shows one item.
            return images.size() + (showCamera ? 1 : 0);
        }
    }
}
