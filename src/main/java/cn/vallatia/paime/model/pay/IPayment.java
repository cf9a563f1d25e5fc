/*
 * Payment channel contract: pay charges a recharge and reports through a callback.
 */
package cn.vallatia.paime.model.pay;

import android.app.Activity;

public interface IPayment {
    public void init();

    public void pay(Activity activity, RechargeInfoBean infoBean, IPaymentCallback callback);
}
