package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's start (a sign-in service, not rebuilt).
 */
public class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        callback.onInitialized();
    }
}
