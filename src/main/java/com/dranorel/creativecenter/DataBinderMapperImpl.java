/*
 * Maps this package's 41 layout resources to their binding classes, going from layout id to
 * binding and from view tag to layout id. A static SparseIntArray turns each R.layout id into a
 * local number from 1 to 41, and getDataBinder switches on that number. Each case checks that the
 * root view's tag is the expected "layout/<name>_0" string before it wraps the view in the
 * matching BindingImpl. getLayoutId goes the other way, from tag string to R.layout id, through a
 * HashMap held in a nested class. collectDependencies adds the baseAdapters mapper, and
 * convertBrIdToString finds a BR field name by reflection; the tables are filled once in static
 * initialisers and only read after that.
 */
package com.dranorel.creativecenter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.databinding.RobotcreativeActivityMaterialBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeActivityNewMainBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeActivityNewMainForFragmentBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeActivityNewMainLandscapeBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeBcmFragmentBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeSoundFooterBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeStyleBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterChangeStyleFooterBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialActorBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialBackgroundBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialLeftBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialLoadingBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialTextBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterMaterialUplaodBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemAdapterThemeDetailBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemEditBackgroundBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemEditEmptyBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemEditRoleBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemSceneEditBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeItemSceneEditDebugBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutHanshubarBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutItemThemeListBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialBottomBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialItemBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialRecorderBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialSoundBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialSoundPopBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialSoundPopPadBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutMaterialTopBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutScreenselectBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarForFragmentBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutSidebarForFragmentPadBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutStageDashboardBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCmKeyboardBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCmKeyboardDiscBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCreateRoleBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewFullscreenBottomBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewFullscreenLeftBindingImpl;
import com.dranorel.creativecenter.databinding.RobotcreativeViewPlayMusicBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the data binding library's DataBinderMapper hooks. It has no instance fields, so every
 * lookup reads the shared static tables and any two instances give the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the local numbers 1 to 41 that the switch in
   * getDataBinder uses. The capacity of 41 matches the number of puts below. No layout is given 0,
   * because SparseIntArray.get returns 0 for an absent key, and the code reads 0 as "not one of
   * this package's layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // The number given to each layout here must equal the case label that builds its binding:
    // robotcreative_activity_material gets 1, and case 1 builds
    // RobotcreativeActivityMaterialBindingImpl. Adding a layout needs a put here, a case in
    // getDataBinder and an sKeys entry with the same tag string. If any of the three is missing or
    // mismatched, a valid view gets null or an exception.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_activity_material, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_activity_new_main, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_activity_new_main_for_fragment, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_activity_new_main_landscape, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_bcm_fragment, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_change_sound_footer, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_change_style, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_change_style_footer, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_actor, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_background, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_left, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_loading, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_text, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_material_uplaod, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_adapter_theme_detail, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_edit_background, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_edit_empty, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_edit_role, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_scene_edit, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_item_scene_edit_debug, 20);
    // The layout names are used exactly as they appear in R.layout. The same spelling must appear
    // in the tag literal of the matching case and in the sKeys key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_hanshubar, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_item_theme_list, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_bottom, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_item, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_recorder, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_sound, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_sound_pop, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_sound_pop_pad, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_material_top, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_screenselect, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_sidebar, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_sidebar_for_fragment, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_sidebar_for_fragment_pad, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_layout_stage_dashboard, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_rn_waiting, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_cm_keyboard, 36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_cm_keyboard_disc, 37);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_create_role, 38);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_fullscreen_bottom, 39);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_fullscreen_left, 40);
    // 41 is the highest local number. Every value stored is between 1 and 41, and each one has a
    // case below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.robotcreative_view_play_music, 41);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not in the table,
   * so the caller can try another mapper, for example one returned by collectDependencies. For a
   * known layout it either returns a new binding or throws; it never returns null in that case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never put, including another library's layout, yields 0 here. That skips the
    // whole block and falls through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these. Views from other
      // layouts therefore never reach the null-tag check and are not forced to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // For a layout this mapper handles, a view without a tag is an error and not a null
        // result. The caller gets an unchecked RuntimeException.
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares a String literal to the tag with equals. A tag that is not a String,
      // or a String that differs by even one character, fails the test and ends in an
      // IllegalArgumentException whose message names the expected layout and shows the tag
      // received. No case falls through to the next one.
      switch(localizedLayoutId) {
        // Trace: if layoutId is R.layout.robotcreative_activity_material, the lookup gives 1. With
        // the tag "layout/robotcreative_activity_material_0" the method returns a new
        // RobotcreativeActivityMaterialBindingImpl built from component and view; any other
        // non-null tag throws.
        case  1: {
          if ("layout/robotcreative_activity_material_0".equals(tag)) {
            return new RobotcreativeActivityMaterialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_activity_material is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/robotcreative_activity_new_main_0".equals(tag)) {
            return new RobotcreativeActivityNewMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_activity_new_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/robotcreative_activity_new_main_for_fragment_0".equals(tag)) {
            return new RobotcreativeActivityNewMainForFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_activity_new_main_for_fragment is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/robotcreative_activity_new_main_landscape_0".equals(tag)) {
            return new RobotcreativeActivityNewMainLandscapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_activity_new_main_landscape is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/robotcreative_bcm_fragment_0".equals(tag)) {
            return new RobotcreativeBcmFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_bcm_fragment is invalid. Received: " + tag);
        }
        // Footer and item layouts follow the same rule as screen layouts. Their root view's tag
        // must match exactly, or the call throws instead of returning null.
        case  6: {
          if ("layout/robotcreative_item_adapter_change_sound_footer_0".equals(tag)) {
            return new RobotcreativeItemAdapterChangeSoundFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_change_sound_footer is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/robotcreative_item_adapter_change_style_0".equals(tag)) {
            return new RobotcreativeItemAdapterChangeStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_change_style is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/robotcreative_item_adapter_change_style_footer_0".equals(tag)) {
            return new RobotcreativeItemAdapterChangeStyleFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_change_style_footer is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/robotcreative_item_adapter_material_actor_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialActorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_actor is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/robotcreative_item_adapter_material_background_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_background is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/robotcreative_item_adapter_material_left_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_left is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/robotcreative_item_adapter_material_loading_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_loading is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/robotcreative_item_adapter_material_text_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_text is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/robotcreative_item_adapter_material_uplaod_0".equals(tag)) {
            return new RobotcreativeItemAdapterMaterialUplaodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_material_uplaod is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/robotcreative_item_adapter_theme_detail_0".equals(tag)) {
            return new RobotcreativeItemAdapterThemeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_adapter_theme_detail is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/robotcreative_item_edit_background_0".equals(tag)) {
            return new RobotcreativeItemEditBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_edit_background is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/robotcreative_item_edit_empty_0".equals(tag)) {
            return new RobotcreativeItemEditEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_edit_empty is invalid. Received: " + tag);
        }
        // Trace for a list item: R.layout.robotcreative_item_edit_role maps to 18. The tag must be
        // "layout/robotcreative_item_edit_role_0" for a new RobotcreativeItemEditRoleBindingImpl
        // to be returned.
        case  18: {
          if ("layout/robotcreative_item_edit_role_0".equals(tag)) {
            return new RobotcreativeItemEditRoleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_edit_role is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/robotcreative_item_scene_edit_0".equals(tag)) {
            return new RobotcreativeItemSceneEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_scene_edit is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/robotcreative_item_scene_edit_debug_0".equals(tag)) {
            return new RobotcreativeItemSceneEditDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_item_scene_edit_debug is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/robotcreative_layout_hanshubar_0".equals(tag)) {
            return new RobotcreativeLayoutHanshubarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_hanshubar is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/robotcreative_layout_item_theme_list_0".equals(tag)) {
            return new RobotcreativeLayoutItemThemeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_item_theme_list is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/robotcreative_layout_material_bottom_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_bottom is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/robotcreative_layout_material_item_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_item is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/robotcreative_layout_material_recorder_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialRecorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_recorder is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/robotcreative_layout_material_sound_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialSoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_sound is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/robotcreative_layout_material_sound_pop_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialSoundPopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_sound_pop is invalid. Received: " + tag);
        }
        // The _pad layout has its own number and its own tag, separate from
        // robotcreative_layout_material_sound_pop at 27. A view inflated from one layout cannot be
        // bound as the other, because its tag will not match that case.
        case  28: {
          if ("layout/robotcreative_layout_material_sound_pop_pad_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialSoundPopPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_sound_pop_pad is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/robotcreative_layout_material_top_0".equals(tag)) {
            return new RobotcreativeLayoutMaterialTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_material_top is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/robotcreative_layout_screenselect_0".equals(tag)) {
            return new RobotcreativeLayoutScreenselectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_screenselect is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/robotcreative_layout_sidebar_0".equals(tag)) {
            return new RobotcreativeLayoutSidebarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_sidebar is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/robotcreative_layout_sidebar_for_fragment_0".equals(tag)) {
            return new RobotcreativeLayoutSidebarForFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_sidebar_for_fragment is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/robotcreative_layout_sidebar_for_fragment_pad_0".equals(tag)) {
            return new RobotcreativeLayoutSidebarForFragmentPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_sidebar_for_fragment_pad is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/robotcreative_layout_stage_dashboard_0".equals(tag)) {
            return new RobotcreativeLayoutStageDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_layout_stage_dashboard is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/robotcreative_rn_waiting_0".equals(tag)) {
            return new RobotcreativeRnWaitingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_rn_waiting is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/robotcreative_view_cm_keyboard_0".equals(tag)) {
            return new RobotcreativeViewCmKeyboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_cm_keyboard is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/robotcreative_view_cm_keyboard_disc_0".equals(tag)) {
            return new RobotcreativeViewCmKeyboardDiscBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_cm_keyboard_disc is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/robotcreative_view_create_role_0".equals(tag)) {
            return new RobotcreativeViewCreateRoleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_create_role is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/robotcreative_view_fullscreen_bottom_0".equals(tag)) {
            return new RobotcreativeViewFullscreenBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_fullscreen_bottom is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/robotcreative_view_fullscreen_left_0".equals(tag)) {
            return new RobotcreativeViewFullscreenLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_fullscreen_left is invalid. Received: " + tag);
        }
        // Last case. Every case returns or throws, so once a layout is found in the table, control
        // never reaches the return after the switch.
        case  41: {
          if ("layout/robotcreative_view_play_music_0".equals(tag)) {
            return new RobotcreativeViewPlayMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for robotcreative_view_play_music is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning layoutId is not one of the 41 layouts in the
    // table.
    return null;
  }

  /**
   * Variant for a layout given as several root views. A null or empty array returns null before
   * any lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view method, so the same 41 layouts count as known and
    // everything else yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for a known layout. A null tag throws the
      // same RuntimeException as the single-view method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch in this variant. For every input that does not throw, including known
    // layouts with a valid tag, the result is null.
    return null;
  }

  /**
   * Turns a view tag string into its R.layout id, the reverse of the checks in getDataBinder. For
   * example, "layout/robotcreative_view_play_music_0" gives
   * R.layout.robotcreative_view_play_music. A null tag or an unknown string gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initialiser, under the language's
    // class-initialisation rules. The HashMap is therefore filled on the first getLayoutId call,
    // not when this class is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing. Without it, a missing key would make unboxing throw a
    // NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Builds a new one-element list on each call. It holds a fresh instance of the baseAdapters
   * DataBinderMapperImpl, which is a different class from this one despite the shared simple name,
   * and the caller can consult that mapper as well as this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The name of a BR id, as the generated InnerBrLookup gives it: the BR field that holds the id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // getFields returns the public fields of BR, including inherited ones. getInt(null) reads each
    // field as a static int. The first field whose value equals localId supplies the name. The
    // language gives no fixed order for getFields, so if two fields shared a value, either name
    // could be returned.
    for (java.lang.reflect.Field field : BR.class.getFields()) {
      // The try sits inside the loop, so a field that cannot be read is skipped and the loop moves
      // on to the next field instead of ending the search.
      try {
        if (field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException ignored) {
      }
    }
    // Returned when no public BR field holds localId, for example an id that belongs to another
    // package's BR.
    return null;
  }

  /**
   * A nested holder that keeps the tag-to-layout map out of the outer class's static initialiser.
   * The map is built the first time getLayoutId needs it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings tested in getDataBinder, and values are the matching R.layout
     * ids. The capacity of 41 matches the 41 entries, one for each layout in
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(41);

    static {
      // Each key must be character for character the same as the literal in the matching
      // getDataBinder case. If the two differ, getLayoutId and getDataBinder disagree about the
      // same view, and a tag that resolves here is rejected there.
      sKeys.put("layout/robotcreative_activity_material_0", R.layout.robotcreative_activity_material);
      sKeys.put("layout/robotcreative_activity_new_main_0", R.layout.robotcreative_activity_new_main);
      sKeys.put("layout/robotcreative_activity_new_main_for_fragment_0", R.layout.robotcreative_activity_new_main_for_fragment);
      sKeys.put("layout/robotcreative_activity_new_main_landscape_0", R.layout.robotcreative_activity_new_main_landscape);
      sKeys.put("layout/robotcreative_bcm_fragment_0", R.layout.robotcreative_bcm_fragment);
      sKeys.put("layout/robotcreative_item_adapter_change_sound_footer_0", R.layout.robotcreative_item_adapter_change_sound_footer);
      sKeys.put("layout/robotcreative_item_adapter_change_style_0", R.layout.robotcreative_item_adapter_change_style);
      sKeys.put("layout/robotcreative_item_adapter_change_style_footer_0", R.layout.robotcreative_item_adapter_change_style_footer);
      sKeys.put("layout/robotcreative_item_adapter_material_actor_0", R.layout.robotcreative_item_adapter_material_actor);
      sKeys.put("layout/robotcreative_item_adapter_material_background_0", R.layout.robotcreative_item_adapter_material_background);
      sKeys.put("layout/robotcreative_item_adapter_material_left_0", R.layout.robotcreative_item_adapter_material_left);
      sKeys.put("layout/robotcreative_item_adapter_material_loading_0", R.layout.robotcreative_item_adapter_material_loading);
      sKeys.put("layout/robotcreative_item_adapter_material_text_0", R.layout.robotcreative_item_adapter_material_text);
      sKeys.put("layout/robotcreative_item_adapter_material_uplaod_0", R.layout.robotcreative_item_adapter_material_uplaod);
      sKeys.put("layout/robotcreative_item_adapter_theme_detail_0", R.layout.robotcreative_item_adapter_theme_detail);
      sKeys.put("layout/robotcreative_item_edit_background_0", R.layout.robotcreative_item_edit_background);
      sKeys.put("layout/robotcreative_item_edit_empty_0", R.layout.robotcreative_item_edit_empty);
      sKeys.put("layout/robotcreative_item_edit_role_0", R.layout.robotcreative_item_edit_role);
      sKeys.put("layout/robotcreative_item_scene_edit_0", R.layout.robotcreative_item_scene_edit);
      sKeys.put("layout/robotcreative_item_scene_edit_debug_0", R.layout.robotcreative_item_scene_edit_debug);
      sKeys.put("layout/robotcreative_layout_hanshubar_0", R.layout.robotcreative_layout_hanshubar);
      sKeys.put("layout/robotcreative_layout_item_theme_list_0", R.layout.robotcreative_layout_item_theme_list);
      sKeys.put("layout/robotcreative_layout_material_bottom_0", R.layout.robotcreative_layout_material_bottom);
      sKeys.put("layout/robotcreative_layout_material_item_0", R.layout.robotcreative_layout_material_item);
      sKeys.put("layout/robotcreative_layout_material_recorder_0", R.layout.robotcreative_layout_material_recorder);
      sKeys.put("layout/robotcreative_layout_material_sound_0", R.layout.robotcreative_layout_material_sound);
      sKeys.put("layout/robotcreative_layout_material_sound_pop_0", R.layout.robotcreative_layout_material_sound_pop);
      sKeys.put("layout/robotcreative_layout_material_sound_pop_pad_0", R.layout.robotcreative_layout_material_sound_pop_pad);
      sKeys.put("layout/robotcreative_layout_material_top_0", R.layout.robotcreative_layout_material_top);
      sKeys.put("layout/robotcreative_layout_screenselect_0", R.layout.robotcreative_layout_screenselect);
      sKeys.put("layout/robotcreative_layout_sidebar_0", R.layout.robotcreative_layout_sidebar);
      sKeys.put("layout/robotcreative_layout_sidebar_for_fragment_0", R.layout.robotcreative_layout_sidebar_for_fragment);
      sKeys.put("layout/robotcreative_layout_sidebar_for_fragment_pad_0", R.layout.robotcreative_layout_sidebar_for_fragment_pad);
      sKeys.put("layout/robotcreative_layout_stage_dashboard_0", R.layout.robotcreative_layout_stage_dashboard);
      sKeys.put("layout/robotcreative_rn_waiting_0", R.layout.robotcreative_rn_waiting);
      sKeys.put("layout/robotcreative_view_cm_keyboard_0", R.layout.robotcreative_view_cm_keyboard);
      sKeys.put("layout/robotcreative_view_cm_keyboard_disc_0", R.layout.robotcreative_view_cm_keyboard_disc);
      sKeys.put("layout/robotcreative_view_create_role_0", R.layout.robotcreative_view_create_role);
      sKeys.put("layout/robotcreative_view_fullscreen_bottom_0", R.layout.robotcreative_view_fullscreen_bottom);
      sKeys.put("layout/robotcreative_view_fullscreen_left_0", R.layout.robotcreative_view_fullscreen_left);
      // The last entry pairs with local number 41 and case 41. Keeping this list, the
      // SparseIntArray puts and the switch cases in the same order makes it easier to check that
      // no layout is missing from one of them.
      sKeys.put("layout/robotcreative_view_play_music_0", R.layout.robotcreative_view_play_music);
    }
  }
}
