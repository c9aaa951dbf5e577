// Stand-in for the WeChat open SDK (a sign-in service not served here): the WeChat app's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
