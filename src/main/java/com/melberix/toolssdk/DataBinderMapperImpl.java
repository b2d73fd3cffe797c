/*
 * Maps this module's five data-binding layouts to their binding classes. getDataBinder first turns
 * the Android layout resource id into a local code from 1 to 5 through INTERNAL_LAYOUT_ID_LOOKUP.
 * It then checks the root view's tag against the expected "layout/<name>_0" string before building
 * the binding. getLayoutId does the reverse lookup, from tag string to resource id, through
 * InnerLayoutIdLookup. collectDependencies adds the base adapters mapper to the mappers the
 * framework consults.
 */
package com.melberix.toolssdk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.toolssdk.databinding.ToolsdkActivityIsCutoutBindingImpl;
import com.melberix.toolssdk.databinding.ToolsdkActivityIsPreviewBindingImpl;
import com.melberix.toolssdk.databinding.ToolsdkActivityIsTransformBindingImpl;
import com.melberix.toolssdk.databinding.ToolsdkDialogPermissionFrontTipsBindingImpl;
import com.melberix.toolssdk.databinding.ToolsdkDialogPermissionFrontTipsKnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * id is not one of this module's layouts.
   */
  private static final int LAYOUT_TOOLSDKACTIVITYISCUTOUT = 1;

  private static final int LAYOUT_TOOLSDKACTIVITYISPREVIEW = 2;

  private static final int LAYOUT_TOOLSDKACTIVITYISTRANSFORM = 3;

  private static final int LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPS = 4;

  private static final int LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPSKN = 5;

  /**
   * Keys are R.layout resource ids and values are the local codes; the capacity of 5 matches the
   * five layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolsdk_activity_is_cutout, LAYOUT_TOOLSDKACTIVITYISCUTOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolsdk_activity_is_preview, LAYOUT_TOOLSDKACTIVITYISPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolsdk_activity_is_transform, LAYOUT_TOOLSDKACTIVITYISTRANSFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolsdk_dialog_permission_front_tips, LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolsdk_dialog_permission_front_tips_kn, LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPSKN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.toolsdk_activity_is_preview gives 2, while a layout id from another module
    // gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view from a known layout must carry its layout tag, so a missing tag throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_TOOLSDKACTIVITYISCUTOUT: {
          // The id has matched but the tag names another layout, so a mismatch throws
          // IllegalArgumentException rather than returning null.
          if("layout/toolsdk_activity_is_cutout_0".equals(tag)) {
            return new ToolsdkActivityIsCutoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolsdk_activity_is_cutout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLSDKACTIVITYISPREVIEW: {
          if("layout/toolsdk_activity_is_preview_0".equals(tag)) {
            return new ToolsdkActivityIsPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolsdk_activity_is_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLSDKACTIVITYISTRANSFORM: {
          if("layout/toolsdk_activity_is_transform_0".equals(tag)) {
            return new ToolsdkActivityIsTransformBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolsdk_activity_is_transform is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPS: {
          if("layout/toolsdk_dialog_permission_front_tips_0".equals(tag)) {
            return new ToolsdkDialogPermissionFrontTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolsdk_dialog_permission_front_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLSDKDIALOGPERMISSIONFRONTTIPSKN: {
          if("layout/toolsdk_dialog_permission_front_tips_kn_0".equals(tag)) {
            return new ToolsdkDialogPermissionFrontTipsKnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolsdk_dialog_permission_front_tips_kn is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper does not know the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    // No multi-root case is handled, so a known id with a tagged first view still returns null;
    // only an untagged first view of a known layout throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/toolsdk_activity_is_cutout_0" returns R.layout.toolsdk_activity_is_cutout,
    // and any other string returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No layout of this module declares a variable: BR id 0 is "_all".
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on each call, and it is the only dependency listed.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that the HashMap is built only when getLayoutId first reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/toolsdk_activity_is_cutout_0", R.layout.toolsdk_activity_is_cutout);
      sKeys.put("layout/toolsdk_activity_is_preview_0", R.layout.toolsdk_activity_is_preview);
      sKeys.put("layout/toolsdk_activity_is_transform_0", R.layout.toolsdk_activity_is_transform);
      sKeys.put("layout/toolsdk_dialog_permission_front_tips_0", R.layout.toolsdk_dialog_permission_front_tips);
      sKeys.put("layout/toolsdk_dialog_permission_front_tips_kn_0", R.layout.toolsdk_dialog_permission_front_tips_kn);
    }
  }
}
