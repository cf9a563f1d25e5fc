// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a billing stand-in: no one can pay here, so pay()
// answers what Alipay answers a user who leaves the cashier without paying (resultStatus 6001). Only a test's own
// call to payNextForTest() makes the next pay() answer paid (9000); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean sPayNext = new AtomicBoolean();

    /**
     * The activity is ignored here; the Alipay PayTask uses it to open its cashier.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay(), and only that one, answers paid. */
    public static void payNextForTest() {
        sPayNext.set(true);
    }

    public String pay(String orderInfo) {
        if (sPayNext.getAndSet(false)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
