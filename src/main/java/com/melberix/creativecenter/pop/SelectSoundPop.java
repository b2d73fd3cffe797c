/*
 * Shows a full-screen grid of sounds to pick from and hands the chosen sound's id back through a
 * CompletionHandler when the confirm button is tapped. The constructor reads a JSON list of
 * material names from an asset and joins them into materialNames. onCreate passes that string to
 * the SelectSoundAdapter together with createUtils and indexId. The adapter holds the sound list
 * and the current selection. updateSelectDate and addSounds change that list and then notify the
 * adapter, so both rely on onCreate having run first. Playback is stopped on dismiss and on
 * onStop.
 */
package com.melberix.creativecenter.pop;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.SelectSoundAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.SoundVO;
import com.melberix.creativestore.dsbridge.CompletionHandler;
import com.melberix.creativestore.presenter.CreateUtils;
import com.melberix.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.google.gson.reflect.TypeToken;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SelectSoundPop extends FullScreenPopupView implements View.OnClickListener {

  private RecyclerView rv_styles;
  private SelectSoundAdapter selectSoundAdapter;
  private CompletionHandler callBack;
  private String indexId;
  /**
   * true：平板 false：手机
   */
  private final boolean isPad = CreateConfigManager.getInstance().isPad;
  /**
   * Every asset sound name joined with ":". For example, names "A", "B", "C" give "A:B:C", and an
   * empty list gives "".
   */
  private String materialNames;

  private CreateUtils createUtils;

  public SelectSoundPop(Activity activity, CreateUtils createUtils,
      String indexId, CompletionHandler callBack) {
    super(activity);
    this.createUtils = createUtils;
    this.indexId = indexId;
    this.callBack = callBack;
    initMaterialNames();
  }

  private void initMaterialNames() {
    String index_sound = getResources().getString(R.string.creative_nemo_sound_index);
    String index_sound_data = CreativeFileUtil.readAssertResource(getContext(), index_sound);
    List<MaterialActorBean> sounds = (List<MaterialActorBean>) CreativeGsonUtil.getInstance()
        .parseJson(index_sound_data, new TypeToken<List<MaterialActorBean>>() {
        }.getType());
    StringBuilder materialName = new StringBuilder();
    for (MaterialActorBean actorBean : sounds) {
      // The separator is written before every name except the first, so the result never starts or
      // ends with ":".
      if (materialName.length() > 0) {
        materialName.append(":");
      }
      materialName.append(actorBean.getName());
    }
    materialNames = materialName.toString();
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    rv_styles = findViewById(R.id.rv_styles);
    findViewById(R.id.sure).setOnClickListener(this);
    // Pads get 5 columns and phones 4, and the decoration argument below differs the same way (4
    // vs 2).
    rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), isPad ? 5 : 4));
    CreativeLoggerUtil.d("onCreate--isPad:" + isPad);
    rv_styles
        .addItemDecoration(new GridItemDecoration(getContext(), isPad ? 4 : 2));
    // A zero change duration redraws changed items, such as a new selection, without a cross-fade.
    rv_styles.getItemAnimator().setChangeDuration(0);
    selectSoundAdapter = new SelectSoundAdapter(getContext(), createUtils, indexId, materialNames);
    selectSoundAdapter.setHasStableIds(true);
    rv_styles.setAdapter(selectSoundAdapter);
    // Posted so the scroll runs once the RecyclerView is attached, bringing the adapter's current
    // item into view when the popup opens.
    rv_styles.post(new Runnable() {
      @Override
      public void run() {
        rv_styles.scrollToPosition(selectSoundAdapter.getCurrentIndex());
      }
    });
  }

  @Override
  protected int getImplLayoutId() {
    return isPad ? R.layout.creative_pop_fullscreen_select_sound_pad :
        R.layout.creative_pop_fullscreen_select_sound;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    //点击“确定”按钮关闭本弹窗
    int currentIndex = selectSoundAdapter.getCurrentIndex();
    // A negative index means nothing is selected, so no callback fires but the popup still closes.
    // A null item at that index sends "" to the callback.
    if (currentIndex >= 0) {
      SoundVO soundItem = (SoundVO) selectSoundAdapter.getSounds().get(currentIndex);
      if (callBack != null) {
        callBack.complete(soundItem != null ? soundItem.getId() : "");
      }
    }
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 用选中的素材名称更新当前选中项，并刷新列表
   *
   * @param sound 选中的素材
   */
  public void updateSelectDate(MaterialActorBean sound) {
    // Returns quietly if onCreate has not built the adapter yet or if nothing is selected.
    if (selectSoundAdapter == null || selectSoundAdapter.getCurrentIndex() < 0) {
      return;
    }
    int current = selectSoundAdapter.getCurrentIndex();
    SoundVO soundItem = (SoundVO) selectSoundAdapter.getSounds().get(current);
    soundItem.setName(sound.getName());
    // The selected entry is renamed in place and its URL cleared, and its position in the list
    // does not change.
    soundItem.setUrl("");
    if (selectSoundAdapter != null) {
      selectSoundAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 添加音效到面板，并选中最后一项
   *
   * @param sounds 要添加的音效
   */
  public void addSounds(final List<MaterialActorBean> sounds) {
    // Names are assigned to the incoming sounds before they are added. createUtils.addSounds
    // returns the first inserted position, and a negative value means nothing changed, so nothing
    // is refreshed. rv_styles must already exist, so this needs onCreate to have run.
    createUtils.getNewRecordNameByNum(sounds);
    final int changeIndex = createUtils.addSounds(sounds);
    if (changeIndex >= 0) {
      rv_styles.post(new Runnable() {
        @Override
        public void run() {
          // A single sound is one insert. Otherwise the range runs from changeIndex to the end of
          // the list: with 10 items after adding and changeIndex 7, 3 items are inserted. The
          // newest item is then selected and scrolled to.
          if (sounds != null && sounds.size() == 1) {
            selectSoundAdapter.notifyItemInserted(changeIndex);
          } else {
            selectSoundAdapter.notifyItemRangeInserted(changeIndex,
                selectSoundAdapter.getSounds().size() - changeIndex);
          }
          int index = selectSoundAdapter.getSounds().size() - 1;
          selectSoundAdapter.setCurrentIndex(index);
          RecyclerView.LayoutManager layoutManager = rv_styles.getLayoutManager();
          if (layoutManager != null) {
            layoutManager.scrollToPosition(index);
          }
        }
      });
    }
  }

  @Override
  protected void onDismiss() {
    // Stops any preview still playing when the popup closes by any path.
    super.onDismiss();
    if (selectSoundAdapter != null) {
      selectSoundAdapter.stopMusic();
    }
  }


  /**
   * Lets the host stop playback when it stops, while the popup may still be showing.
   */
  public void onStop() {
    if (selectSoundAdapter != null) {
      selectSoundAdapter.stopMusic();
    }
  }
}
