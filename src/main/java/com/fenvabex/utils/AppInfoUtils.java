package com.fenvabex.utils;

import android.content.Context;

import com.fenvabex.modules.ModuleProvider;

/**
 * The application's context and package name, read once the game's Activity is created.
 */
public class AppInfoUtils {

    public static Context getContext() {
        return ModuleProvider.get().getActivity().getApplicationContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }
}
