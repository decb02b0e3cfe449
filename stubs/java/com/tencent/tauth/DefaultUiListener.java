package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's answer listener (a sign-in service, not rebuilt).
 */
public abstract class DefaultUiListener {

    public abstract void onComplete(Object response);

    public abstract void onError(UiError e);

    public abstract void onCancel();
}
