/*
 * Runs the Alipay cashier on a worker thread because PayTask.pay blocks. It pulls the status code
 * out of the result string with resultStatus, then posts back to the activity's UI thread to call
 * one callback method.
 */
package cn.vallatia.extras.alipay.impl;

import android.app.Activity;

import cn.vallatia.extras.alipay.AliPaymentBean;
import cn.vallatia.paime.model.pay.IPayment;
import cn.vallatia.paime.model.pay.IPaymentCallback;
import cn.vallatia.paime.model.pay.RechargeInfoBean;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an AliPaymentBean with Alipay, telling the callback on the UI thread by Alipay's resultStatus: 9000 paid
 * (onSuccess), 8000 being processed (onProcess), 6001 left unpaid by the user (onCancel), anything else onError.
 */
public class AlipayPayment implements IPayment {

    @Override
    public void init() {
        // Alipay needs no set-up
    }

    @Override
    public void pay(final Activity activity, RechargeInfoBean infoBean, final IPaymentCallback callback) {
        // The cast runs on the caller's thread before any thread starts. infoBean must be an
        // AliPaymentBean, or pay throws ClassCastException there.
        final String orderInfo = ((AliPaymentBean) infoBean).getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until Alipay's cashier closes
                final String status = resultStatus(new PayTask(activity).pay(orderInfo));
                // The callback runs on the activity's UI thread, so callers may touch views from
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            callback.onSuccess();
                        } else if ("8000".equals(status)) {
                            callback.onProcess();
                        } else if ("6001".equals(status)) {
                            callback.onCancel();
                        } else {
                            // A null status, from a result with no resultStatus part, also ends
                            // here.
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * "resultStatus={9000};memo={...};result={...}" gives "9000".
     */
    private static String resultStatus(String result) {
        // A null result yields no parts and so returns null. A part counts only if it starts with
        // "resultStatus={" and ends with "}".
        for (String part : result == null ? new String[0] : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }
}
