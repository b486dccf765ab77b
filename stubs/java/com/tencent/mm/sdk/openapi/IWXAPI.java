// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the API handle the app registers and sends
// requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Two methods only, whereas the SDK interface also has handleIntent, isWXAppInstalled,
 * unregisterApp and more.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
