// Stand-in for the Alipay SDK (com.alipay.sdk), a billing stand-in: there is no Alipay client
// here. pay() answers unpaid, resultStatus 6001 (cancelled by the user), unless a test has set
// another status with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "6001";
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status every later pay() returns; null restores 6001. */
    public static void setResultForTest(String resultStatus) {
        testStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = testStatus != null ? testStatus : CANCELLED;
        String memo = CANCELLED.equals(status) ? "cancelled" : "";
        // On status 9000 the result field just repeats the order string; the real SDK fills it
        // with the response signed by the Alipay server.
        String result = "9000".equals(status) && orderInfo != null ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
