// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing stand-in: there is no WeChat client
// here. registerApp succeeds; sendReq only records the request (true once registered) and nothing
// is ever paid: no payment result is delivered. Tests read the recorded requests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    /**
     * The context and appId are ignored, and sendReq skips the SDK's argument check before
     * sending, so any non-null request counts as sent.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null;
                return registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || req == null) {
                    return false;
                }
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return true;
            }
        };
    }

    /** For tests: the requests sent so far, oldest first. */
    public static List<BaseReq> getSentRequestsForTest() {
        synchronized (sentRequests) {
            return new ArrayList<BaseReq>(sentRequests);
        }
    }
}
