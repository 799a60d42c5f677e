/*
 * Maps this module's data-bound layouts to their binding classes for the data binding library. A
 * layout resource ID is first turned into a small local index through INTERNAL_LAYOUT_ID_LOOKUP. A
 * switch on that index then checks the root view's tag and builds the matching binding.
 * InnerLayoutIdLookup maps tags back to resource IDs, and InnerBrLookup maps bindable property IDs
 * to their names. collectDependencies returns the mappers of the other libraries and modules that
 * the library uses alongside this one.
 */
package com.telnevio.weldefen.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnevio.weldefen.main.databinding.DialogMoreBindingImpl;
import com.telnevio.weldefen.main.databinding.FragmentBookMeetingBindingImpl;
import com.telnevio.weldefen.main.databinding.FragmentVideoConfBindingImpl;
import com.telnevio.weldefen.main.databinding.FragmentVideoConfListBindingImpl;
import com.telnevio.weldefen.main.databinding.HilLayoutSyncSystemCalendarBindingImpl;
import com.telnevio.weldefen.main.databinding.ItemConfMoreBindingImpl;
import com.telnevio.weldefen.main.databinding.ItemEmojiReplyBindingImpl;
import com.telnevio.weldefen.main.databinding.ItemMorePopupBindingImpl;
import com.telnevio.weldefen.main.databinding.ItemSubtitleBindingImpl;
import com.telnevio.weldefen.main.databinding.LayoutEmojiReplyPopupWindowBindingImpl;
import com.telnevio.weldefen.main.databinding.LayoutResolutionBindingImpl;
import com.telnevio.weldefen.main.databinding.LayoutVideoConfFloatingViewBindingImpl;
import com.telnevio.weldefen.main.databinding.LayoutVisitorHomeTitleBindingImpl;
import com.telnevio.weldefen.main.databinding.PageConferenceDetailBindingImpl;
import com.telnevio.weldefen.main.databinding.PageVisitorHomeBindingImpl;
import com.telnevio.weldefen.main.databinding.TmtLayoutSingleMemberInMeetingInviteBindingImpl;
import com.telnevio.weldefen.main.databinding.TmtLayoutWaitingRoomSwitchBindingImpl;
import com.telnevio.weldefen.main.databinding.ViewChatroomBottomBarBindingImpl;
import com.telnevio.weldefen.main.databinding.ViewInMorePopupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every layout handled here appears in four places that must stay in step: a LAYOUT_ constant, an
 * INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case in getDataBinder, and a tag entry in
 * InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of this module's layouts".
   */
  private static final int LAYOUT_DIALOGMORE = 1;

  private static final int LAYOUT_FRAGMENTBOOKMEETING = 2;

  private static final int LAYOUT_FRAGMENTVIDEOCONF = 3;

  private static final int LAYOUT_FRAGMENTVIDEOCONFLIST = 4;

  private static final int LAYOUT_HILLAYOUTSYNCSYSTEMCALENDAR = 5;

  private static final int LAYOUT_ITEMCONFMORE = 6;

  private static final int LAYOUT_ITEMEMOJIREPLY = 7;

  private static final int LAYOUT_ITEMMOREPOPUP = 8;

  private static final int LAYOUT_ITEMSUBTITLE = 9;

  private static final int LAYOUT_LAYOUTEMOJIREPLYPOPUPWINDOW = 10;

  private static final int LAYOUT_LAYOUTRESOLUTION = 11;

  private static final int LAYOUT_LAYOUTVIDEOCONFFLOATINGVIEW = 12;

  private static final int LAYOUT_LAYOUTVISITORHOMETITLE = 13;

  private static final int LAYOUT_PAGECONFERENCEDETAIL = 14;

  private static final int LAYOUT_PAGEVISITORHOME = 15;

  private static final int LAYOUT_TMTLAYOUTSINGLEMEMBERINMEETINGINVITE = 16;

  private static final int LAYOUT_TMTLAYOUTWAITINGROOMSWITCH = 17;

  private static final int LAYOUT_VIEWCHATROOMBOTTOMBAR = 18;

  /**
   * The highest index, 19, is also the number of layouts, which matches the capacity of 19 given
   * to both lookup tables.
   */
  private static final int LAYOUT_VIEWINMOREPOPUP = 19;

  /**
   * Keys are R.layout resource IDs and values are the LAYOUT_ indices above; the capacity of 19
   * equals the number of entries, so the array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // The table is filled once when the class is initialised and is only read after that.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_more, LAYOUT_DIALOGMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_book_meeting, LAYOUT_FRAGMENTBOOKMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_conf, LAYOUT_FRAGMENTVIDEOCONF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_conf_list, LAYOUT_FRAGMENTVIDEOCONFLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hil_layout_sync_system_calendar, LAYOUT_HILLAYOUTSYNCSYSTEMCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_conf_more, LAYOUT_ITEMCONFMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_emoji_reply, LAYOUT_ITEMEMOJIREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_popup, LAYOUT_ITEMMOREPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_subtitle, LAYOUT_ITEMSUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_emoji_reply_popup_window, LAYOUT_LAYOUTEMOJIREPLYPOPUPWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_resolution, LAYOUT_LAYOUTRESOLUTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_conf_floating_view, LAYOUT_LAYOUTVIDEOCONFFLOATINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_visitor_home_title, LAYOUT_LAYOUTVISITORHOMETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_conference_detail, LAYOUT_PAGECONFERENCEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_visitor_home, LAYOUT_PAGEVISITORHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tmt_layout_single_member_in_meeting_invite, LAYOUT_TMTLAYOUTSINGLEMEMBERINMEETINGINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tmt_layout_waiting_room_switch, LAYOUT_TMTLAYOUTWAITINGROOMSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_chatroom_bottom_bar, LAYOUT_VIEWCHATROOMBOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_in_more_popup, LAYOUT_VIEWINMOREPOPUP);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 26 equals the number of mappers added below, and a new list of new mapper
    // instances is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(26);
    // Each entry covers the layouts and bindable IDs of one other library or module, which this
    // mapper does not handle itself.
    result.add(new android.carbs.cn.library.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bigkoo.pickerview.DataBinderMapperImpl());
    result.add(new com.contrarywind.view.DataBinderMapperImpl());
    result.add(new com.cpiz.android.bubbleview.DataBinderMapperImpl());
    result.add(new com.github.chrisbanes.photoview.DataBinderMapperImpl());
    result.add(new com.weldefen.teameet.beauty.DataBinderMapperImpl());
    result.add(new com.weldefen.teameet.beauty_api.DataBinderMapperImpl());
    result.add(new com.weldefen.teameet.virtual_bg.DataBinderMapperImpl());
    result.add(new com.weldefen.teameet.virtual_bg_api.DataBinderMapperImpl());
    result.add(new com.ellevik.design.style.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.analytics.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.analytics.feature.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.googlepay.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.pay.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.preview_api.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.resources.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.thirdpartauth.DataBinderMapperImpl());
    result.add(new com.zendanex.sdk.DataBinderMapperImpl());
    result.add(new com.norvera.android.zoomlayout.DataBinderMapperImpl());
    result.add(new com.telnevio.common.useragreement.DataBinderMapperImpl());
    result.add(new com.telnevio.core.DataBinderMapperImpl());
    result.add(new com.telnevio.core2.DataBinderMapperImpl());
    result.add(new com.wynsbin.vciv.DataBinderMapperImpl());
    result.add(new com.yanzhenjie.permission.DataBinderMapperImpl());
    result.add(new me.relex.circleindicator.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_subtitle looks up to 9, and a view tagged "layout/item_subtitle_0"
    // then yields an ItemSubtitleBindingImpl. A layout ID from any other module looks up to 0 and
    // falls through to the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a layout this module owns, a view with no tag is an error and throws, rather than
      // giving a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the layout's path with the suffix _0. Any other
      // non-null tag throws an IllegalArgumentException that names both the layout and the tag it
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGMORE: {
          if("layout/dialog_more_0".equals(tag)) {
            return new DialogMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_more is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKMEETING: {
          if("layout/fragment_book_meeting_0".equals(tag)) {
            return new FragmentBookMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_book_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOCONF: {
          if("layout/fragment_video_conf_0".equals(tag)) {
            return new FragmentVideoConfBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_conf is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOCONFLIST: {
          if("layout/fragment_video_conf_list_0".equals(tag)) {
            return new FragmentVideoConfListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_conf_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HILLAYOUTSYNCSYSTEMCALENDAR: {
          if("layout/hil_layout_sync_system_calendar_0".equals(tag)) {
            return new HilLayoutSyncSystemCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hil_layout_sync_system_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONFMORE: {
          if("layout/item_conf_more_0".equals(tag)) {
            return new ItemConfMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_conf_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMOJIREPLY: {
          if("layout/item_emoji_reply_0".equals(tag)) {
            return new ItemEmojiReplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_emoji_reply is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOREPOPUP: {
          if("layout/item_more_popup_0".equals(tag)) {
            return new ItemMorePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_more_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUBTITLE: {
          if("layout/item_subtitle_0".equals(tag)) {
            return new ItemSubtitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_subtitle is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMOJIREPLYPOPUPWINDOW: {
          if("layout/layout_emoji_reply_popup_window_0".equals(tag)) {
            return new LayoutEmojiReplyPopupWindowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_emoji_reply_popup_window is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTRESOLUTION: {
          if("layout/layout_resolution_0".equals(tag)) {
            return new LayoutResolutionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_resolution is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEOCONFFLOATINGVIEW: {
          if("layout/layout_video_conf_floating_view_0".equals(tag)) {
            return new LayoutVideoConfFloatingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_conf_floating_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVISITORHOMETITLE: {
          if("layout/layout_visitor_home_title_0".equals(tag)) {
            return new LayoutVisitorHomeTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_visitor_home_title is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGECONFERENCEDETAIL: {
          if("layout/page_conference_detail_0".equals(tag)) {
            return new PageConferenceDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_conference_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEVISITORHOME: {
          if("layout/page_visitor_home_0".equals(tag)) {
            return new PageVisitorHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for page_visitor_home is invalid. Received: " + tag);
        }
        case  LAYOUT_TMTLAYOUTSINGLEMEMBERINMEETINGINVITE: {
          if("layout/tmt_layout_single_member_in_meeting_invite_0".equals(tag)) {
            return new TmtLayoutSingleMemberInMeetingInviteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tmt_layout_single_member_in_meeting_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_TMTLAYOUTWAITINGROOMSWITCH: {
          if("layout/tmt_layout_waiting_room_switch_0".equals(tag)) {
            return new TmtLayoutWaitingRoomSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tmt_layout_waiting_room_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCHATROOMBOTTOMBAR: {
          if("layout/view_chatroom_bottom_bar_0".equals(tag)) {
            return new ViewChatroomBottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_chatroom_bottom_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWINMOREPOPUP: {
          if("layout/view_in_more_popup_0".equals(tag)) {
            return new ViewInMorePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_in_more_popup is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the ID; this happens only for layouts that are not
    // in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Builds no binding for any input: after the empty check and the tag check on the first view,
   * every path returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; for a known layout a missing tag throws, just as in
      // the single-view method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers can treat 0 as "no layout".
    if (tag == null) {
      return 0;
    }
    // Example: "layout/page_visitor_home_0" returns R.layout.page_visitor_home. The tag must match
    // exactly, including the _0 suffix. A miss gives a null Integer, which is turned into 0 here
    // instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 3 gives "isShowDetail". An ID outside 0 to 4 gives null, because SparseArray.get
    // returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * This table is kept in a static nested class, so it is built only when convertBrIdToString
   * first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Key 0, "_all", is the data binding library's ID for all properties at once. Keys 1 to 4
      // are this module's property names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "duration");
      sKeys.put(2, "fragment");
      sKeys.put(3, "isShowDetail");
      sKeys.put(4, "meetingInfo");
    }
  }

  /**
   * Maps each tag string to its layout resource ID, the reverse of the check in getDataBinder.
   * Every key must match the literal compared there character for character, so that a tag found
   * here also passes that check.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      sKeys.put("layout/dialog_more_0", R.layout.dialog_more);
      sKeys.put("layout/fragment_book_meeting_0", R.layout.fragment_book_meeting);
      sKeys.put("layout/fragment_video_conf_0", R.layout.fragment_video_conf);
      sKeys.put("layout/fragment_video_conf_list_0", R.layout.fragment_video_conf_list);
      sKeys.put("layout/hil_layout_sync_system_calendar_0", R.layout.hil_layout_sync_system_calendar);
      sKeys.put("layout/item_conf_more_0", R.layout.item_conf_more);
      sKeys.put("layout/item_emoji_reply_0", R.layout.item_emoji_reply);
      sKeys.put("layout/item_more_popup_0", R.layout.item_more_popup);
      sKeys.put("layout/item_subtitle_0", R.layout.item_subtitle);
      sKeys.put("layout/layout_emoji_reply_popup_window_0", R.layout.layout_emoji_reply_popup_window);
      sKeys.put("layout/layout_resolution_0", R.layout.layout_resolution);
      sKeys.put("layout/layout_video_conf_floating_view_0", R.layout.layout_video_conf_floating_view);
      sKeys.put("layout/layout_visitor_home_title_0", R.layout.layout_visitor_home_title);
      sKeys.put("layout/page_conference_detail_0", R.layout.page_conference_detail);
      sKeys.put("layout/page_visitor_home_0", R.layout.page_visitor_home);
      sKeys.put("layout/tmt_layout_single_member_in_meeting_invite_0", R.layout.tmt_layout_single_member_in_meeting_invite);
      sKeys.put("layout/tmt_layout_waiting_room_switch_0", R.layout.tmt_layout_waiting_room_switch);
      sKeys.put("layout/view_chatroom_bottom_bar_0", R.layout.view_chatroom_bottom_bar);
      sKeys.put("layout/view_in_more_popup_0", R.layout.view_in_more_popup);
    }
  }
}
