/*
 * Relays each Activity lifecycle callback, activity result, new intent, configuration change and
 * permission answer to the ModuleProvider instance, which passes it on to the modules. Every call
 * goes through ModuleProvider.get(), so the Application must have called ModuleProvider.create
 * before this Activity starts.
 */
package com.fenvabex.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.permission.PermissionUtils;

/**
 * The game's Activity: the native game draws in it, and it hands its lifecycle, its activity
 * results and the permission prompts' answers to the modules.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity is stored before onActivityCreate is handed on because modules and
        // AppInfoUtils.getContext reach it through getActivity(). In the other order, modules
        // would read a null or earlier Activity.
        ModuleProvider.get().activity = this;
        ModuleProvider.get().onActivityCreate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ModuleProvider.get().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModuleProvider.get().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModuleProvider.get().onActivityPause();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the modules are told before super runs, so they tear down
        // while the Activity is still whole.
        ModuleProvider.get().onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ModuleProvider.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ModuleProvider.get().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ModuleProvider.get().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils goes first, so a pending Request's onGranted or onDenied runs before the
        // modules see the same answer.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleProvider.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
