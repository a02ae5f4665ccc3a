package com.tortelix.statistic.util;

import android.util.Log;

/**
 * Log wrapper. A null message is logged as "null", since android.util.Log refuses null.
 */
public class Logger {
    private static final String TAG = "statistic";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
