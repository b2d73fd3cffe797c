/*
 * Shows a square image thumbnail from a file path, loaded with Glide with a centre crop and 8 px
 * rounded corners, plus a selection overlay that setSelectOrNot shows or hides. setItemWitdh
 * should be called before setImageFile, because the width is read when the request is built.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melberix.creativecenter.R;

import java.io.File;

public class UploadPreviewItemView extends FrameLayout {
    private ImageView imageView;
    private boolean selected = false;
    private View selector;
    private String filePath;
    private int itemWitdh;

    public UploadPreviewItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view with attachToRoot true; the layout must contain the iv and
        // selector ids.
        LayoutInflater.from(context).inflate(R.layout.creative_item_upload_preview, this, true);
        imageView = findViewById(R.id.iv);
        selector = findViewById(R.id.selector);
        // selected is still false here, so the overlay starts hidden.
        selector.setVisibility(selected ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Glide.with(getContext()).load(file).apply(new RequestOptions().override(itemWitdh, itemWitdh).transforms(new CenterCrop(), new RoundedCorners(8))).into(imageView);
        }
    }

    public void setItemWitdh(int itemWitdh) {
        this.itemWitdh = itemWitdh;
    }

    public void setImageFile(String filePath) {
        this.filePath = filePath;
        // The path is stored even when no image view exists yet.
        if (imageView != null) {
            File file = new File(filePath);
            // Decodes at itemWitdh by itemWitdh, then crops and rounds, so the thumbnail matches
            // the cell size.
            Glide.with(getContext()).asBitmap().load(file).apply(new RequestOptions()
                    .override(itemWitdh, itemWitdh)
                    .transforms(new CenterCrop(), new RoundedCorners(8))).into(imageView);
        }
    }

    public void setSelectOrNot(boolean select) {
        selected = select;
        if (selector != null) {
            // The flag is kept even without an overlay view.
            selector.setVisibility(select ? VISIBLE : GONE);
        }
    }

}
