/*
 * Screen and launcher helpers for the Unity activity: notch probes for several device makers, each
 * reporting false when its probe fails, and creation of a dynamic launcher shortcut. showShortcut
 * turns a shortcut code into a drawable through getShortIcon and passes it to onAddShortcut. It
 * does so only once ads are initialised and the ad manager's getIs_tf() returns "2".
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lannevel.adx.sdk.AdTool;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

public class Utils {

    public static int getShortIcon(Context context, String iconName, int defaultIcon) {
        int id;
        try {
            // getIdentifier returns 0 when no drawable of that name exists in the package, so a
            // missing name falls through to defaultIcon instead of throwing.
            id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        } catch (Resources.NotFoundException ex) {
            Log.e("utils", "getShortIcon error:" + ex.getMessage());
        }
        return defaultIcon;
    }

    public static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // The class is loaded by name through reflection, so where it does not exist loadClass
            // throws and the empty catch leaves ret false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean hasNotchOPPO(Activity activity) {
        // Needs no reflection: a plain package manager feature check, true only when the system
        // declares that feature.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invoked as a static method, so the class passed as receiver is ignored; any failure
            // prints a stack trace and returns false.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            // Calls the hidden SystemProperties.getInt through reflection with default 0, so only
            // a property value of exactly 1 reports a notch.
            Integer result = (Integer) method.invoke(SystemProperties, "ro.miui.notch", 0);
            ret = result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static void onAddShortcut(String shortLabel, int resource, String id, Context context) {
        try {
            // Below API 25 (N_MR1) nothing happens and nothing is logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // 桌面图标显示文字
                ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                        .setShortLabel(shortLabel)
                        .setIcon(IconCompat.createWithResource(context, resource))
                        .setIntent(new Intent(Intent.ACTION_MAIN, null, context, UnityPlayerActivity.class))
                        .build();

                // The shortcut with this id is removed before it is added again, so each id ends
                // up with one dynamic shortcut carrying the latest label and icon.
                ShortcutManagerCompat.removeDynamicShortcuts(context, Collections.singletonList(id));
                ShortcutManagerCompat.addDynamicShortcuts(context, Collections.singletonList(pinShortcutInfo));
            }
        } catch (Exception ex) {
            Log.e("utils", "onAddShortcut error:" + ex.getMessage());
        }
    }

    public static void showShortcut(String shortName, String shortIcon, Context context) {
        try {
            if (context == null) {
                Log.d("utils", "showShortcut context is null");
                return;
            }
            Log.e("utils", "showShortcut shortIcon:" + shortIcon);
            // Both gates must pass, or the call silently does nothing; the tracking event is sent
            // only after them.
            if (UnityPlayerActivity.isAdInit) {
                if ("2".equals(AdTool.getAdTool().getAdxManager().getIs_tf())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("shortIcon", shortIcon);
                    MultiProcessBoxTracker.onEvent("u_show_shortcut", params);
                    String shortcutId = "";
                    int shortcutIcon = R.drawable.ic_launcher;
                    // Codes "0", "1" and "2" map to drawables ic_wx, ic_hb and ic_xz, each falling
                    // back to ic_launcher when that drawable is absent. Any other code leaves
                    // shortcutId empty, so no shortcut is added. A null code throws here, and the
                    // outer catch logs it.
                    switch (shortIcon) {
                        case "0":
                            shortcutId = "ic_wx";
                            shortcutIcon = Utils.getShortIcon(context, "ic_wx", shortcutIcon);
                            break;
                        case "1":
                            shortcutId = "ic_hb";
                            shortcutIcon = Utils.getShortIcon(context, "ic_hb", shortcutIcon);
                            break;
                        case "2":
                            shortcutId = "ic_xz";
                            shortcutIcon = Utils.getShortIcon(context, "ic_xz", shortcutIcon);
                            break;
                        default:
                            Log.d("utils", "showShortcut shortIcon not value");
                            break;
                    }
                    if (!TextUtils.isEmpty(shortcutId)) {
                        onAddShortcut(shortName, shortcutIcon, shortcutId, context);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("utils", "showShortcut error:" + ex.getMessage());
        }
    }
}
