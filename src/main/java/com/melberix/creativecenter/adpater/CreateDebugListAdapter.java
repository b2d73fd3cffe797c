/*
 * Shows a list of strings as numbered rows with alternating background colours. setCenter switches
 * every row's value text between centred and start-aligned, and the change shows only on the next
 * bind.
 */
package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeScreenUtils;

import java.util.List;

public class CreateDebugListAdapter extends RecyclerView.Adapter<CreateDebugListAdapter.BaseViewHolder> {
    private Context context;
    private List<String> datas;
    /**
     * Read only in onBindViewHolder, so a change needs a rebind before it shows.
     */
    private boolean isCenter = false;

    public CreateDebugListAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.creative_item_debug_list, parent, false);
        return new BaseViewHolder(view);
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        initSize(holder);
        // Row numbers are 1-based, so the item at position 0 shows 1.
        holder.tvIndex.setText((position + 1) + "");
        holder.tvValue.setText(datas.get(position));
        // Even and odd positions get two different fixed colours, so neighbouring rows always
        // differ.
        if (position % 2 == 0) {
            holder.root.setBackgroundColor(Color.parseColor("#39126B"));
        } else {
            holder.root.setBackgroundColor(Color.parseColor("#4B1B88"));
        }
        // Both branches set gravity and padding, so a recycled row never keeps the other mode's
        // layout. Centred text gets 36 dp on each side. Start-aligned text gets 36 dp on the left
        // and 7 dp on the right.
        if (isCenter) {
            holder.tvValue.setGravity(Gravity.CENTER);
            holder.tvValue.setPadding(CreativeScreenUtils.dp2px(holder.itemView.getContext(), 36), 0, CreativeScreenUtils.dp2px(holder.itemView.getContext(), 36), 0);
        } else {
            holder.tvValue.setGravity(Gravity.START);
            holder.tvValue.setPadding(CreativeScreenUtils.dp2px(holder.itemView.getContext(), 36), 0, CreativeScreenUtils.dp2px(holder.itemView.getContext(), 7), 0);
        }
    }

    /**
     * On pads the row root is set to 32 dp high; elsewhere the layout height is left as it is.
     */
    private void initSize(BaseViewHolder holder) {
        if (CreateConfigManager.getInstance().isPad) {
            holder.root.getLayoutParams().height = CreativeScreenUtils.dp2px(context, 32);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex, tvValue;
        FrameLayout root;

        BaseViewHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
            tvValue = itemView.findViewById(R.id.tv_value);
            root = itemView.findViewById(R.id.root);
        }
    }
}
