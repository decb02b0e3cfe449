package com.fenvabex.libmobpay.tencent.wxpay;

import android.app.Activity;

import com.fenvabex.utils.MetaDataUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the separate pay library (billing, not rebuilt): only its WeChat client, for the
 * app id in meta-data weChatAppId.
 */
public class WXPayAPI {

    private final IWXAPI mClient;

    private WXPayAPI(Activity activity) {
        String weChatAppId = MetaDataUtils.getStringValue("weChatAppId");
        mClient = WXAPIFactory.createWXAPI(activity, weChatAppId, true);
        mClient.registerApp(weChatAppId);
    }

    public static WXPayAPI getInstance(Activity activity) {
        return new WXPayAPI(activity);
    }

    public IWXAPI getWXPayClient() {
        return mClient;
    }
}
