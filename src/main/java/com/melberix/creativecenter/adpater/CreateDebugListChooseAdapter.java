/*
 * Shows variables as a choice list: global variables first, then each entity's variables under a
 * title row with the entity name. transformData builds the row list from the variable list and
 * must run before the adapter is used, since getItemCount and onBindViewHolder read that list. A
 * click reports the row's id, together with this adapter's listIndex, to the listener. The row
 * matching idSelect is shown selected, and the row matching idOterSelect is disabled.
 */
package com.melberix.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.dranorel.creativestore.bean.VariableVO;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateDebugListChooseAdapter extends RecyclerView.Adapter<CreateDebugListChooseAdapter.BaseViewHolder> {
    private Context context;
    private List<VariableVO> datas;
    /**
     * Passed back with every click, so one listener can tell which list the click came from.
     */
    private int listIndex = 0;
    /**
     * Flattened rows built by transformData; null until transformData runs.
     */
    private List<ViewModel> viewModelList;
    private String idOterSelect;
    private String idSelect;
    private OnItemClickListener onItemClickListener;

    public CreateDebugListChooseAdapter(Context context, List<VariableVO> datas, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.datas = datas;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Walks the variables once. Globals keep their input order, and the others go into a
     * per-entity list that starts with a title row of id -1. For example, [a global, b of E, c
     * global, d of E] gives [a, c, title E, b, d]. Entity groups follow HashMap iteration order,
     * which need not match the input order. Rebuilding does not notify the adapter.
     */
    public void transformData() {
        Map<String, ArrayList<ViewModel>> entityMap = new HashMap<>();
        ArrayList<ViewModel> gloablList = new ArrayList<>();
        VariableVO variableVO;
        for (int i = 0; i < datas.size(); i++) {
            variableVO = datas.get(i);
            if (variableVO.isIs_global()) {
                gloablList.add(new ViewModel(false, variableVO.getName(), variableVO.getId()));
            } else {
                ArrayList<ViewModel> entityList = entityMap.get(variableVO.getEntity_name());
                if(entityList==null){
                    entityList = new ArrayList<>();
                    entityMap.put(variableVO.getEntity_name(), entityList);
                    entityList.add(new ViewModel(true, variableVO.getEntity_name(), "-1"));
                }
                entityList.add(new ViewModel(false, variableVO.getName(), variableVO.getId()));
            }
        }
        viewModelList = new ArrayList<>();
        viewModelList.addAll(gloablList);
        for (Map.Entry<String, ArrayList<ViewModel>> entityEntry : entityMap.entrySet()) {
            if (entityEntry.getValue() != null) {
                viewModelList.addAll(entityEntry.getValue());
            }
        }
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setIdOterSelect(String idOterSelect) {
        this.idOterSelect = idOterSelect;
    }

    public void setIdSelect(String idSelect) {
        this.idSelect = idSelect;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.creative_item_debug_list_choose, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ViewModel viewModel = viewModelList.get(position);
        // The row matching idOterSelect is checked first, so it is disabled and never shown
        // selected, even when it also equals idSelect.
        if (viewModel.id.equals(idOterSelect)) {
            holder.tvName.setEnabled(false);
            holder.tvName.setSelected(false);
        } else {
            if (viewModel.id.equals(idSelect)) {
                holder.tvName.setEnabled(true);
                holder.tvName.setSelected(true);
            } else {
                holder.tvName.setEnabled(true);
                holder.tvName.setSelected(false);
            }
        }
        // Title rows show only the role-name text and variable rows only the name text. Both views
        // are set on every bind because rows are recycled.
        if(viewModel.isTitle){
            holder.tvName.setVisibility(View.GONE);
            holder.tvRoleName.setVisibility(View.VISIBLE);
            holder.tvRoleName.setText(viewModel.name);
        }else{
            holder.tvRoleName.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(viewModel.name);
        }

        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Clicks on the row matching idOterSelect are ignored. Title rows are also
                // clickable and report the id -1.
                if (!viewModel.id.equals(idOterSelect)) {
                    onItemClickListener.onItemClick(viewModel.id, listIndex);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return viewModelList.size();
    }

    /**
     * One row: either a title holding an entity name, or a variable with its name and id.
     */
    private class ViewModel {
        boolean isTitle = false;
        String name, id;

        public ViewModel(boolean isTitle, String name, String id) {
            this.isTitle = isTitle;
            this.name = name;
            this.id = id;
        }
    }


    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvRoleName;

        BaseViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRoleName = itemView.findViewById(R.id.tv_role_name);
        }
    }

    /**
     * Receives the clicked row's id and the listIndex set on this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(String id, int listIndex);
    }
}
