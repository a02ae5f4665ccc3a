package com.tortelix.statistic.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tortelix.statistic.base.App;

/**
 * Device facts sent with a login and used for sizing: the device id, the screen size in pixels and
 * dp to pixel conversion.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(App.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getWidthPixels() {
        return getMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return getMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getMetrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }
}
