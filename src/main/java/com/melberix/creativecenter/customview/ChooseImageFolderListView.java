/*
 * Full-screen popup that lists image folders in a ListView and shows the chosen folder's name in a
 * header. The constructor copies the given folders into its own list and hands that list to the
 * adapter. The views exist only after initPopupContent, so the item click listener is stored and
 * applied either there or at once in setItemClickListener, whichever runs later. Tapping the
 * header closes the popup.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.FolderAdapterV2;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativestore.bean.Folder;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 选择图片文件夹列表界面
 */
public class ChooseImageFolderListView extends FullScreenPopupView {
    //素材数据
    private final ArrayList<Folder> mResultFolder = new ArrayList<>();
    private final FolderAdapterV2 adapterV2;
    private final String chooseFolderName;
    private ListView lv;
    private TextView tvTop;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ChooseImageFolderListView(Context context, ArrayList<Folder> mResultFolder, String chooseFolderName) {
        super(context);
        adapterV2 = new FolderAdapterV2(context);
        this.chooseFolderName = chooseFolderName;
        // Copying keeps the adapter's list apart from the caller's list object, so later adds or
        // removes on the caller's side do not reach the adapter.
        this.mResultFolder.addAll(mResultFolder);
        adapterV2.setData(this.mResultFolder);
    }

    /**
     * 弹窗布局
     *
     * @return 布局id
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_choose_image_folder;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        lv = (ListView) findViewById(R.id.lv);
        tvTop = (TextView) findViewById(R.id.tv_name);
        lv.setAdapter(adapterV2);
        tvTop.setText(chooseFolderName);
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // After dismissing, the click is also passed to the analytics helper.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Applies a listener that was set before the layout was inflated.
        if (onItemClickListener != null) {
            lv.setOnItemClickListener(onItemClickListener);
        }
        // On tablets the header gets a 64 dp minimum height and 20 dp text.
        if (CreateConfigManager.getInstance().isPad) {
            tvTop.setMinimumHeight(CreativeScreenUtils.dp2px(getContext(), 64f));
            tvTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
        // lv stays null until initPopupContent runs; in that case the stored listener is applied
        // there instead.
        if (lv != null) {
            lv.setOnItemClickListener(onItemClickListener);
        }
    }
}
