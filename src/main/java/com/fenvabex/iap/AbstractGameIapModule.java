/*
 * Gives every IModule callback an empty body, so a store module overrides only the calls it needs.
 * A native message it does not handle is only logged at debug level.
 */
package com.fenvabex.iap;

import android.content.Intent;
import android.content.res.Configuration;

import com.fenvabex.modules.IModule;
import com.fenvabex.utils.LogUtils;

/**
 * Base of the game's store modules. It takes every action that a subclass does not handle itself.
 */
public abstract class AbstractGameIapModule implements IModule {

    @Override
    public void onReceiveCppMessage(int action, String message) {
        LogUtils.D("iap module: action " + action + " " + message);
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String message) {
        // Null lets ModuleProvider.onReceiveCppMessageAndReturn go on to ask the next module for
        // an answer.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
