/*
 * A FrameLayout tile that inflates a preview layout holding an image and a selection marker.
 * setImageFile loads the file through Glide into a square of itemWitdh pixels, center-cropped with
 * 8 px rounded corners. setItemWitdh must be called before setImageFile, because the size is read
 * only when the load starts.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dranorel.creativecenter.R;

import java.io.File;

public class UploadPreviewItemView extends FrameLayout {
    private ImageView imageView;
    private View selector;
    private boolean selected = false;
    private String filePath;
    /**
     * Used as both the width and the height of the Glide override. It stays 0 until setItemWitdh
     * is called.
     */
    private int itemWitdh;

    public UploadPreviewItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.robotcreative_item_upload_preview, this, true);
        imageView = findViewById(R.id.iv);
        selector = findViewById(R.id.selector);
        // The marker starts out GONE, because selected is false during construction.
        selector.setVisibility(selected ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            RequestOptions options = new RequestOptions()
                    .override(itemWitdh, itemWitdh)
                    .transforms(new CenterCrop(),
                            new RoundedCorners(8));
            Glide.with(getContext()).load(file).apply(options)
                    .into(imageView);
        }
    }
    public void setItemWitdh(int itemWitdh) {
        this.itemWitdh = itemWitdh;
    }

    public void setImageFile(String filePath) {
        this.filePath = filePath;
        // imageView is assigned in init, which the constructor runs, so this check passes once
        // construction is done.
        if (imageView != null) {
            File file = new File(filePath);
            RequestOptions options = new RequestOptions()
                    .override(itemWitdh, itemWitdh)
                    .transforms(new CenterCrop(),
                            new RoundedCorners(8));
            // asBitmap decodes the file as a still bitmap, so an animated file shows a single
            // frame.
            Glide.with(getContext()).asBitmap().load(file).apply(options)
                    .into(imageView);
        }
    }

    public void setSelectOrNot(boolean selected) {
        this.selected = selected;
        // Shows the marker only while the tile is selected; otherwise it is GONE and takes no
        // space.
        if (selector != null) {
            selector.setVisibility(selected ? VISIBLE : GONE);
        }
    }
}
