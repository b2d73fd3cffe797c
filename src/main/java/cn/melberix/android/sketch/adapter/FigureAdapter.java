/*
 * Shows one image button per figure held in a SparseArray, and a click asks that figure to add
 * itself. Items are looked up with get(position), so the array is expected to have the keys 0 to
 * size-1. The item size and padding are fixed at construction, depending on whether the device is
 * a pad.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.figure.IFigure;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FigureAdapter extends RecyclerView.Adapter<FigureAdapter.Holder> {

    private SparseArray<IFigure> iFigureSparseArray;
    /**
     * 28 dp with no padding on phones; 40 dp with 5 dp padding on pads.
     */
    private int itemWitdh;
    private int padding = 0;

    public FigureAdapter(SparseArray<IFigure> figureSparseArray, Context context) {
        itemWitdh = UiUtil.dp2px(context, 28);
        boolean isPad = MelberixSketch.instance().isPad;
        if (isPad) {
            itemWitdh = UiUtil.dp2px(context, 40);
            padding = UiUtil.dp2px(context, 5);
        }
        this.iFigureSparseArray = figureSparseArray;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWitdh, itemWitdh);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(params);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(iFigureSparseArray.get(position).getRes());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A click that UiUtil.isFastClick(500) flags is dropped after it is tracked.
                if (UiUtil.isFastClick(500)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // getChildAt(0) is the first laid-out child of the RecyclerView. It is marked
                // selected only when position 0 was clicked and unselected otherwise, and this
                // happens before the figure is added.
                RecyclerView rv = (RecyclerView) v.getParent();
                rv.getChildAt(0).setSelected(position == 0);
                iFigureSparseArray.get(position).addFigure();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the number of keys, which matches the positions only when the keys run from
        // 0 upward without gaps.
        return iFigureSparseArray.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
