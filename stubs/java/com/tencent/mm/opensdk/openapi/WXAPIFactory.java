package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's client factory (a sign-in service, not rebuilt). The client asks
 * the PackageManager whether WeChat (com.tencent.mm) is installed, and sendReq opens WeChat's
 * screen, another app's, with the request.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean check) {
        return new IWXAPI() {
            private String mRegisteredAppId;

            @Override
            public boolean registerApp(String id) {
                mRegisteredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                context.startActivity(new Intent("com.tencent.mm.AUTH").setPackage(WECHAT_PACKAGE)
                        .putExtra("appId", mRegisteredAppId).putExtra("scope", req.scope)
                        .putExtra("state", req.state));
                return true;
            }
        };
    }
}
