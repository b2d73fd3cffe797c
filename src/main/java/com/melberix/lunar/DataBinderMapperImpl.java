/*
 * Turns an inflated layout's root view into its typed binding object for 49 layouts. A layout
 * resource id is first narrowed through a sparse table to a local index from 1 to 49. The root
 * view's tag is then compared against one expected "layout/<name>_0" string, and the concrete
 * binding is built only when they match. Two getDataBinder overloads share that table: one takes a
 * single root view, the other an array of roots and covers only the 14 layouts whose binding
 * classes take a View array. getLayoutId runs the tag match in reverse, convertBrIdToString names
 * bindable property ids, and collectDependencies returns five mappers from other packages. Layouts
 * unknown here yield null or 0.
 */
package com.melberix.lunar;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.databinding.ActivityBcmPhotoCodingBindingImpl;
import com.melberix.lunar.databinding.ActivityHomeWorkBindingImpl;
import com.melberix.lunar.databinding.ActivityNewCourseStepBindingImpl;
import com.melberix.lunar.databinding.CsFragmentPhotoWorkBindingImpl;
import com.melberix.lunar.databinding.CsFragmentQuestionanswerBindingImpl;
import com.melberix.lunar.databinding.CsPhotoWorkNonNewUserGuideViewBindingImpl;
import com.melberix.lunar.databinding.DialogPreStudyCheckBindingImpl;
import com.melberix.lunar.databinding.FragmentAudioControlBindingImpl;
import com.melberix.lunar.databinding.FragmentBoxBindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDetailLiveBeginBindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDetailLiveDelayBindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDetailV2BindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDetailV2HeadLiveBindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDetailV2HeadLiveCountdownBindingImpl;
import com.melberix.lunar.databinding.FragmentCourseDownloadBindingImpl;
import com.melberix.lunar.databinding.FragmentEditAddressBindingImpl;
import com.melberix.lunar.databinding.FragmentOrderDetailBindingImpl;
import com.melberix.lunar.databinding.FragmentTartBindingImpl;
import com.melberix.lunar.databinding.ImPopupVideoBindingImpl;
import com.melberix.lunar.databinding.ItemAdapterChangeSoundFooterBindingImpl;
import com.melberix.lunar.databinding.ItemAdapterChangeStyleFooterBindingImpl;
import com.melberix.lunar.databinding.ItemAdapterMaterialTextBindingImpl;
import com.melberix.lunar.databinding.ItemRunCheckBindingImpl;
import com.melberix.lunar.databinding.ItemRunCheckLineBindingImpl;
import com.melberix.lunar.databinding.ItemRunCheckPermissionBindingImpl;
import com.melberix.lunar.databinding.LayoutBgViewBindingImpl;
import com.melberix.lunar.databinding.LayoutPhotoWorkCommentBindingImpl;
import com.melberix.lunar.databinding.LayoutPhotoWorkTakePictureBindingImpl;
import com.melberix.lunar.databinding.LayoutPhotoWorkTakePicturePadBindingImpl;
import com.melberix.lunar.databinding.LayoutPreviewImageBindingImpl;
import com.melberix.lunar.databinding.LoadCreationErrorBindingImpl;
import com.melberix.lunar.databinding.QRBindingImpl;
import com.melberix.lunar.databinding.RunCheckDataBindingImpl;
import com.melberix.lunar.databinding.ScreenRecordActivityBindingImpl;
import com.melberix.lunar.databinding.SsActivityBindingImpl;
import com.melberix.lunar.databinding.ViewLoadTransitionPageBindingImpl;
import com.melberix.lunar.databinding.ViewNextStepGuideBindingImpl;
import com.melberix.lunar.databinding.ViewPlayMusicBindingImpl;
import com.melberix.lunar.databinding.ViewPythonPartnerCheckPassBindingImpl;
import com.melberix.lunar.databinding.ViewPythonPartnerContactTeacherBindingImpl;
import com.melberix.lunar.databinding.ViewPythonPartnerPromptBindingImpl;
import com.melberix.lunar.databinding.ViewQuestionanswerBindingImpl;
import com.melberix.lunar.databinding.ViewStudyPartnerCheckPassBindingImpl;
import com.melberix.lunar.databinding.ViewStudyPartnerPromptBindingImpl;
import com.melberix.lunar.databinding.ViewUploadAduioPreviewBindingImpl;
import com.melberix.lunar.databinding.ViewUploadFileBindingImpl;
import com.melberix.lunar.databinding.ViewUploadFileGuideBindingImpl;
import com.melberix.lunar.databinding.ViewUploadPicturePreviewBindingImpl;
import com.melberix.lunar.databinding.ViewUploadVideoPreviewBindingImpl;
import com.melberix.lunarb2c.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Both lookup tables are static, so separate instances answer every call
 * identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run 1 through 49 with no gaps, one per layout. 0 stays unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads that as a layout that
   * belongs elsewhere. Adding a layout needs four matching edits: a new unique constant here, a
   * put in the static block below, a case in the getDataBinder switch (and in the array switch if
   * its binding takes a View array), and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYBCMPHOTOCODING = 1;

  private static final int LAYOUT_ACTIVITYHOMEWORK = 2;

  private static final int LAYOUT_ACTIVITYNEWCOURSESTEP = 3;

  /**
   * This index is named after the activity_qr_layout resource, but its case builds QRBindingImpl.
   * The binding class name does not follow the layout name for this one.
   */
  private static final int LAYOUT_ACTIVITYQRLAYOUT = 4;

  /**
   * Likewise, activity_run_check resolves to RunCheckDataBindingImpl rather than to a class named
   * after the layout.
   */
  private static final int LAYOUT_ACTIVITYRUNCHECK = 5;

  private static final int LAYOUT_CSFRAGMENTPHOTOWORK = 6;

  private static final int LAYOUT_CSFRAGMENTQUESTIONANSWER = 7;

  private static final int LAYOUT_CSPHOTOWORKNONNEWUSERGUIDEVIEW = 8;

  private static final int LAYOUT_DIALOGPRESTUDYCHECK = 9;

  private static final int LAYOUT_FRAGMENTAUDIOCONTROL = 10;

  private static final int LAYOUT_FRAGMENTBOX = 11;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILLIVEBEGIN = 12;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILLIVEDELAY = 13;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILV2 = 14;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVE = 15;

  private static final int LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVECOUNTDOWN = 16;

  private static final int LAYOUT_FRAGMENTCOURSEDOWNLOAD = 17;

  private static final int LAYOUT_FRAGMENTEDITADDRESS = 18;

  private static final int LAYOUT_FRAGMENTORDERDETAIL = 19;

  private static final int LAYOUT_FRAGMENTTART = 20;

  private static final int LAYOUT_IMPOPUPVIDEO = 21;

  private static final int LAYOUT_ITEMADAPTERCHANGESOUNDFOOTER = 22;

  private static final int LAYOUT_ITEMADAPTERCHANGESTYLEFOOTER = 23;

  private static final int LAYOUT_ITEMADAPTERMATERIALTEXT = 24;

  private static final int LAYOUT_ITEMRUNCHECK = 25;

  private static final int LAYOUT_ITEMRUNCHECKLINE = 26;

  private static final int LAYOUT_ITEMRUNCHECKPERMISSION = 27;

  private static final int LAYOUT_LAYOUTBGVIEW = 28;

  private static final int LAYOUT_LAYOUTPHOTOWORKCOMMENT = 29;

  /**
   * This is the first of the 14 layouts whose binding constructor takes a View array. Both
   * getDataBinder overloads have a case for each of them.
   */
  private static final int LAYOUT_LAYOUTPHOTOWORKTAKEPICTURE = 30;

  private static final int LAYOUT_LAYOUTPHOTOWORKTAKEPICTUREPAD = 31;

  private static final int LAYOUT_LAYOUTPREVIEWIMAGE = 32;

  private static final int LAYOUT_LOADCREATIONERROR = 33;

  private static final int LAYOUT_SCREENRECORDACTIVITY = 34;

  private static final int LAYOUT_SSACTIVITY = 35;

  /**
   * From here on, most view_ layouts also use the View array constructor. The exceptions are
   * view_play_music (38) and view_questionanswer (42), which are built from a single view only.
   */
  private static final int LAYOUT_VIEWLOADTRANSITIONPAGE = 36;

  private static final int LAYOUT_VIEWNEXTSTEPGUIDE = 37;

  private static final int LAYOUT_VIEWPLAYMUSIC = 38;

  private static final int LAYOUT_VIEWPYTHONPARTNERCHECKPASS = 39;

  private static final int LAYOUT_VIEWPYTHONPARTNERCONTACTTEACHER = 40;

  private static final int LAYOUT_VIEWPYTHONPARTNERPROMPT = 41;

  private static final int LAYOUT_VIEWQUESTIONANSWER = 42;

  private static final int LAYOUT_VIEWSTUDYPARTNERCHECKPASS = 43;

  private static final int LAYOUT_VIEWSTUDYPARTNERPROMPT = 44;

  /**
   * The "aduio" spelling is part of the resource name, the tag strings and the class name. It must
   * read the same in every place, or the tag comparison fails for this layout.
   */
  private static final int LAYOUT_VIEWUPLOADADUIOPREVIEW = 45;

  private static final int LAYOUT_VIEWUPLOADFILE = 46;

  private static final int LAYOUT_VIEWUPLOADFILEGUIDE = 47;

  private static final int LAYOUT_VIEWUPLOADPICTUREPREVIEW = 48;

  /**
   * This is the highest index. It equals the number of layouts and the initial capacity given to
   * both tables that hold layout entries.
   */
  private static final int LAYOUT_VIEWUPLOADVIDEOPREVIEW = 49;

  /**
   * Maps R.layout resource ids to local indices. Its capacity of 49 holds every entry put below
   * without growing. Class initialisation fills it before any method of this class can read it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(49);

  static {
    // Each put pairs one resource id with its constant. If a resource id appeared twice, the later
    // put would replace the earlier pairing, and the first layout would no longer resolve to its
    // own index.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bcm_photo_coding, LAYOUT_ACTIVITYBCMPHOTOCODING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_work, LAYOUT_ACTIVITYHOMEWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_course_step, LAYOUT_ACTIVITYNEWCOURSESTEP);
    // activity_qr_layout is paired with index 4, whose case below builds QRBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_layout, LAYOUT_ACTIVITYQRLAYOUT);
    // activity_run_check is paired with index 5, whose case builds RunCheckDataBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_run_check, LAYOUT_ACTIVITYRUNCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cs_fragment_photo_work, LAYOUT_CSFRAGMENTPHOTOWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cs_fragment_questionanswer, LAYOUT_CSFRAGMENTQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cs_photo_work_non_new_user_guide_view, LAYOUT_CSPHOTOWORKNONNEWUSERGUIDEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pre_study_check, LAYOUT_DIALOGPRESTUDYCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_control, LAYOUT_FRAGMENTAUDIOCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_box, LAYOUT_FRAGMENTBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_live_begin, LAYOUT_FRAGMENTCOURSEDETAILLIVEBEGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_live_delay, LAYOUT_FRAGMENTCOURSEDETAILLIVEDELAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_v2, LAYOUT_FRAGMENTCOURSEDETAILV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_v2_head_live, LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_detail_v2_head_live_countdown, LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVECOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_download, LAYOUT_FRAGMENTCOURSEDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_address, LAYOUT_FRAGMENTEDITADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_detail, LAYOUT_FRAGMENTORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tart, LAYOUT_FRAGMENTTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.im_popup_video, LAYOUT_IMPOPUPVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_adapter_change_sound_footer, LAYOUT_ITEMADAPTERCHANGESOUNDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_adapter_change_style_footer, LAYOUT_ITEMADAPTERCHANGESTYLEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_adapter_material_text, LAYOUT_ITEMADAPTERMATERIALTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_run_check, LAYOUT_ITEMRUNCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_run_check_line, LAYOUT_ITEMRUNCHECKLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_run_check_permission, LAYOUT_ITEMRUNCHECKPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bg_view, LAYOUT_LAYOUTBGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_photo_work_comment, LAYOUT_LAYOUTPHOTOWORKCOMMENT);
    // This layout and the pad variant on the next line are the two non-view_ layouts served by
    // both overloads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_photo_work_take_picture, LAYOUT_LAYOUTPHOTOWORKTAKEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_photo_work_take_picture_pad, LAYOUT_LAYOUTPHOTOWORKTAKEPICTUREPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_preview_image, LAYOUT_LAYOUTPREVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.load_creation_error, LAYOUT_LOADCREATIONERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_record_activity, LAYOUT_SCREENRECORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ss_activity, LAYOUT_SSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_load_transition_page, LAYOUT_VIEWLOADTRANSITIONPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_next_step_guide, LAYOUT_VIEWNEXTSTEPGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_play_music, LAYOUT_VIEWPLAYMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_python_partner_check_pass, LAYOUT_VIEWPYTHONPARTNERCHECKPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_python_partner_contact_teacher, LAYOUT_VIEWPYTHONPARTNERCONTACTTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_python_partner_prompt, LAYOUT_VIEWPYTHONPARTNERPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_questionanswer, LAYOUT_VIEWQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_study_partner_check_pass, LAYOUT_VIEWSTUDYPARTNERCHECKPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_study_partner_prompt, LAYOUT_VIEWSTUDYPARTNERPROMPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upload_aduio_preview, LAYOUT_VIEWUPLOADADUIOPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upload_file, LAYOUT_VIEWUPLOADFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upload_file_guide, LAYOUT_VIEWUPLOADFILEGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upload_picture_preview, LAYOUT_VIEWUPLOADPICTUREPREVIEW);
    // This is the 49th put, so the table holds exactly as many entries as its constructor
    // capacity.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upload_video_preview, LAYOUT_VIEWUPLOADVIDEOPREVIEW);
  }

  /**
   * Single-root path. Example: R.layout.fragment_box looks up to 11. A root tag of
   * "layout/fragment_box_0" returns a FragmentBoxBindingImpl; "layout/fragment_box_1" throws
   * IllegalArgumentException. A resource id missing from the table looks up to 0, and the method
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key gives 0 rather than an exception, which is why every constant is at least 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts known here pass this test. Other resource ids go straight to the final null
    // without the tag being read, so an untagged view from another layout does not throw in this
    // method.
    if(localizedLayoutId > 0) {
      // getTag returns Object, and each case compares it as a String. A tag of any other type
      // never matches and ends in that case's IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        // For a layout known here, a missing tag is treated as an error, not a miss. The caller
        // gets a RuntimeException instead of null.
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: a matching tag builds the binding, and anything else throws
      // with the received tag in the message. Because each case returns or throws, none falls
      // through to the next. All 49 indices have a case, so a positive index never reaches the
      // null at the end.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBCMPHOTOCODING: {
          // equals is called on the string literal, so the comparison cannot itself throw for any
          // tag value. A null tag was already rejected above.
          if ("layout/activity_bcm_photo_coding_0".equals(tag)) {
            // The component argument is handed to the binding constructor unchanged; this method
            // does not inspect it.
            return new ActivityBcmPhotoCodingBindingImpl(component, view);
          }
          // The message names the expected layout and echoes the actual tag. This exposes a root
          // view inflated from a different layout than the resource id passed in.
          throw new IllegalArgumentException("The tag for activity_bcm_photo_coding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEWORK: {
          if ("layout/activity_home_work_0".equals(tag)) {
            return new ActivityHomeWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_work is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWCOURSESTEP: {
          if ("layout/activity_new_course_step_0".equals(tag)) {
            return new ActivityNewCourseStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_course_step is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQRLAYOUT: {
          if ("layout/activity_qr_layout_0".equals(tag)) {
            // The tag still uses the layout name activity_qr_layout, even though the class built
            // is QRBindingImpl.
            return new QRBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRUNCHECK: {
          if ("layout/activity_run_check_0".equals(tag)) {
            // activity_run_check resolves to RunCheckDataBindingImpl in the same way: the tag
            // follows the layout, the class does not.
            return new RunCheckDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_run_check is invalid. Received: " + tag);
        }
        case  LAYOUT_CSFRAGMENTPHOTOWORK: {
          if ("layout/cs_fragment_photo_work_0".equals(tag)) {
            return new CsFragmentPhotoWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cs_fragment_photo_work is invalid. Received: " + tag);
        }
        case  LAYOUT_CSFRAGMENTQUESTIONANSWER: {
          if ("layout/cs_fragment_questionanswer_0".equals(tag)) {
            return new CsFragmentQuestionanswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cs_fragment_questionanswer is invalid. Received: " + tag);
        }
        case  LAYOUT_CSPHOTOWORKNONNEWUSERGUIDEVIEW: {
          if ("layout/cs_photo_work_non_new_user_guide_view_0".equals(tag)) {
            return new CsPhotoWorkNonNewUserGuideViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cs_photo_work_non_new_user_guide_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRESTUDYCHECK: {
          if ("layout/dialog_pre_study_check_0".equals(tag)) {
            return new DialogPreStudyCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pre_study_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOCONTROL: {
          if ("layout/fragment_audio_control_0".equals(tag)) {
            return new FragmentAudioControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOX: {
          if ("layout/fragment_box_0".equals(tag)) {
            // This is the worked example above: index 11 with tag "layout/fragment_box_0" lands
            // here.
            return new FragmentBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_box is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDETAILLIVEBEGIN: {
          if ("layout/fragment_course_detail_live_begin_0".equals(tag)) {
            return new FragmentCourseDetailLiveBeginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_detail_live_begin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDETAILLIVEDELAY: {
          if ("layout/fragment_course_detail_live_delay_0".equals(tag)) {
            return new FragmentCourseDetailLiveDelayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_detail_live_delay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDETAILV2: {
          if ("layout/fragment_course_detail_v2_0".equals(tag)) {
            return new FragmentCourseDetailV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_detail_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVE: {
          if ("layout/fragment_course_detail_v2_head_live_0".equals(tag)) {
            return new FragmentCourseDetailV2HeadLiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_detail_v2_head_live is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDETAILV2HEADLIVECOUNTDOWN: {
          if ("layout/fragment_course_detail_v2_head_live_countdown_0".equals(tag)) {
            return new FragmentCourseDetailV2HeadLiveCountdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_detail_v2_head_live_countdown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEDOWNLOAD: {
          if ("layout/fragment_course_download_0".equals(tag)) {
            return new FragmentCourseDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_download is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITADDRESS: {
          if ("layout/fragment_edit_address_0".equals(tag)) {
            return new FragmentEditAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_address is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERDETAIL: {
          if ("layout/fragment_order_detail_0".equals(tag)) {
            return new FragmentOrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTART: {
          if ("layout/fragment_tart_0".equals(tag)) {
            return new FragmentTartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tart is invalid. Received: " + tag);
        }
        case  LAYOUT_IMPOPUPVIDEO: {
          if ("layout/im_popup_video_0".equals(tag)) {
            return new ImPopupVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for im_popup_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADAPTERCHANGESOUNDFOOTER: {
          if ("layout/item_adapter_change_sound_footer_0".equals(tag)) {
            return new ItemAdapterChangeSoundFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_adapter_change_sound_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADAPTERCHANGESTYLEFOOTER: {
          if ("layout/item_adapter_change_style_footer_0".equals(tag)) {
            return new ItemAdapterChangeStyleFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_adapter_change_style_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMADAPTERMATERIALTEXT: {
          if ("layout/item_adapter_material_text_0".equals(tag)) {
            return new ItemAdapterMaterialTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_adapter_material_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRUNCHECK: {
          if ("layout/item_run_check_0".equals(tag)) {
            return new ItemRunCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_run_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRUNCHECKLINE: {
          if ("layout/item_run_check_line_0".equals(tag)) {
            return new ItemRunCheckLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_run_check_line is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRUNCHECKPERMISSION: {
          if ("layout/item_run_check_permission_0".equals(tag)) {
            return new ItemRunCheckPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_run_check_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBGVIEW: {
          if ("layout/layout_bg_view_0".equals(tag)) {
            return new LayoutBgViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bg_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPHOTOWORKCOMMENT: {
          if ("layout/layout_photo_work_comment_0".equals(tag)) {
            return new LayoutPhotoWorkCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_photo_work_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPHOTOWORKTAKEPICTURE: {
          if ("layout/layout_photo_work_take_picture_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single root is wrapped in a
            // one-element array. The array overload below builds the same class directly from the
            // caller's array.
            return new LayoutPhotoWorkTakePictureBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_photo_work_take_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPHOTOWORKTAKEPICTUREPAD: {
          if ("layout/layout_photo_work_take_picture_pad_0".equals(tag)) {
            // The pad variant is wrapped the same way and also has a case in the array overload.
            return new LayoutPhotoWorkTakePicturePadBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_photo_work_take_picture_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPREVIEWIMAGE: {
          if ("layout/layout_preview_image_0".equals(tag)) {
            return new LayoutPreviewImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_preview_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADCREATIONERROR: {
          if ("layout/load_creation_error_0".equals(tag)) {
            return new LoadCreationErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for load_creation_error is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENRECORDACTIVITY: {
          if ("layout/screen_record_activity_0".equals(tag)) {
            return new ScreenRecordActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for screen_record_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SSACTIVITY: {
          if ("layout/ss_activity_0".equals(tag)) {
            return new SsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ss_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADTRANSITIONPAGE: {
          if ("layout/view_load_transition_page_0".equals(tag)) {
            // Same wrapping as for the photo-work layouts. view_load_transition_page is also
            // handled by the array overload.
            return new ViewLoadTransitionPageBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_load_transition_page is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEXTSTEPGUIDE: {
          if ("layout/view_next_step_guide_0".equals(tag)) {
            // The binding for view_next_step_guide is built from a one-element array here and from
            // the caller's full array in the other overload.
            return new ViewNextStepGuideBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_next_step_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPLAYMUSIC: {
          if ("layout/view_play_music_0".equals(tag)) {
            // view_play_music is built from a single View, so it has no case in the array
            // overload. An array request for it returns null there.
            return new ViewPlayMusicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_play_music is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERCHECKPASS: {
          if ("layout/view_python_partner_check_pass_0".equals(tag)) {
            // Each of the partner prompt and check-pass bindings from here to index 44 takes the
            // array form except view_questionanswer at 42.
            return new ViewPythonPartnerCheckPassBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_python_partner_check_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERCONTACTTEACHER: {
          if ("layout/view_python_partner_contact_teacher_0".equals(tag)) {
            return new ViewPythonPartnerContactTeacherBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_python_partner_contact_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERPROMPT: {
          if ("layout/view_python_partner_prompt_0".equals(tag)) {
            return new ViewPythonPartnerPromptBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_python_partner_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWQUESTIONANSWER: {
          if ("layout/view_questionanswer_0".equals(tag)) {
            // view_questionanswer also has only the single-view form, with no array case.
            return new ViewQuestionanswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_questionanswer is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUDYPARTNERCHECKPASS: {
          if ("layout/view_study_partner_check_pass_0".equals(tag)) {
            return new ViewStudyPartnerCheckPassBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_study_partner_check_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUDYPARTNERPROMPT: {
          if ("layout/view_study_partner_prompt_0".equals(tag)) {
            return new ViewStudyPartnerPromptBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_study_partner_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADADUIOPREVIEW: {
          if ("layout/view_upload_aduio_preview_0".equals(tag)) {
            // The tag literal keeps the same "aduio" spelling as the resource, so it matches the
            // string the root carries.
            return new ViewUploadAduioPreviewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_upload_aduio_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADFILE: {
          if ("layout/view_upload_file_0".equals(tag)) {
            // The upload views from 46 to 49 all wrap the root, as their bindings take a View
            // array.
            return new ViewUploadFileBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_upload_file is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADFILEGUIDE: {
          if ("layout/view_upload_file_guide_0".equals(tag)) {
            return new ViewUploadFileGuideBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_upload_file_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADPICTUREPREVIEW: {
          if ("layout/view_upload_picture_preview_0".equals(tag)) {
            return new ViewUploadPicturePreviewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_upload_picture_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADVIDEOPREVIEW: {
          if ("layout/view_upload_video_preview_0".equals(tag)) {
            // This is the last case; every index from 1 to 49 is covered by this switch.
            return new ViewUploadVideoPreviewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_upload_video_preview is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, meaning the layout is
    // not one of this class's 49.
    return null;
  }

  /**
   * Multi-root path. Only the 14 layouts whose binding classes take a View array have cases. Any
   * other known layout passes the tag null check and then returns null, because its index matches
   * no case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, so the array itself cannot cause
    // an index or null-pointer exception.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same table as the single-view overload, so the indices and constants mean the
    // same thing in both switches.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read. The remaining views are passed to the binding
      // constructor without being examined here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // This throws for any known layout with an untagged first root, including the 35 layouts
        // that have no case below.
        throw new RuntimeException("view must have a tag");
      }
      // The 14 cases match exactly the single-view cases that wrap their view in an array, so both
      // overloads build the same classes for these layouts.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTPHOTOWORKTAKEPICTURE: {
          if ("layout/layout_photo_work_take_picture_0".equals(tag)) {
            // The caller's array is passed on as is; the single-view path passes new View[]{view}
            // for this same layout.
            return new LayoutPhotoWorkTakePictureBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_photo_work_take_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPHOTOWORKTAKEPICTUREPAD: {
          if ("layout/layout_photo_work_take_picture_pad_0".equals(tag)) {
            // Same pattern as above: the tag is checked on views[0], and the whole array goes to
            // the binding.
            return new LayoutPhotoWorkTakePicturePadBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_photo_work_take_picture_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADTRANSITIONPAGE: {
          if ("layout/view_load_transition_page_0".equals(tag)) {
            // The binding for view_load_transition_page receives every root in the array, not just
            // the first.
            return new ViewLoadTransitionPageBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_load_transition_page is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEXTSTEPGUIDE: {
          if ("layout/view_next_step_guide_0".equals(tag)) {
            return new ViewNextStepGuideBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_next_step_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERCHECKPASS: {
          if ("layout/view_python_partner_check_pass_0".equals(tag)) {
            // The python-partner bindings at indices 39 to 41 each have a case here because their
            // constructors take View arrays.
            return new ViewPythonPartnerCheckPassBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_python_partner_check_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERCONTACTTEACHER: {
          if ("layout/view_python_partner_contact_teacher_0".equals(tag)) {
            return new ViewPythonPartnerContactTeacherBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_python_partner_contact_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPYTHONPARTNERPROMPT: {
          if ("layout/view_python_partner_prompt_0".equals(tag)) {
            return new ViewPythonPartnerPromptBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_python_partner_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUDYPARTNERCHECKPASS: {
          if ("layout/view_study_partner_check_pass_0".equals(tag)) {
            // The study-partner bindings at 43 and 44 follow the same array form.
            return new ViewStudyPartnerCheckPassBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_study_partner_check_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUDYPARTNERPROMPT: {
          if ("layout/view_study_partner_prompt_0".equals(tag)) {
            return new ViewStudyPartnerPromptBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_study_partner_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADADUIOPREVIEW: {
          if ("layout/view_upload_aduio_preview_0".equals(tag)) {
            // The "aduio" spelling must match the resource and the single-view case, or this tag
            // test throws.
            return new ViewUploadAduioPreviewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_upload_aduio_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADFILE: {
          if ("layout/view_upload_file_0".equals(tag)) {
            // Upload file and its guide at 46 and 47 both accept the full array.
            return new ViewUploadFileBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_upload_file is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADFILEGUIDE: {
          if ("layout/view_upload_file_guide_0".equals(tag)) {
            return new ViewUploadFileGuideBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_upload_file_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADPICTUREPREVIEW: {
          if ("layout/view_upload_picture_preview_0".equals(tag)) {
            // Picture preview uses the array constructor like the video preview that follows.
            return new ViewUploadPicturePreviewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_upload_picture_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPLOADVIDEOPREVIEW: {
          if ("layout/view_upload_video_preview_0".equals(tag)) {
            // This is the last array case; index 49 is the highest in the table.
            return new ViewUploadVideoPreviewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for view_upload_video_preview is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layouts and for known ones built from a single View. For example,
    // R.layout.fragment_box gives index 11, matches no case and ends here after its tag has only
    // been checked for null.
    return null;
  }

  /**
   * Runs the tag match in reverse, turning a root view's tag string back into its R.layout id.
   * Example: "layout/fragment_box_0" gives R.layout.fragment_box, while "layout/fragment_box_1" or
   * any unlisted string gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gets 0, the same answer as an unknown tag, without touching the map.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static initialiser, so its 49
    // entries are built only once this line is first reached.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null test, so an unknown tag yields 0 rather than a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable property id to its name. Example: 37 gives "vm" and 0 gives "_all". An id not
   * in the table, such as 2, gives null, because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns five mappers from other packages, each created anew on every call. Layouts from those
   * packages are resolved by them, not by the tables in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five adds below, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    // The first entry is the androidx data binding library's baseAdapters mapper. The other four
    // come from other packages.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.melberix.cupermissions.DataBinderMapperImpl());
    result.add(new com.melberix.creativecenter.DataBinderMapperImpl());
    result.add(new com.melberix.toolssdk.DataBinderMapperImpl());
    result.add(new com.dranorel.creativecenter.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its map is built on the first access to sKeys, which happens only inside
   * getLayoutId, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keyed by the exact tag string each layout's root carries, and valued by the R.layout id. The
     * same strings appear as literals in both getDataBinder switches and must stay identical to
     * them.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(49);

    static {
      // Each key is "layout/" plus the resource name plus "_0", the same pattern the getDataBinder
      // cases compare against.
      sKeys.put("layout/activity_bcm_photo_coding_0", R.layout.activity_bcm_photo_coding);
      sKeys.put("layout/activity_home_work_0", R.layout.activity_home_work);
      sKeys.put("layout/activity_new_course_step_0", R.layout.activity_new_course_step);
      sKeys.put("layout/activity_qr_layout_0", R.layout.activity_qr_layout);
      sKeys.put("layout/activity_run_check_0", R.layout.activity_run_check);
      sKeys.put("layout/cs_fragment_photo_work_0", R.layout.cs_fragment_photo_work);
      sKeys.put("layout/cs_fragment_questionanswer_0", R.layout.cs_fragment_questionanswer);
      sKeys.put("layout/cs_photo_work_non_new_user_guide_view_0", R.layout.cs_photo_work_non_new_user_guide_view);
      sKeys.put("layout/dialog_pre_study_check_0", R.layout.dialog_pre_study_check);
      sKeys.put("layout/fragment_audio_control_0", R.layout.fragment_audio_control);
      sKeys.put("layout/fragment_box_0", R.layout.fragment_box);
      sKeys.put("layout/fragment_course_detail_live_begin_0", R.layout.fragment_course_detail_live_begin);
      sKeys.put("layout/fragment_course_detail_live_delay_0", R.layout.fragment_course_detail_live_delay);
      sKeys.put("layout/fragment_course_detail_v2_0", R.layout.fragment_course_detail_v2);
      sKeys.put("layout/fragment_course_detail_v2_head_live_0", R.layout.fragment_course_detail_v2_head_live);
      sKeys.put("layout/fragment_course_detail_v2_head_live_countdown_0", R.layout.fragment_course_detail_v2_head_live_countdown);
      sKeys.put("layout/fragment_course_download_0", R.layout.fragment_course_download);
      sKeys.put("layout/fragment_edit_address_0", R.layout.fragment_edit_address);
      sKeys.put("layout/fragment_order_detail_0", R.layout.fragment_order_detail);
      sKeys.put("layout/fragment_tart_0", R.layout.fragment_tart);
      sKeys.put("layout/im_popup_video_0", R.layout.im_popup_video);
      sKeys.put("layout/item_adapter_change_sound_footer_0", R.layout.item_adapter_change_sound_footer);
      sKeys.put("layout/item_adapter_change_style_footer_0", R.layout.item_adapter_change_style_footer);
      sKeys.put("layout/item_adapter_material_text_0", R.layout.item_adapter_material_text);
      sKeys.put("layout/item_run_check_0", R.layout.item_run_check);
      sKeys.put("layout/item_run_check_line_0", R.layout.item_run_check_line);
      sKeys.put("layout/item_run_check_permission_0", R.layout.item_run_check_permission);
      sKeys.put("layout/layout_bg_view_0", R.layout.layout_bg_view);
      sKeys.put("layout/layout_photo_work_comment_0", R.layout.layout_photo_work_comment);
      sKeys.put("layout/layout_photo_work_take_picture_0", R.layout.layout_photo_work_take_picture);
      sKeys.put("layout/layout_photo_work_take_picture_pad_0", R.layout.layout_photo_work_take_picture_pad);
      sKeys.put("layout/layout_preview_image_0", R.layout.layout_preview_image);
      sKeys.put("layout/load_creation_error_0", R.layout.load_creation_error);
      sKeys.put("layout/screen_record_activity_0", R.layout.screen_record_activity);
      sKeys.put("layout/ss_activity_0", R.layout.ss_activity);
      sKeys.put("layout/view_load_transition_page_0", R.layout.view_load_transition_page);
      sKeys.put("layout/view_next_step_guide_0", R.layout.view_next_step_guide);
      sKeys.put("layout/view_play_music_0", R.layout.view_play_music);
      sKeys.put("layout/view_python_partner_check_pass_0", R.layout.view_python_partner_check_pass);
      sKeys.put("layout/view_python_partner_contact_teacher_0", R.layout.view_python_partner_contact_teacher);
      sKeys.put("layout/view_python_partner_prompt_0", R.layout.view_python_partner_prompt);
      sKeys.put("layout/view_questionanswer_0", R.layout.view_questionanswer);
      sKeys.put("layout/view_study_partner_check_pass_0", R.layout.view_study_partner_check_pass);
      sKeys.put("layout/view_study_partner_prompt_0", R.layout.view_study_partner_prompt);
      // The key keeps the "aduio" spelling, so a tag copied from the resource name resolves here.
      sKeys.put("layout/view_upload_aduio_preview_0", R.layout.view_upload_aduio_preview);
      sKeys.put("layout/view_upload_file_0", R.layout.view_upload_file);
      sKeys.put("layout/view_upload_file_guide_0", R.layout.view_upload_file_guide);
      sKeys.put("layout/view_upload_picture_preview_0", R.layout.view_upload_picture_preview);
      // This is the 49th entry, matching the map's initial capacity and the size of the id table
      // above.
      sKeys.put("layout/view_upload_video_preview_0", R.layout.view_upload_video_preview);
    }
  }

  /**
   * Holder for property-id names, built lazily on the first call to convertBrIdToString, in the
   * same way as InnerLayoutIdLookup.
   */
  private static class InnerBrLookup {
    /**
     * A SparseArray keeps the int keys unboxed, and its capacity of 7 equals the seven names put
     * below. The keys are sparse (0, 1, 6, 9, 17, 21, 37), so ids in between have no name here.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(7);

    static {
      // Id 0 is paired with "_all", the lowest key in the table.
      sKeys.put(0, "_all");
      sKeys.put(1, "QRVM");
      sKeys.put(6, "constant");
      sKeys.put(9, "data");
      sKeys.put(17, "isSelect");
      sKeys.put(21, "name");
      // This is the highest id in the table; convertBrIdToString returns null for any larger id.
      sKeys.put(37, "vm");
    }
  }
}
