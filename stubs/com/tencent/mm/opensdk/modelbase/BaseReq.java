// Stand-in for the WeChat open SDK (a sign-in service not served here): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
