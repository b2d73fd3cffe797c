/*
 * Binds colors into inflated item_color_selector rows whose size follows the screen height. Each
 * row shows its color as the background, and the selected position shows a check marker. The entry
 * -999 instead shows a type badge whose image depends on colorType. Clicks go to one shared
 * listener that reads the position from the row's tag. The list is the caller's own instance, so
 * the caller's changes appear after the next refresh.
 */
package cn.melberix.android.sketch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.R;

import java.util.ArrayList;

public class ColorSelectAdapter extends RecyclerView.Adapter<ColorSelectAdapter.ViewHolder> {

    private ArrayList<Integer> colorList = new ArrayList<>();
    private View.OnClickListener colorSelecListener;
    private Context context;
    /**
     * Position that gets the selection marker; it starts at the first item.
     */
    private int selectPosition = 0;

    /**
     * Set through setScreenHeight before rows are bound, since every size is derived from it.
     */
    private int screenHeight = -100;

    /**
     * 4000 selects the normal badge image for the -999 entry; any other value selects the active
     * one.
     */
    private int colorType = 4000;

    public ColorSelectAdapter(Context context, ArrayList<Integer> list) {
        this.context = context;
        // Stores the caller's list itself, not a copy.
        colorList = list;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    @Override
    public ColorSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_selector, parent, false);
        return new ColorSelectAdapter.ViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    public void setColorSelecListener(View.OnClickListener colorSelListener) {
        this.colorSelecListener = colorSelListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are a square 7.5% of the screen height and the badge is 5%; for height 2000 that is
        // 150 px and 100 px.
        holder.rlRoot.getLayoutParams().width = (int) (screenHeight * 0.075);
        holder.rlRoot.getLayoutParams().height = (int) (screenHeight * 0.075);
        holder.rlRoot.getLayoutParams().width = (int) (screenHeight * 0.075);
        holder.rlRoot.getLayoutParams().height = (int) (screenHeight * 0.075);
        holder.tvColorType.getLayoutParams().width = (int) (screenHeight * 0.05);
        holder.tvColorType.getLayoutParams().height = (int) (screenHeight * 0.05);


        // The position is stored as the tag so the single shared listener can tell which row was
        // tapped; with no listener set, rows get no click handler.
        if (colorSelecListener != null) {
            holder.rlRoot.setTag(position);
            holder.rlRoot.setOnClickListener(colorSelecListener);
        }
        // The -999 entry has no color of its own: it shows the badge on the list background color
        // and never shows a selection marker.
        if (colorList.get(position) == -999) {
            holder.tvColorType.setVisibility(View.VISIBLE);
            if (colorType == 4000) {
                holder.tvColorType.setBackgroundResource(R.mipmap.icn_text_bg_nor);
            } else {
                holder.tvColorType.setBackgroundResource(R.mipmap.icn_text_bg_act);
            }
            holder.tvColorSelectWhite.setVisibility(View.GONE);
            holder.tvColorSelect.setVisibility(View.GONE);
            holder.rlRoot.setBackgroundColor(context.getResources().getColor(R.color.sketch_color_list_back));
        } else {
            holder.tvColorType.setVisibility(View.GONE);
            holder.rlRoot.setBackgroundColor(colorList.get(position));
            if (position == selectPosition) {
                // A selected entry of -1 uses the separate white marker view; any other color uses
                // the normal marker.
                if (colorList.get(position) == -1) {
                    holder.tvColorSelect.setVisibility(View.GONE);
                    holder.tvColorSelectWhite.setVisibility(View.VISIBLE);
                } else {
                    holder.tvColorSelect.setVisibility(View.VISIBLE);
                    holder.tvColorSelectWhite.setVisibility(View.GONE);
                }
            } else {
                holder.tvColorSelectWhite.setVisibility(View.GONE);
                holder.tvColorSelect.setVisibility(View.GONE);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvColorSelect;
        private TextView tvColorSelectWhite;
        private TextView tvColorType;
        ViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            tvColorSelect = itemView.findViewById(R.id.tv_color_select);
            tvColorSelectWhite = itemView.findViewById(R.id.tv_color_select_white);
            tvColorType = itemView.findViewById(R.id.tv_color_type);
        }
    }

    public void setSelectPosition(int position) {
        // Rebinds all rows so the old marker is cleared.
        this.selectPosition = position;
        notifyDataSetChanged();
    }



    public void setColorType(int type) {
        // Takes effect only at the next bind, because no refresh is triggered here.
        this.colorType = type;
    }
}
