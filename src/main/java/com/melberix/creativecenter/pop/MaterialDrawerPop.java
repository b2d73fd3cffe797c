/*
 * Shows a drawer that lists the chosen materials in a three-column grid, with a label counting
 * them. The shared observable list passed in drives both the grid adapter and the label. A change
 * callback registered in onCreate refreshes the count and the whole grid on each change. It is
 * removed in onDismiss, so the closed popup stops reacting. The isbgaction flag picks the
 * background or sprite wording for the label and is also passed to the adapter.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.MaterialDrawerAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.nemo.commonui.xpopup.core.DrawerPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MaterialDrawerPop extends DrawerPopupView implements View.OnClickListener {
    private RecyclerView rv_material;
    private MaterialDrawerAdapter materialActorAdapter;
    private ObservableField<List<MaterialActorBean>> datas;
    private TextView tv_select;
    private boolean isbgaction;

    public MaterialDrawerPop(@NonNull Context context, ObservableField<List<MaterialActorBean>> datas, boolean isbgaction) {
        super(context);
        this.datas = datas;
        this.isbgaction = isbgaction;
    }

    @Override
    protected int getImplLayoutId() {
        // Pad devices get a separate layout; both layouts must contain rv_material, tv_select and
        // sure.
        return CreateConfigManager.getInstance().isPad ? R.layout.creative_layout_pop_selected_material_pad : R.layout.creative_layout_pop_selected_material;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_material = findViewById(R.id.rv_material);
        tv_select = findViewById(R.id.tv_select);
        findViewById(R.id.sure).setOnClickListener(this);
        // A null list counts as zero chosen.
        int count = datas.get() != null ? datas.get().size() : 0;
        tv_select.setText(isbgaction ? getResources().getString(R.string.creative_nemo_ide_background_s_chosen, count) : getResources().getString(R.string.creative_nemo_ide_sprite_s_chosen, count));
        // Registered here and removed in onDismiss; without that removal, the shared field would
        // keep a reference to this popup after it closes.
        datas.addOnPropertyChangedCallback(onPropertyChangedCallback);
        rv_material.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), 3));
        rv_material.addItemDecoration(new GridItemDecoration(getContext()));
        materialActorAdapter = new MaterialDrawerAdapter(getContext(), datas, isbgaction, rv_material);
        rv_material.setAdapter(materialActorAdapter);
    }

    Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            int count = datas.get() != null ? datas.get().size() : 0;
            tv_select.setText(isbgaction ? getResources().getString(R.string.creative_nemo_ide_background_s_chosen, count) : getResources().getString(R.string.creative_nemo_ide_sprite_s_chosen, count));
            // Rebinds every cell, since the callback carries no information about which items
            // changed.
            materialActorAdapter.notifyDataSetChanged();
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The confirm button only closes the drawer; nothing is read or written here.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (datas != null) {
            datas.removeOnPropertyChangedCallback(onPropertyChangedCallback);
        }
    }
}
