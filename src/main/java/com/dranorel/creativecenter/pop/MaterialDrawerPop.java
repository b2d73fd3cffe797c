/*
 * Shows a drawer that lists the chosen materials in a 3-column grid, with a header that counts
 * them and names them as backgrounds or sprites depending on isbgaction. The popup observes the
 * caller's ObservableField: onCreate registers a callback that refreshes the count and the adapter
 * on every change, and onDismiss removes it. The confirm button only closes the drawer.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.MaterialDrawerAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.nemo.commonui.xpopup.core.DrawerPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 已选素材抽屉pop
 */
public class MaterialDrawerPop extends DrawerPopupView implements View.OnClickListener {

    private TextView tv_select;
    private MaterialDrawerAdapter materialActorAdapter;
    private RecyclerView rv_material;
    private ObservableField<List<MaterialActorBean>> datas;
    private boolean isbgaction;
    /**
     * Runs on every change to datas; a null list counts as 0. It reuses the header text rule from
     * onCreate and redraws the whole grid.
     */
    Observable.OnPropertyChangedCallback onPropertyChangedCallback=new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            int size=datas.get()!=null?datas.get().size():0;
            tv_select.setText(isbgaction?getResources().getString(R.string.creative_nemo_ide_background_s_chosen,size)
            : getResources().getString(R.string.creative_nemo_ide_sprite_s_chosen,size));
            materialActorAdapter.notifyDataSetChanged();
        }
    };

    public MaterialDrawerPop(Context context, ObservableField<List<MaterialActorBean>> datas, boolean isbgaction) {
        super(context);
        this.datas=datas;
        this.isbgaction=isbgaction;
    }


    @Override
    protected int getImplLayoutId() {
        return CreateConfigManager.getInstance().isPad?R.layout.robotcreative_layout_pop_selected_material_pad : R.layout.robotcreative_layout_pop_selected_material;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_material = findViewById(R.id.rv_material);
        tv_select = findViewById(R.id.tv_select);
        findViewById(R.id.sure).setOnClickListener(this);
        // Sets the header once at creation, because the callback fires only on later changes.
        int size=datas.get()!=null?datas.get().size():0;
        tv_select.setText(isbgaction?getResources().getString(R.string.creative_nemo_ide_background_s_chosen,size)
                : getResources().getString(R.string.creative_nemo_ide_sprite_s_chosen,size));
        // Registered before the adapter is created but only fires on a change, by which point
        // materialActorAdapter is set.
        datas.addOnPropertyChangedCallback(onPropertyChangedCallback);
        rv_material.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), 3));
        rv_material.addItemDecoration(new GridItemDecoration(getContext()));
        materialActorAdapter = new MaterialDrawerAdapter(getContext(), datas, isbgaction, rv_material);
        rv_material.setAdapter(materialActorAdapter);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Removing the callback stops a longer-lived datas from calling into this closed popup's
        // views on later changes.
        if (datas!=null){
            datas.removeOnPropertyChangedCallback(onPropertyChangedCallback);
        }
    }
}
