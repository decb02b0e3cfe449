package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's sign-in request (a sign-in service, not rebuilt).
 */
public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }
}
