/*
 * Shows a list of color ints as fixed-size CircleColorView circles, with at most one selected
 * entry. A click stores the tapped adapter position in selectIndex and rebinds every item. The
 * listener is not called from the click itself but from onBindViewHolder whenever the selected
 * position is bound, so it also fires after setSelectIndex or when the selected item scrolls back
 * into view. A selectIndex of -1 means nothing is selected.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.listener.OnItemClickListener;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.CircleColorView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色栏
 */
public class ColorChooseAdapter extends RecyclerView.Adapter<ColorChooseAdapter.Holder> {

    /**
     * Private copy of the colors; the constructor and updateColors copy into it, and a null list
     * leaves it unchanged.
     */
    private List<Integer> datas = new ArrayList<>();
    private int selectIndex = -1;
    private OnItemClickListener listener;
    private boolean showG;
    private Context mContext;
    private int itemSize;

    public ColorChooseAdapter(List<Integer> datas, Context context) {
        // Defaults to showG true and a circle of 36 dp on pads or 26 dp otherwise.
        this(datas, context,
                true,
                UiUtil.dp2px(context, MelberixSketch.instance().isPad ? 36 : 26));
    }

    public ColorChooseAdapter(List<Integer> datas, Context context, boolean showG, int size) {
        this.showG = showG;
        this.mContext = context;
        itemSize = size;
        if (datas == null) {
            return;
        }
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public void updateColors(List<Integer> datas) {
        if (datas == null) {
            return;
        }
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
        CircleColorView colorView = new CircleColorView(mContext, showG);
        colorView.setLayoutParams(params);
        return new Holder(colorView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Integer color = datas.get(position);
        holder.colorView.setColor(color);
        // Without showG, the first two positions get a fixed unselected color.
        if (!showG && position < 2) {
            holder.colorView.setUnselColor(0x1A8C77FF);
        }
        holder.colorView.setSelected(position == selectIndex);
        // Reports the selection while binding, with the holder's current adapter position.
        if (position == selectIndex && listener != null) {
            listener.onClick(holder.colorView, holder.getAdapterPosition());
        }
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rebinding everything clears the old selection and fires the listener through the
                // bind step above.
                selectIndex = holder.getAdapterPosition();
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tinted circles use their own view type so their holders are never reused for other positions.
        return !showG && position < 2 ? 1 : 0;
    }


    public void setSelectIndex(int index) {
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    public void reset() {
        // Skips the refresh when nothing is selected.
        if (selectIndex == -1) {
            return;
        }
        selectIndex = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class Holder extends RecyclerView.ViewHolder {

        CircleColorView colorView;

        public Holder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only creates CircleColorView items.
            colorView = (CircleColorView) itemView;
        }
    }

}
