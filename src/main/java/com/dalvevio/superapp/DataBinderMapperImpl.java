/*
 * Maps Android layout resource IDs to generated ViewDataBinding classes so the data binding
 * runtime can get a binding for an inflated view. A static SparseIntArray first turns each
 * R.layout ID into a dense internal number from 1 to 42. getDataBinder then switches on that
 * number, checks the view's tag against the one string expected for that case and constructs the
 * matching binding class. Layouts missing from the table yield null instead of a binding.
 * collectDependencies names one further mapper from the library's baseAdapters package. The lookup
 * table is filled once in the static initializer and is only read afterwards.
 */
package com.dalvevio.superapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ControlPanelBindingImpl;
import app.databinding.ActivityFanHybridAddTimingBindingImpl;
import app.databinding.SceneEditBindingImpl;
import app.databinding.ListItemBindingImpl;
import app.databinding.RadioSettingBindingImpl;
import app.databinding.RefreshListBindingImpl;
import app.databinding.PickerBindingImpl;
import app.databinding.AvatarBindingImpl;
import app.databinding.MainTabsBindingImpl;
import app.databinding.ActivityHybridCurtainOneTimingListBindingImpl;
import app.databinding.PickerDialogBindingImpl;
import app.databinding.SeekBarPanelBindingImpl;
import app.databinding.ModePanelBindingImpl;
import app.databinding.SosCountdownBindingImpl;
import app.databinding.ActivityFanHybridBindingImpl;
import app.databinding.ModeSimpleBindingImpl;
import app.databinding.SosControlRecordBindingImpl;
import app.databinding.DeviceSettingsBindingImpl;
import app.databinding.ActivityHybridOneSwitchAndTwoLightBindingImpl;
import app.databinding.SeekBarBindingImpl;
import app.databinding.TimerSettingBinding;
import app.databinding.ActivityHybridTouchDimmingTwoAddTimingBindingImpl;
import app.databinding.CircleSettingBinding;
import app.databinding.LightSettingBinding;
import app.databinding.LightMoveSceneBindingImpl;
import app.databinding.ButtonBarBindingImpl;
import app.databinding.CurtainBindingImpl;
import app.databinding.NumberPickerBindingImpl;
import app.databinding.LoadingBindingImpl;
import app.databinding.DeviceSettingBindingImpl;
import app.databinding.ActivityIrfanControlBindingImpl;
import app.databinding.ImageFilterBindingImpl;
import app.databinding.RecyclerRefreshBindingImpl;
import app.databinding.CheckBoxListBindingImpl;
import app.databinding.IncludeBrightSeekBarDataBindingBindingImpl;
import app.databinding.NavRecyclerBindingImpl;
import app.databinding.SettingScreenBindingImpl;
import app.databinding.ItemInfoBindingImpl;
import app.databinding.PanelControlBindingImpl;
import app.databinding.ActivityLightHybridBinding;
import app.databinding.ListItemHybridCurtainTimingBinding;
import app.databinding.ActivityHybridCurtainOneBinding;

