/*
 * Keeps one static provider holding a fixed list of modules and relays each IModule call to them
 * in the order they were given to create. Calls without a result go to every module in turn; the
 * returning call stops at the first answer that is not null. get() returns null until create has
 * run. The public activity field is written by GameActivity and read back through getActivity.
 */
package com.fenvabex.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the game's modules and hands each of them every lifecycle call and every message from
 * native code. The native game calls in through get().
 */
public class ModuleProvider implements IModule {

    private static ModuleProvider instance;

    /**
     * The game's Activity, set by it before onActivityCreate is handed on.
     */
    public Activity activity;
    private final List<IModule> mModules;

    private ModuleProvider(IModule... modules) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so modules cannot be added
        // or removed after creation.
        mModules = Arrays.asList(modules);
    }

    /**
     * Called once by the Application, before any other call reaches the modules.
     */
    public static ModuleProvider create(IModule... modules) {
        // A second call replaces the instance, which drops the earlier modules and the stored
        // activity.
        instance = new ModuleProvider(modules);
        return instance;
    }

    public static ModuleProvider get() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onReceiveCppMessage(int action, String message) {
        // If a module throws, the loop ends there and the modules after it never get this message.
        for (IModule module : mModules) {
            module.onReceiveCppMessage(action, message);
        }
    }

    /**
     * Answers with the first module's answer that is not null.
     */
    @Override
    public String onReceiveCppMessageAndReturn(int action, String message) {
        // Example: with TalkingModule listed before SocialLoginModule, if TalkingModule answers,
        // that answer is returned and SocialLoginModule is not asked.
        for (IModule module : mModules) {
            String answer = module.onReceiveCppMessageAndReturn(action, message);
            if (answer != null) {
                return answer;
            }
        }
        // Null is returned when no module answers.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IModule module : mModules) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onApplicationCreate() {
        for (IModule module : mModules) {
            module.onApplicationCreate();
        }
    }

    @Override
    public void onActivityCreate() {
        for (IModule module : mModules) {
            module.onActivityCreate();
        }
    }

    @Override
    public void onRestart() {
        for (IModule module : mModules) {
            module.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule module : mModules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        for (IModule module : mModules) {
            module.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        for (IModule module : mModules) {
            module.onActivityPause();
        }
    }

    @Override
    public void onActivityDestroy() {
        for (IModule module : mModules) {
            module.onActivityDestroy();
        }
    }

    @Override
    public void onTerminate() {
        for (IModule module : mModules) {
            module.onTerminate();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IModule module : mModules) {
            module.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : mModules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
