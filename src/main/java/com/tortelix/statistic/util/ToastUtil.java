package com.tortelix.statistic.util;

import android.widget.Toast;

import com.tortelix.statistic.base.App;

/**
 * Short toasts on the application context, so callers need no Activity.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        Toast.makeText(App.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
