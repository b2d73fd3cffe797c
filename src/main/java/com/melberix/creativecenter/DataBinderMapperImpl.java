/*
 * Resolves a layout resource and its inflated root view to a binding object in two steps: the
 * resource id becomes a local number from 1 to 21, then the root view's tag must equal that
 * layout's expected tag string before the binding is built. getLayoutId runs the reverse path from
 * tag to resource id through a lazily built map, convertBrIdToString names bindable field ids, and
 * collectDependencies returns the base adapters mapper as this module's only dependency. The three
 * tables must list the same layouts with matching numbers and tags.
 */
package com.melberix.creativecenter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.databinding.CreativeActivityMaterialBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialActorBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialBackgroundBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialLeftBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialLoadingBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialTextBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterMaterialUplaodBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemAdapterThemeDetailBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemEditEmptyBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemSceneEditBindingImpl;
import com.melberix.creativecenter.databinding.CreativeItemSceneEditDebugBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutHanshubarBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutItemThemeListBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialBottomBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialCollectBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialItemBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialRecorderBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialSoundBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutMaterialTopBindingImpl;
import com.melberix.creativecenter.databinding.CreativeLayoutScreenselectBindingImpl;
import com.melberix.creativecenter.databinding.CreativeViewPlayMusicBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each creative layout to the binding class that wraps its inflated view, and a root view's tag
 * back to its layout resource, as the data binding compiler generates it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids, which are not contiguous, and values are the case labels used in
   * getDataBinder; the capacity of 21 equals the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // The number given to each layout here must equal its case label below, otherwise the tag
    // check runs against another layout's tag and throws.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_activity_material, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_actor, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_background, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_left, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_loading, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_text, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_material_uplaod, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_adapter_theme_detail, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_edit_empty, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_scene_edit, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_item_scene_edit_debug, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_hanshubar, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_item_theme_list, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_bottom, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_collect, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_item, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_recorder, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_sound, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_material_top, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_layout_screenselect, 20);
    // Adding a layout needs an entry here, a case in getDataBinder and a tag in
    // InnerLayoutIdLookup, all built from the same layout name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.creative_view_play_music, 21);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and no layout is stored under 0, so 0 means
    // the layout does not belong to this module.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; it is compared with String.equals, so a tag that
      // is not a String never matches and ends in its case's exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag fails here, before any case runs.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so control reaches the final return only
      // for layouts missing from the table.
      switch(localizedLayoutId) {
        case  1: {
          // Tags have the form layout/<layout name>_0; for example
          // R.layout.creative_activity_material maps to 1, and its root must carry
          // layout/creative_activity_material_0.
          if ("layout/creative_activity_material_0".equals(tag)) {
            return new CreativeActivityMaterialBindingImpl(component, view);
          }
          // A wrong tag, such as one from another layout inflated under this id, is reported with
          // the received value instead of being answered with null.
          throw new IllegalArgumentException("The tag for creative_activity_material is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/creative_item_adapter_material_actor_0".equals(tag)) {
            return new CreativeItemAdapterMaterialActorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_actor is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/creative_item_adapter_material_background_0".equals(tag)) {
            return new CreativeItemAdapterMaterialBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_background is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/creative_item_adapter_material_left_0".equals(tag)) {
            return new CreativeItemAdapterMaterialLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_left is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/creative_item_adapter_material_loading_0".equals(tag)) {
            return new CreativeItemAdapterMaterialLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_loading is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/creative_item_adapter_material_text_0".equals(tag)) {
            return new CreativeItemAdapterMaterialTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_text is invalid. Received: " + tag);
        }
        case  7: {
          // The expected tag is a literal tied to the layout file name; renaming the file means
          // updating this string, the message below and the matching key in InnerLayoutIdLookup.
          if ("layout/creative_item_adapter_material_uplaod_0".equals(tag)) {
            return new CreativeItemAdapterMaterialUplaodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_material_uplaod is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/creative_item_adapter_theme_detail_0".equals(tag)) {
            return new CreativeItemAdapterThemeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_adapter_theme_detail is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/creative_item_edit_empty_0".equals(tag)) {
            return new CreativeItemEditEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_edit_empty is invalid. Received: " + tag);
        }
        case  10: {
          // equals is exact, so the tag layout/creative_item_scene_edit_debug_0 does not satisfy
          // this case despite sharing its start; it belongs to case 11.
          if ("layout/creative_item_scene_edit_0".equals(tag)) {
            return new CreativeItemSceneEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_scene_edit is invalid. Received: " + tag);
        }
        case  11: {
          // Case 11 is reached only through R.layout.creative_item_scene_edit_debug, and only its
          // own tag passes here.
          if ("layout/creative_item_scene_edit_debug_0".equals(tag)) {
            return new CreativeItemSceneEditDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_item_scene_edit_debug is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/creative_layout_hanshubar_0".equals(tag)) {
            return new CreativeLayoutHanshubarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_hanshubar is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/creative_layout_item_theme_list_0".equals(tag)) {
            return new CreativeLayoutItemThemeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_item_theme_list is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/creative_layout_material_bottom_0".equals(tag)) {
            return new CreativeLayoutMaterialBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_bottom is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/creative_layout_material_collect_0".equals(tag)) {
            return new CreativeLayoutMaterialCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_collect is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/creative_layout_material_item_0".equals(tag)) {
            return new CreativeLayoutMaterialItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/creative_layout_material_recorder_0".equals(tag)) {
            return new CreativeLayoutMaterialRecorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_recorder is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/creative_layout_material_sound_0".equals(tag)) {
            return new CreativeLayoutMaterialSoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_sound is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/creative_layout_material_top_0".equals(tag)) {
            return new CreativeLayoutMaterialTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_material_top is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/creative_layout_screenselect_0".equals(tag)) {
            return new CreativeLayoutScreenselectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_layout_screenselect is invalid. Received: " + tag);
        }
        case  21: {
          // Case 21 is the highest number in the table; a new layout would take 22 both here and
          // in INTERNAL_LAYOUT_ID_LOOKUP.
          if ("layout/creative_view_play_music_0".equals(tag)) {
            return new CreativeViewPlayMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for creative_view_play_music is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout, for example a layout id that belongs
    // to another module.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Both returns give null, so none of this module's layouts is bound from an array of root
    // views; a null or empty array simply takes the earlier exit.
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag answers 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // Example: layout/creative_layout_material_top_0 returns
    // R.layout.creative_layout_material_top, while the same text without the _0 suffix misses and
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check avoids unboxing a missing entry, which would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids never put, such as 1, 6 and 10, which have no entry in
    // InnerBrLookup.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on every call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the map is built on the first getLayoutId call that touches sKeys,
   * not when DataBinderMapperImpl itself loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Its 21 keys are the same tags getDataBinder compares, each paired with the layout id that
     * INTERNAL_LAYOUT_ID_LOOKUP maps to a case.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      sKeys.put("layout/creative_activity_material_0", R.layout.creative_activity_material);
      sKeys.put("layout/creative_item_adapter_material_actor_0", R.layout.creative_item_adapter_material_actor);
      sKeys.put("layout/creative_item_adapter_material_background_0", R.layout.creative_item_adapter_material_background);
      sKeys.put("layout/creative_item_adapter_material_left_0", R.layout.creative_item_adapter_material_left);
      sKeys.put("layout/creative_item_adapter_material_loading_0", R.layout.creative_item_adapter_material_loading);
      sKeys.put("layout/creative_item_adapter_material_text_0", R.layout.creative_item_adapter_material_text);
      sKeys.put("layout/creative_item_adapter_material_uplaod_0", R.layout.creative_item_adapter_material_uplaod);
      sKeys.put("layout/creative_item_adapter_theme_detail_0", R.layout.creative_item_adapter_theme_detail);
      sKeys.put("layout/creative_item_edit_empty_0", R.layout.creative_item_edit_empty);
      sKeys.put("layout/creative_item_scene_edit_0", R.layout.creative_item_scene_edit);
      // The debug variant needs its own key; it differs from the entry above only after
      // scene_edit.
      sKeys.put("layout/creative_item_scene_edit_debug_0", R.layout.creative_item_scene_edit_debug);
      sKeys.put("layout/creative_layout_hanshubar_0", R.layout.creative_layout_hanshubar);
      sKeys.put("layout/creative_layout_item_theme_list_0", R.layout.creative_layout_item_theme_list);
      sKeys.put("layout/creative_layout_material_bottom_0", R.layout.creative_layout_material_bottom);
      sKeys.put("layout/creative_layout_material_collect_0", R.layout.creative_layout_material_collect);
      sKeys.put("layout/creative_layout_material_item_0", R.layout.creative_layout_material_item);
      sKeys.put("layout/creative_layout_material_recorder_0", R.layout.creative_layout_material_recorder);
      sKeys.put("layout/creative_layout_material_sound_0", R.layout.creative_layout_material_sound);
      sKeys.put("layout/creative_layout_material_top_0", R.layout.creative_layout_material_top);
      sKeys.put("layout/creative_layout_screenselect_0", R.layout.creative_layout_screenselect);
      sKeys.put("layout/creative_view_play_music_0", R.layout.creative_view_play_music);
    }
  }

  /**
   * Also nested, so the id-to-name table is built only when convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 37 equals the number of ids put below.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(37);

    static {
      // Id 0 is named _all; the other ids run from 2 to 39 with gaps.
      sKeys.put(0, "_all");
      sKeys.put(2, "actor");
      sKeys.put(3, "bean");
      sKeys.put(4, "can_reset");
      sKeys.put(5, "collectDeleteAble");
      sKeys.put(7, "current_style_id");
      sKeys.put(8, "dashboardItemVM");
      sKeys.put(9, "data");
      sKeys.put(11, "downlaodStatus");
      sKeys.put(12, "editStatus");
      sKeys.put(13, "isFirst");
      sKeys.put(14, "isLogin");
      sKeys.put(15, "isPad");
      sKeys.put(16, "isPadMode");
      sKeys.put(17, "isSelect");
      sKeys.put(18, "landscapeStage");
      sKeys.put(19, "listener");
      sKeys.put(20, "locked");
      sKeys.put(21, "name");
      sKeys.put(22, "observer");
      sKeys.put(23, "openManagerMode");
      sKeys.put(24, "progress");
      sKeys.put(25, "rotation");
      sKeys.put(26, "scale");
      sKeys.put(27, "selected");
      sKeys.put(28, "self");
      sKeys.put(29, "showEmpty");
      sKeys.put(30, "showThemeNewVersion");
      sKeys.put(31, "sidebar");
      sKeys.put(32, "status");
      sKeys.put(33, "type");
      sKeys.put(34, "uploading");
      sKeys.put(35, "versionBean");
      sKeys.put(36, "visible");
      sKeys.put(37, "vm");
      sKeys.put(38, "x");
      sKeys.put(39, "y");
    }
  }
}
