/*
 * Turns Tencent UI callbacks into two hooks, doComplete and doError, which subclasses override and
 * which do nothing by default. A null or empty JSON response, an SDK error and a user cancel all
 * end in doError, so subclasses handle failure in one place. Only a non-empty JSON object reaches
 * doComplete.
 */
package com.fenvabex.sociallogin;

import com.fenvabex.utils.LogUtils;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener extends DefaultUiListener {

    protected void doComplete(JSONObject values) {
    }

    @Override
    public void onComplete(Object response) {
        if (null == response) {
            LogUtils.D( "login failed. response is empty");
            doError();
            return;
        }
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            LogUtils.D( "login failed. response is empty");
            doError();
            return;
        }
        LogUtils.E( "onComplete");
        doComplete(jsonResponse);
    }

    protected void doError() {
    }
    @Override
    public void onError(UiError e) {
        LogUtils.D( "login failed:" + e.toString());
        doError();
    }
    @Override
    public void onCancel() {
        LogUtils.D( "login failed user cancel.");
        doError();
    }
}
