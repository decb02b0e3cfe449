package com.fenvabex.game;

import android.app.Application;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.modules.TalkingModule;
import com.fenvabex.sociallogin.SocialLoginModule;

/**
 * The game's Application: it creates the modules, and hands them its start and end.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleProvider.create(new TalkingModule(), new SocialLoginModule()).onApplicationCreate();
    }

    @Override
    public void onTerminate() {
        ModuleProvider.get().onTerminate();
        super.onTerminate();
    }
}
