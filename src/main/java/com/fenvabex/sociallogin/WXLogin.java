/*
 * Starts WeChat authorization for the native game through an IWXAPI client. A static initializer
 * checks whether WXPayAPI is on the classpath; if it is, the client comes from it, otherwise one
 * is created and registered with the weChatAppId metadata. startLogin sends a snsapi_userinfo
 * SendAuth request with the package name as state, or sends "1" on the WeChat login action when
 * WeChat is not installed.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.os.Handler;

import com.fenvabex.libmobpay.tencent.wxpay.WXPayAPI;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import wj.utils.WJUtils;

public class WXLogin implements ILogin {

    private Activity mActivity;
    private static WXLogin instance;
    private IWXAPI mWXPayClient;
    /**
     * Stays false when the class lookup fails, so the constructor builds its own client.
     */
    private static boolean isSupportPay;
    static {
        try {
            Class.forName("com.fenvabex.libmobpay.tencent.wxpay.WXPayAPI");
            isSupportPay = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private WXLogin(Activity activity) {
        mActivity = activity;
        if (isSupportPay) {
            mWXPayClient = WXPayAPI.getInstance(mActivity).getWXPayClient();
        } else {
            String weChatAppId = MetaDataUtils.getStringValue("weChatAppId");
            mWXPayClient = WXAPIFactory.createWXAPI(mActivity, weChatAppId, true);
            mWXPayClient.registerApp(weChatAppId);
        }
    }

    public IWXAPI getWXPayClient() {
        return mWXPayClient;
    }

    public static WXLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (WXLogin.class) {
                instance = new WXLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        LogUtils.D( "start WeChat login.");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AppInfoUtils.getPackageName();
        if (mWXPayClient.isWXAppInstalled()) {
            mWXPayClient.sendReq(req);
            //使用handler简单处理一个成功失败的问题
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SocialLoginModule.isSendMessage = false;
                }
            }, 500);
        } else {
            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_WECHAT_LOGIN, "1");
        }
    }

}
