// Stand-in for the WeChat open SDK (sign-in and sharing service), not the real SDK.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
}
