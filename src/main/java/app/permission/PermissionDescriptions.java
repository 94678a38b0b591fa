/*
 * Turns Android permission strings into readable text for permission dialogs. getPermissionLabels
 * maps each permission to a string-resource label, merges related permissions under one label and
 * drops unknown ones. joinNames concatenates the labels with the "、" separator, or falls back to
 * an "unknown" resource when no label is left. getPermissionNames chains these two steps, and
 * getPermissionDescription appends a purpose phrase chosen from the first permission in the list.
 * Every method is static and keeps no state, so the order of calls does not matter.
 */
package app.permission;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.util.CommonHelper;

import com.mg.gsd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PermissionDescriptions {
   /**
    * deniedPermissions must be non-null and non-empty. The names part can cope with an empty list,
    * but the purpose is then read from element 0.
    */
   public static String getPermissionDescription(Context context, List<String> deniedPermissions) {
      String names = getPermissionNames(context, deniedPermissions);
      // Only the first permission picks the purpose phrase. For example, [CAMERA, RECORD_AUDIO]
      // yields the joined camera and microphone labels followed by the photo-taking phrase alone.
      String perm = deniedPermissions.get(0);
      switch(perm) {
      case "android.permission.WRITE_EXTERNAL_STORAGE":
      case "android.permission.READ_EXTERNAL_STORAGE":
         names = CommonHelper.concatTwo(names, "用于选择文件,存储导出作品");
         break;
      case "android.permission.RECORD_AUDIO":
         names = CommonHelper.concatTwo(names, "用于录制音频");
         break;
      case "android.permission.CAMERA":
         // This last case needs no break. Any other first permission falls through the switch and
         // leaves names without a purpose phrase.
         names = CommonHelper.concatTwo(names, "用于拍照");
      }

      return names;
   }

   public static String getPermissionNames(Context context, List<String> deniedPermissions) {
      List<String> list = getPermissionLabels(context, deniedPermissions);
      return joinNames(context, list);
   }

   /**
    * For example, ["Storage", "Camera"] becomes "Storage、Camera". A null or empty list returns the
    * common_permission_unknown string, which is the only case that reads context.
    */
   public static String joinNames(Context context, List<String> permissionNames) {
      if (permissionNames != null && !permissionNames.isEmpty()) {
         StringBuilder stringBuilder = new StringBuilder();
         Iterator iterator = permissionNames.iterator();

         while(iterator.hasNext()) {
            String permissionName = (String)iterator.next();
            // The first element is detected by the builder's length, so an empty first label would
            // make the next label appear without a leading separator.
            if (stringBuilder.length() == 0) {
               stringBuilder.append(permissionName);
            } else {
               stringBuilder.append("、");
               stringBuilder.append(permissionName);
            }
         }

         return stringBuilder.toString();
      } else {
         return context.getString(R.string.common_permission_unknown);
      }
   }
   @NonNull
   public static List<String> getPermissionLabels(Context context, List<String> permissions) {
      List<String> list = new ArrayList<>();
      if (context == null) {
         return list;
      } else if (permissions == null) {
         return list;
      } else {
         // In every case the label is added only if it is not already present, so permissions from
         // one group, such as READ_CONTACTS and WRITE_CONTACTS, produce a single entry. continue
         // then moves on to the next permission.
         for (String permission : permissions) {
            String temp;
            switch(permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
               temp = context.getString(R.string.common_permission_storage);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.RECORD_AUDIO":
               temp = context.getString(R.string.common_permission_microphone);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.CAMERA":
               temp = context.getString(R.string.common_permission_camera);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
            case "android.permission.READ_CONTACTS":
               temp = context.getString(R.string.common_permission_contacts);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.PROCESS_OUTGOING_CALLS":
            case "android.permission.READ_CALL_LOG":
               // On API 29 and above, call-log permissions get their own label. Below that they
               // share the phone label and are merged with the phone group further down.
               temp = Build.VERSION.SDK_INT >= 29 ? context.getString(R.string.common_permission_call_logs) : context.getString(R.string.common_permission_phone);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.SYSTEM_ALERT_WINDOW":
               temp = context.getString(R.string.common_permission_display_over_other_apps);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.ACCESS_MEDIA_LOCATION":
               // Below API 29 this permission adds no label at all.
               if (Build.VERSION.SDK_INT >= 29) {
                  temp = context.getString(R.string.common_permission_access_media_location);
                  if (!list.contains(temp)) {
                     list.add(temp);
                  }
               }
               continue;
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.SEND_SMS":
               temp = context.getString(R.string.common_permission_sms);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
               temp = context.getString(R.string.common_permission_calendar);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            // These permissions share the phone label, so a list that mixes them yields one
            // "phone" entry.
            case "android.permission.READ_PHONE_NUMBERS":
            case "android.permission.CALL_PHONE":
            case "android.permission.USE_SIP":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.ANSWER_PHONE_CALLS":
               temp = context.getString(R.string.common_permission_phone);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
               temp = context.getString(R.string.common_permission_do_not_disturb_access);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.SCHEDULE_EXACT_ALARM":
               temp = context.getString(R.string.common_permission_alarms_reminders);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
               // The background label is used only on API 29 and above when neither FINE nor
               // COARSE is in the list. For example, [BACKGROUND] alone gives the background
               // label, while [FINE, BACKGROUND] gives the plain location label once. Below API
               // 29, every location permission maps to the plain label.
               temp = Build.VERSION.SDK_INT >= 29 && !permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION") ? context.getString(R.string.common_permission_location_background) : context.getString(R.string.common_permission_location);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.BODY_SENSORS":
            case "android.permission.BODY_SENSORS_BACKGROUND":
               // There is no API check here. [BODY_SENSORS_BACKGROUND] alone gives the background
               // label, while [BODY_SENSORS, BODY_SENSORS_BACKGROUND] gives the plain label once,
               // because both entries resolve to it.
               temp = !permissions.contains("android.permission.BODY_SENSORS") ? context.getString(R.string.common_permission_body_sensors_background) : context.getString(R.string.common_permission_body_sensors);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.ACTIVITY_RECOGNITION":
               temp = context.getString(R.string.common_permission_activity_recognition_api29);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            // Special-access names like this are matched by exact string, the same way as the
            // runtime permissions.
            case "com.android.permission.GET_INSTALLED_APPS":
               temp = context.getString(R.string.common_permission_get_installed_apps);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.NOTIFICATION_SERVICE":
               temp = context.getString(R.string.common_permission_allow_notifications);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.BIND_VPN_SERVICE":
               temp = context.getString(R.string.common_permission_vpn);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
               temp = context.getString(R.string.common_permission_ignore_battery_optimize);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
               temp = context.getString(R.string.common_permission_allow_notifications_access);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.PACKAGE_USAGE_STATS":
               temp = context.getString(R.string.common_permission_apps_with_usage_access);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.WRITE_SETTINGS":
               temp = context.getString(R.string.common_permission_modify_system_settings);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.REQUEST_INSTALL_PACKAGES":
               temp = context.getString(R.string.common_permission_install_unknown_apps);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            case "android.permission.PICTURE_IN_PICTURE":
               temp = context.getString(R.string.common_permission_picture_in_picture);
               if (!list.contains(temp)) {
                  list.add(temp);
               }
               continue;
            // Unmatched permissions add nothing, so a list made only of them yields an empty list,
            // and joinNames then returns the unknown label.
            default:
               continue;
            }
         }
         return list;
      }
   }
}
