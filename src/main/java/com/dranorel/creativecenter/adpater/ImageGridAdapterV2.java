/*
 * Shows local images in a grid, optionally with a camera tile at position 0, and loads each
 * thumbnail from its file path with Glide as a square cell. The grid is filled by setData, and
 * each image cell is bound by the inner ViewHolder. The checkmark number and the "limit reached"
 * cover are drawn from the caller-owned resultList of paths. The internal mSelectedImages list is
 * kept separately by select, setDefaultSelected and reseetMSelectImage. Taps on the mark, the
 * image or the cover are passed to OnItemChooseListener, which decides what a selection means.
 */
package com.dranorel.creativecenter.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorel.creativecenter.R;
import com.dranorel.creativestore.bean.Image;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapterV2 extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private boolean showCamera = true;
    /**
     * In single mode (false), select drops the previous choice and the cells show a plain check
     * instead of a number.
     */
    private boolean isMulti = true;

    private List<Image> mImages = new ArrayList<>();
    private List<Image> mSelectedImages = new ArrayList<>();

    private OnItemChooseListener onItemChooseListener;
    //已选择图片地址
    private List<String> resultList;
    /**
     * Once resultList holds this many paths, every unselected cell in multi mode gets its cover
     * shown.
     */
    private int maxCount = 99999;

    /**
     * Side length in pixels of one square cell, used as the Glide decode size.
     */
    final int mGridWidth;

    /**
     * @param context    上下文
     * @param resultList 已选择图片
     */
    public ImageGridAdapterV2(Context context, List<String> resultList, boolean showCamera,
                              int column, OnItemChooseListener listener) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        //规定宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.resultList = resultList;

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // The display width is split evenly across the columns, so 1080 px and 4 columns give 270
        // px. A column of 0 throws ArithmeticException.
        mGridWidth = point.x / column;
        this.onItemChooseListener = listener;
    }

    public void showSelectIndicator(boolean b) {
        isMulti = b;
    }

    public void setShowCamera(boolean b) {
        // Skipping an unchanged value avoids a needless full refresh. Toggling the camera shifts
        // every image position by one.
        if (showCamera == b) return;

        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Toggles the image. Suppose {A} is selected and B is tapped: multi mode gives {A, B}, single
     * mode gives {B}, and tapping A again removes it.
     */
    public void select(Image image) {
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            if (!isMulti) {
                mSelectedImages.clear();
            }
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置已经选中的图片
     *
     * @param resultList 图片路径
     */
    public void setDefaultSelected(ArrayList<String> resultList) {
        // Appends to the current selection without clearing it first. Paths with no matching image
        // in mImages are skipped.
        for (String path : resultList) {
            Image image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
            }
        }
        // Refreshes whenever the selection is non-empty afterwards, even if this call added
        // nothing.
        if (mSelectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    //初始化只保留已经选择的图片展示
    public void reseetMSelectImage(ArrayList<String> selPath) {
        if (selPath == null) {
            return;
        }
        // Rebuilds the selection in the order of selPath. It reuses an already-selected Image when
        // one exists and otherwise looks in the grid data. An empty selPath clears the selection.
        List<Image> newImagePath = new ArrayList<>();
        for (int i = 0; i < selPath.size(); i++) {
            Image img = getSelcetImageByPath(selPath.get(i));
            if (img == null) {
                img = getImageByPath(selPath.get(i));
            }
            if (img != null) {
                newImagePath.add(img);
            }
        }
        mSelectedImages.clear();
        mSelectedImages.addAll(newImagePath);
        this.notifyDataSetChanged();
    }

    private Image getSelcetImageByPath(String path) {

        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            for (Image i : mSelectedImages) {
                // Paths are compared ignoring case, and the first match wins.
                if (i.path.equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }

        return null;
    }

    private Image getImageByPath(String path) {
        if (mImages != null && mImages.size() > 0) {
            for (Image i : mImages) {
                if (i.path.equalsIgnoreCase(path)) {
                    return i;
                }
            }
        }
        return null;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(List<Image> images) {
        // New data always drops the previous selection.
        mSelectedImages.clear();

        if (images != null && images.size() > 0) {
            // The caller's list is kept by reference rather than copied. A later empty or null
            // call clears that same list object.
            mImages = images;
        } else {
            mImages.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is only the camera tile, so the list view recycles camera and image cells
        // separately.
        return (showCamera && position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    @Override
    public Image getItem(int i) {
        if (showCamera) {
            if (i == 0) {
                return null;
            }
            // The camera tile takes position 0, so image data is shifted by one. With the camera
            // shown, position 3 maps to mImages[2].
            return mImages.get(i - 1);
        } else {
            return mImages.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (isShowCamera() && i == 0) {
            // The camera tile is inflated fresh each time and never reuses the recycled view.
            return mInflater.inflate(R.layout.robotcreative_mis_list_item_camerav2, viewGroup, false);
        }

        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.robotcreative_mis_list_item_image_v2, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            // Recycled image cells carry their holder as the tag, which the ViewHolder constructor
            // sets.
            holder = (ViewHolder) view.getTag();
        }
        if (holder != null) {
            // The adapter position passed here still includes the camera offset, and the same
            // value reaches the listener callbacks.
            holder.bindData(getItem(i), i);
        }
        return view;
    }


    private void showIndicator(View view) {
        // Fades in from 0 alpha and 80% scale to full size over 300 ms. It reruns on every bind of
        // a selected single-mode cell.
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);

        ViewCompat.animate(view).alpha(1f).scaleY(1f).scaleX(1f).setDuration(300).start();
    }

    class ViewHolder {
        ImageView image;
        TextView indicator;
        View viewCover;
        FrameLayout flMark;

        ViewHolder(View view) {
            image = view.findViewById(R.id.image);
            indicator = view.findViewById(R.id.checkmark);
            viewCover = view.findViewById(R.id.v_cover);
            flMark = view.findViewById(R.id.fl_mark);
            view.setTag(this);
        }

        /**
         * Click listeners are replaced on each bind, so a recycled cell reports the image it now
         * shows.
         */
        void bindData(final Image data, int i) {
            if (data == null) {
                return;
            }
            flMark.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemChooseListener != null) {
                        // In single mode, a path already in resultList ignores taps on the mark,
                        // so the current choice can't be picked again from the grid.
                        if (isMulti || !resultList.contains(data.path)) {
                            onItemChooseListener.onItemSelect(data, i);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemChooseListener != null) {
                        if (isMulti || !resultList.contains(data.path)) {
                            onItemChooseListener.onItemClick(data, i);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            viewCover.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemChooseListener != null) {
                        onItemChooseListener.onCoverClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (isMulti == false) {//单选模式
                if (resultList.contains(data.path)) {
                    indicator.setBackgroundResource(R.drawable.creative_bg_image_picked_single);
                    indicator.setText("");
                    indicator.setVisibility(View.VISIBLE);
                    showIndicator(indicator);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            } else {//多选模式
                if (resultList.contains(data.path)) {
                    // The badge shows the 1-based order of selection. With resultList [a, b, c],
                    // the cell for b shows "2".
                    int n = resultList.indexOf(data.path) + 1;
                    //框
                    indicator.setBackgroundResource(R.drawable.creative_bg_image_picked);
                    //选中的位置
                    indicator.setText(n + "");

                    viewCover.setVisibility(View.GONE);
                } else {
                    //框
                    indicator.setBackgroundResource(R.drawable.creative_bg_image_unpick);
                    //选中的位置
                    indicator.setText("");
                    //未选中的的
                    if (resultList.size() >= maxCount) {
                        viewCover.setVisibility(View.VISIBLE);
                    } else {
                        viewCover.setVisibility(View.GONE);
                    }
                }
            }

            File imageFile = new File(data.path);
            if (!imageFile.exists()) {
                // Clearing cancels any load still pending from the cell's earlier image, so it
                // cannot later overwrite the error drawable.
                Glide.with(mContext).clear(image);
                image.setImageResource(R.drawable.creative_mis_default_error);
            } else {
                // The bitmap is decoded at mGridWidth square and center-cropped, so it fills the
                // cell without stretching.
                Glide.with(mContext)                             //配置上下文
                        .asBitmap()
                        .load(imageFile)      //设置图片路径
                        .apply(new RequestOptions()
                                //占位图
                                .placeholder(R.drawable.creative_mis_default_error)
                                //设置图片的尺寸
                                .override(mGridWidth, mGridWidth)
                                .centerCrop())
                        .into(image);
            }
        }
    }

    public interface OnItemChooseListener {
        void onItemClick(Image image, int position);

        void onCoverClick();

        void onItemSelect(Image image, int position);
    }
}
