/*
 * Lists stroke styles from a SparseArray and marks one of them as selected. Rows are bound by
 * index with valueAt, so row order follows the array's ascending key order rather than the key
 * values themselves. selPos holds the selected index. A tap on another row applies that stroke
 * through its paint, moves selPos and redraws every row so that only one status mark shows.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.strokes.IStroke;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StrokeAdapter extends RecyclerView.Adapter<StrokeAdapter.Holder> {
    /**
     * Index, not key, of the selected stroke; the first entry starts selected.
     */
    private int selPos=0;
    private SparseArray<IStroke> iStrokeSparseArray;
    public StrokeAdapter(SparseArray<IStroke> iStrokeSparseArray, Context mContext) {
        this.iStrokeSparseArray = iStrokeSparseArray;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroke_style,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.iv_type.setImageResource(iStrokeSparseArray.valueAt(position).getRes());
        // INVISIBLE rather than GONE keeps the row's layout the same whether it is marked or not.
        holder.iv_status.setVisibility(position==selPos?View.VISIBLE:View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Repeat taps within 500 ms, and taps on the row that is already selected, are
                // ignored but still tracked.
                if (UiUtil.isFastClick(500)){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (selPos==position){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The position was captured at bind time. notifyDataSetChanged rebinds all rows,
                // so every listener gets a fresh position and the old mark is hidden.
                IStroke iStroke = iStrokeSparseArray.valueAt(position);
                iStroke.getScrawlPaint().changeStroke(iStroke);
                selPos=position;
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iStrokeSparseArray.size();
    }
    static class Holder extends RecyclerView.ViewHolder{
        ImageView iv_type;
        View iv_status;
        Holder(@NonNull View itemView) {
            super(itemView);
            iv_type=itemView.findViewById(R.id.iv_type);
            iv_status=itemView.findViewById(R.id.iv_status);
        }
    }
}