/**
 * Holds no instance state. Both getDataBinder overloads read the same static table, so a result
 * depends only on the arguments passed in.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Keys are the app's R.layout resource IDs and values are the case numbers 1 to 42 used by the
    * switch in getDataBinder. SparseIntArray.get returns 0 for an absent key, so 0 means "not a
    * layout of this mapper" and no entry may use it. The initial capacity of 42 matches the number
    * of entries put below, so filling the table does not have to grow its arrays.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

   static {
      // Each put pairs one layout resource with its case number. Adding a layout means adding a
      // put with the next unused number and a matching case in the single-view getDataBinder;
      // without the case, the switch finds nothing and the method returns null. Reusing a number
      // would send two layouts to one case and one tag check, so views of the second layout would
      // be rejected with IllegalArgumentException.
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_duration_of_dimming_time_set, 1);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fan_control, 2);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fan_hybrid, 3);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fan_hybrid_add_timing, 4);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting, 5);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.device_settings, 6);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.curtains_base, 7);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.options_cct_style_2_activity, 8);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_curtain_for_two_road_calibration, 9);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_curtain_for_two_road_control_record, 10);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nav_recycler, 11);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_curtain_one, 12);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_control, 13);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_curtain_one_calibration, 14);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_curtain_one_control_record, 15);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refresh_list2, 16);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.light_move, 17);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_eight_set_first_light_level, 18);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_one_switch_and_two_light, 19);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_touch_dimming_two_add_timing, 20);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.light_move_scene, 21);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hybrid_touch_dimming_two_light_level, 22);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_irfan_control, 23);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_irfanconfig_signal, 24);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_screen, 25);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_screen, 26);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_light_hybrid_old, 27);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_light_hybrid_set_first_light_level, 28);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_plug_maximum_time_setting, 29);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sos_control, 30);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sos_control_record, 31);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.seek_bar, 32);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_dual_picker, 33);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cancel_stop_sure, 34);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, 35);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_message, 36);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_bright_seek_bar_data_binding, 37);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hybrid_curtain_one_timing, 38);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_hybrid_curtain_timing, 39);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_plug_timing, 40);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.record_listview_hybrid_curtain_item, 41);
      // Highest number in the table; the switch below must have a case for every number stored
      // here, up to and including this one.
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.seek_bar_panel, 42);
   }

   /**
    * Returns a new one-element list on every call, holding a fresh instance of the mapper from
    * androidx.databinding.library.baseAdapters, which declares that mapper as a dependency of this
    * one. The raw ArrayList is returned where List<DataBinderMapper> is declared, which compiles
    * as an unchecked conversion.
    */
   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList result = new ArrayList(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   /**
    * Resolves one view to its binding in three steps: translate the resource ID, require a tag,
    * then match the tag against the one string allowed for that case. Example: a view inflated
    * from R.layout.dialog_loading looks up 35, and with tag "layout/dialog_loading_0" it gets a
    * new LoadingBindingImpl. Any other non-null tag throws IllegalArgumentException naming the tag
    * it received.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // Overwrites the parameter with the internal number. An ID absent from the table becomes 0,
      // and the original resource ID is not used again in this method.
      layoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      // Only positive numbers come from the table, so an unknown layout skips the tag check
      // entirely and goes straight to returning null, even when the view has no tag.
      if (layoutId > 0) {
         Object tag = view.getTag();
         // A null tag on a known layout is a hard error rather than a miss: RuntimeException is
         // thrown before the switch, so no case ever compares against null.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         }

         // Each case follows one pattern. It compares the exact expected tag string with equals
         // and returns a newly built binding on a match. Otherwise it throws
         // IllegalArgumentException quoting the layout name and the received tag. No case falls
         // through to the next, because every path ends in return or throw.
         switch(layoutId) {
         // Case numbers must equal the values stored in the table; this one serves the entry given
         // 1 in the static block.
         case 1:
            // The string literal is the receiver of equals, so a tag of a non-String type simply
            // fails the match and reaches the throw, rather than causing a ClassCastException.
            if ("layout/activity_duration_of_dimming_time_set_0".equals(tag)) {
               return new RadioSettingBindingImpl(bindingComponent, view);
            }

            // The message includes the received tag, so a mismatch can be traced to the actual
            // value found on the view.
            throw new IllegalArgumentException("The tag for activity_duration_of_dimming_time_set is invalid. Received: " + tag);
         case 2:
            if ("layout/activity_fan_control_0".equals(tag)) {
               return new MainTabsBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_fan_control is invalid. Received: " + tag);
         case 3:
            if ("layout/activity_fan_hybrid_0".equals(tag)) {
               return new ActivityFanHybridBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_fan_hybrid is invalid. Received: " + tag);
         case 4:
            if ("layout/activity_fan_hybrid_add_timing_0".equals(tag)) {
               return new ActivityFanHybridAddTimingBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_fan_hybrid_add_timing is invalid. Received: " + tag);
         case 5:
            if ("layout/activity_hbinduction_0".equals(tag)) {
               return new DeviceSettingsBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hbinduction is invalid. Received: " + tag);
         case 6:
            if ("layout/activity_hbody_select_time_0".equals(tag)) {
               return new TimerSettingBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hbody_select_time is invalid. Received: " + tag);
         case 7:
            if ("layout/activity_hybrid_curtain_for_two_road_0".equals(tag)) {
               return new CurtainBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_for_two_road is invalid. Received: " + tag);
         case 8:
            if ("layout/activity_hybrid_curtain_for_two_road_add_timing_0".equals(tag)) {
               return new LightSettingBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_for_two_road_add_timing is invalid. Received: " + tag);
         case 9:
            if ("layout/activity_hybrid_curtain_for_two_road_calibration_0".equals(tag)) {
               return new DeviceSettingBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_for_two_road_calibration is invalid. Received: " + tag);
         case 10:
            if ("layout/activity_hybrid_curtain_for_two_road_control_record_0".equals(tag)) {
               return new RecyclerRefreshBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_for_two_road_control_record is invalid. Received: " + tag);
         case 11:
            if ("layout/activity_hybrid_curtain_for_two_road_timing_list_0".equals(tag)) {
               return new NavRecyclerBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_for_two_road_timing_list is invalid. Received: " + tag);
         // The match is on the full string, so a tag for a longer layout name that starts with the
         // same words, such as the timing-list variant, does not satisfy this case.
         case 12:
            if ("layout/activity_hybrid_curtain_one_0".equals(tag)) {
               return new ActivityHybridCurtainOneBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_one is invalid. Received: " + tag);
         case 13:
            if ("layout/activity_hybrid_curtain_one_add_timing_0".equals(tag)) {
               return new PanelControlBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_one_add_timing is invalid. Received: " + tag);
         case 14:
            if ("layout/activity_hybrid_curtain_one_calibration_0".equals(tag)) {
               return new ControlPanelBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_one_calibration is invalid. Received: " + tag);
         case 15:
            if ("layout/activity_hybrid_curtain_one_control_record_0".equals(tag)) {
               return new RefreshListBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_one_control_record is invalid. Received: " + tag);
         case 16:
            if ("layout/activity_hybrid_curtain_one_timing_list_0".equals(tag)) {
               return new ActivityHybridCurtainOneTimingListBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_curtain_one_timing_list is invalid. Received: " + tag);
         case 17:
            if ("layout/activity_hybrid_eight_add_timing_0".equals(tag)) {
               return new ModePanelBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_eight_add_timing is invalid. Received: " + tag);
         case 18:
            if ("layout/activity_hybrid_eight_set_first_light_level_0".equals(tag)) {
               return new ModeSimpleBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_eight_set_first_light_level is invalid. Received: " + tag);
         case 19:
            if ("layout/activity_hybrid_one_switch_and_two_light_0".equals(tag)) {
               return new ActivityHybridOneSwitchAndTwoLightBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_one_switch_and_two_light is invalid. Received: " + tag);
         case 20:
            if ("layout/activity_hybrid_touch_dimming_two_add_timing_0".equals(tag)) {
               return new ActivityHybridTouchDimmingTwoAddTimingBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_touch_dimming_two_add_timing is invalid. Received: " + tag);
         case 21:
            if ("layout/activity_hybrid_touch_dimming_two_control_0".equals(tag)) {
               return new LightMoveSceneBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_touch_dimming_two_control is invalid. Received: " + tag);
         case 22:
            if ("layout/activity_hybrid_touch_dimming_two_light_level_0".equals(tag)) {
               return new NumberPickerBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_hybrid_touch_dimming_two_light_level is invalid. Received: " + tag);
         case 23:
            if ("layout/activity_irfan_control_0".equals(tag)) {
               return new ActivityIrfanControlBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_irfan_control is invalid. Received: " + tag);
         case 24:
            if ("layout/activity_irfanconfig_signal_0".equals(tag)) {
               return new CheckBoxListBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_irfanconfig_signal is invalid. Received: " + tag);
         // Example: a view routed to case 25 must carry exactly "layout/activity_light_hybrid_0".
         // Any other tag throws, including the same name with a different suffix such as _1.
         case 25:
            if ("layout/activity_light_hybrid_0".equals(tag)) {
               return new ActivityLightHybridBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_light_hybrid is invalid. Received: " + tag);
         case 26:
            if ("layout/activity_light_hybrid_add_timing_0".equals(tag)) {
               return new SettingScreenBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_light_hybrid_add_timing is invalid. Received: " + tag);
         case 27:
            if ("layout/activity_light_hybrid_old_0".equals(tag)) {
               return new SceneEditBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_light_hybrid_old is invalid. Received: " + tag);
         case 28:
            if ("layout/activity_light_hybrid_set_first_light_level_0".equals(tag)) {
               return new PickerBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_light_hybrid_set_first_light_level is invalid. Received: " + tag);
         case 29:
            if ("layout/activity_plug_maximum_time_setting_0".equals(tag)) {
               return new PickerDialogBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_plug_maximum_time_setting is invalid. Received: " + tag);
         case 30:
            if ("layout/activity_sos_control_0".equals(tag)) {
               return new SosCountdownBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_sos_control is invalid. Received: " + tag);
         case 31:
            if ("layout/activity_sos_control_record_0".equals(tag)) {
               return new SosControlRecordBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_sos_control_record is invalid. Received: " + tag);
         case 32:
            if ("layout/activity_two_way_curtains_0".equals(tag)) {
               return new SeekBarBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for activity_two_way_curtains is invalid. Received: " + tag);
         case 33:
            if ("layout/alert_mix_pannel_light_home_timmer_0".equals(tag)) {
               return new CircleSettingBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for alert_mix_pannel_light_home_timmer is invalid. Received: " + tag);
         case 34:
            if ("layout/dialog_cancel_stop_sure_0".equals(tag)) {
               return new ButtonBarBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for dialog_cancel_stop_sure is invalid. Received: " + tag);
         case 35:
            if ("layout/dialog_loading_0".equals(tag)) {
               return new LoadingBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
         case 36:
            if ("layout/dialog_message_0".equals(tag)) {
               return new ImageFilterBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for dialog_message is invalid. Received: " + tag);
         case 37:
            if ("layout/include_bright_seek_bar_data_binding_0".equals(tag)) {
               return new IncludeBrightSeekBarDataBindingBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for include_bright_seek_bar_data_binding is invalid. Received: " + tag);
         case 38:
            if ("layout/list_item_hybrid_curtain_one_timing_0".equals(tag)) {
               return new ItemInfoBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for list_item_hybrid_curtain_one_timing is invalid. Received: " + tag);
         // Cases 38 and 39 test different literals, so each list-item view must carry the tag for
         // its own case; the similar names do not share a binding.
         case 39:
            if ("layout/list_item_hybrid_curtain_timing_0".equals(tag)) {
               return new ListItemHybridCurtainTimingBinding(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for list_item_hybrid_curtain_timing is invalid. Received: " + tag);
         case 40:
            if ("layout/list_item_plug_timing_0".equals(tag)) {
               return new ListItemBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for list_item_plug_timing is invalid. Received: " + tag);
         case 41:
            if ("layout/record_listview_hybrid_curtain_item_0".equals(tag)) {
               return new AvatarBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for record_listview_hybrid_curtain_item is invalid. Received: " + tag);
         // Last case. A new layout would take number 43 both here and in the static block.
         case 42:
            if ("layout/view_bright_seek_bar_data_binding_0".equals(tag)) {
               return new SeekBarPanelBindingImpl(bindingComponent, view);
            }

            throw new IllegalArgumentException("The tag for view_bright_seek_bar_data_binding is invalid. Received: " + tag);
         }
      }

      // Reached only when the table has no entry for the resource ID, or when an entry's number
      // has no case in the switch; every existing case returns or throws before this point.
      // Callers must treat null as "this mapper builds no binding for the layout".
      return null;
   }

   /**
    * Overload that takes an array of views. No branch constructs a binding here: it either throws
    * or returns null. Like the single-view overload, it requires a tag only when the layout is in
    * the table.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      // The null and length checks come before views[0] is read, so a null or empty array returns
      // null without an exception. Example: if the first view has no tag, this throws for an ID in
      // the table but returns null for an ID that is not.
      if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         // Also reached for a known layout whose first view is tagged, so this overload never
         // returns a non-null binding.
         return null;
      }
   }
}
