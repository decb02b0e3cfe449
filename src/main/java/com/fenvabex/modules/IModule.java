package com.fenvabex.modules;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A part of the game that ModuleProvider hands the native game's messages and the Android
 * lifecycle to.
 */
public interface IModule {

    void onReceiveCppMessage(int action, String message);

    /**
     * Returns an answer for native code, or null when this module has none.
     */
    String onReceiveCppMessageAndReturn(int action, String message);

    void onConfigurationChanged(Configuration newConfig);

    void onApplicationCreate();

    void onActivityCreate();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onTerminate();

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
