package com.fenvabex.utils;

import android.widget.Toast;

/**
 * Short toasts over the game.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(AppInfoUtils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
