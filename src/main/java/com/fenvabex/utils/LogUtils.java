package com.fenvabex.utils;

import android.util.Log;

/**
 * The game's log lines, under one tag.
 */
public class LogUtils {

    public static final String TAG = "fenvabex";

    public static void D(String message) {
        Log.d(TAG, message);
    }

    public static void E(String message) {
        Log.e(TAG, message);
    }
}
