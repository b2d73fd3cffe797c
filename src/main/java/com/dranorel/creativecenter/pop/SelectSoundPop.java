/*
 * Shows a full-screen grid of sounds and, when the confirm button is tapped, hands the selected
 * sound's id to the completion handler and closes. At construction it reads an asset index named
 * by a string resource, parses it into MaterialActorBean entries and joins their names into one
 * colon-separated string. onCreate passes that string to the SelectSoundAdapter. The adapter and
 * the RecyclerView exist only after onCreate. updateSelectDate checks for a missing adapter, but
 * addSounds uses both directly and so needs onCreate to have run. Sound playback is stopped when
 * the popup is dismissed or onStop is called.
 */
package com.dranorel.creativecenter.pop;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.SelectSoundAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.SoundVO;
import wendu.dsbridge.CompletionHandler;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.google.gson.reflect.TypeToken;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SelectSoundPop extends FullScreenPopupView implements View.OnClickListener {
    private RecyclerView rv_styles;
    /**
     * Read once per instance; it picks the layout, 5 or 4 grid columns, and item spacing of 4 or
     * 2.
     */
    private final boolean isPad = CreateConfigManager.getInstance().isPad;

    private RobotCreateUtils createUtils;
    private String indexId;
    private CompletionHandler callBack;
    private SelectSoundAdapter selectSoundAdapter;
    private String materialNames;

    public SelectSoundPop(Activity activity, RobotCreateUtils createUtils, String indexId, CompletionHandler callBack) {
        super(activity);
        this.createUtils = createUtils;
        this.indexId = indexId;
        this.callBack = callBack;
        // Built in the constructor because onCreate passes materialNames straight into the
        // adapter.
        initMaterialNames();
    }

    /**
     * Names are joined in asset order with ":" between them, for example "A", "B", "C" gives
     * "A:B:C". An empty list gives an empty string.
     */
    private void initMaterialNames() {
        String file = getResources().getString(R.string.creative_nemo_sound_index);
        String assertJson = CreativeFileUtil.readAssertResource(getContext(), file);
        List<MaterialActorBean> materialActorBeans = CreativeGsonUtil.getInstance().parseJson(assertJson, new TypeToken<List<MaterialActorBean>>() {
        }.getType());
        StringBuilder stringBuilder = new StringBuilder();
        for (MaterialActorBean materialActorBean : materialActorBeans) {
            // The separator is added only before the second and later names, so the result never
            // starts or ends with a colon.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(":");
            }
            stringBuilder.append(materialActorBean.getName());
        }
        materialNames = stringBuilder.toString();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_styles = findViewById(R.id.rv_styles);
        findViewById(R.id.sure).setOnClickListener(this);
        rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), isPad ? 5 : 4));
        CreativeLoggerUtil.d("onCreate--isPad:" + isPad);
        rv_styles.addItemDecoration(new GridItemDecoration(getContext(), isPad ? 4 : 2));
        // A change duration of zero makes rebinding after a selection or a notifyDataSetChanged
        // swap instantly instead of cross-fading.
        rv_styles.getItemAnimator().setChangeDuration(0);
        selectSoundAdapter = new SelectSoundAdapter(getContext(), createUtils, indexId, materialNames);
        selectSoundAdapter.setHasStableIds(true);
        rv_styles.setAdapter(selectSoundAdapter);
        // Posting defers the scroll until the list has been attached and laid out, so the
        // adapter's current item is brought into view.
        rv_styles.post(new Runnable() {
            @Override
            public void run() {
                rv_styles.scrollToPosition(selectSoundAdapter.getCurrentIndex());
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return isPad ? R.layout.robotcreative_pop_fullscreen_select_sound_pad : R.layout.robotcreative_pop_fullscreen_select_sound;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A negative index means nothing is selected, so the handler is skipped but the popup
        // still closes. A null sound sends an empty id.
        int currentIndex = selectSoundAdapter.getCurrentIndex();
        if (currentIndex >= 0) {
            SoundVO soundVO = selectSoundAdapter.getSounds().get(currentIndex);
            if (callBack != null) {
                callBack.complete(soundVO != null ? soundVO.getId() : "");
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Renames the current sound, clears its url and redraws the whole list. Without a current
     * sound it does nothing.
     */
    public void updateSelectDate(MaterialActorBean data) {
        if (selectSoundAdapter == null || selectSoundAdapter.getCurrentIndex() < 0) {
            return;
        }
        // Edits the SoundVO in the adapter's own list in place, so the redraw below shows the new
        // name.
        selectSoundAdapter.getSounds().get(selectSoundAdapter.getCurrentIndex()).setName(data.getName());
        selectSoundAdapter.getSounds().get(selectSoundAdapter.getCurrentIndex()).setUrl("");
        if (selectSoundAdapter != null) {
            selectSoundAdapter.notifyDataSetChanged();
        }
    }

    public void addSounds(List<MaterialActorBean> actorBeans) {
        createUtils.getNewRecordNameByNum(actorBeans);
        // The returned index is where the new sounds start in the shared list. A negative value
        // means nothing changed and the view is left untouched.
        int changeIndex = createUtils.addSounds(actorBeans);
        if (changeIndex >= 0) {
            rv_styles.post(new Runnable() {
                @Override
                public void run() {
                    // Example: the list had 6 sounds and 3 are added at index 6, so the size
                    // becomes 9 and the range 6..8 (count 9 − 6 = 3) is announced. A single bean
                    // uses a single-item insert.
                    if (actorBeans != null && actorBeans.size() == 1) {
                        selectSoundAdapter.notifyItemInserted(changeIndex);
                    } else {
                        selectSoundAdapter.notifyItemRangeInserted(changeIndex, selectSoundAdapter.getSounds().size() - changeIndex);
                    }
                    // The last sound in the list becomes the current one and is scrolled into
                    // view.
                    int newIndex = selectSoundAdapter.getSounds().size() - 1;
                    selectSoundAdapter.setCurrentIndex(newIndex);
                    RecyclerView.LayoutManager layoutManager = rv_styles.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(newIndex);
                    }
                }
            });
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (selectSoundAdapter != null) {
            // Stops any sound preview the adapter is playing, so audio does not outlive the popup.
            selectSoundAdapter.stopMusic();
        }
    }

    public void onStop() {
        if (selectSoundAdapter != null) {
            selectSoundAdapter.stopMusic();
        }
    }


}
