// Stand-in for the WeChat open SDK (sign-in and sharing service), not the real SDK.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
