/*
 * Full-screen popup that lists image folders through FolderAdapterV2, with the current folder name
 * as its title; tapping the title dismisses it. The constructor copies the folders into the
 * popup's own list for the adapter, and initPopupContent binds the views later.
 * setItemClickListener stores the listener and applies it at once if the ListView already exists.
 * Otherwise initPopupContent applies the stored listener.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.TypedValue;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.FolderAdapterV2;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativestore.bean.Folder;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class ChooseImageFolderListView extends FullScreenPopupView {
    private FolderAdapterV2 adapterV2;
    private ListView lv;
    private TextView tvTop;
    private String chooseFolderName; // 选中后的folder名称
    private OnItemClickListener onItemClickListener;//图片点击
    private ArrayList<Folder> mResultFolder = new ArrayList<>();

    public ChooseImageFolderListView(Context context, ArrayList<Folder> mResultFolder, String chooseFolderName) {
        super(context);
        adapterV2 = new FolderAdapterV2(context);
        this.chooseFolderName = chooseFolderName;
        // Adds the caller's items to a new ArrayList, so later adds or removals on the caller's
        // list do not reach the adapter; the Folder objects themselves are shared.
        this.mResultFolder.addAll(mResultFolder);
        adapterV2.setData(this.mResultFolder);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_choose_image_folder;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        lv = findViewById(R.id.lv);
        tvTop = findViewById(R.id.tv_name);

        lv.setAdapter(adapterV2);
        tvTop.setText(chooseFolderName);
        tvTop.setOnClickListener(v -> {
            ChooseImageFolderListView.this.dismiss();
            // Reports the click to Sensors Data after dismissing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (onItemClickListener != null)
            lv.setOnItemClickListener(onItemClickListener);

        if (CreateConfigManager.getInstance().isPad) {
            // On pads the title grows to at least 64 dp tall with 20 dp text.
            tvTop.setMinimumHeight(CreativeScreenUtils.dp2px(getContext(), 64.0F));
            tvTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        }
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // lv is null until initPopupContent runs, and in that case initPopupContent applies the
        // stored listener.
        if (lv != null)
            lv.setOnItemClickListener(onItemClickListener);
    }
}
