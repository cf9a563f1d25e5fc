/*
 * Recharge service contract: it lists items you can buy, fetches one item's order details as a
 * caller-chosen subtype, and runs payment.
 */
package cn.vallatia.paime.model.pay;

import android.app.Activity;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.model.IBaseManager;

public interface IRechargeManager extends IBaseManager {

    int ALIPAY = 1;

    void pay(Activity activity, RechargeInfoBean infoBean, IPaymentCallback callback);

    void requestRechargeItemList(IDataListCallback<RechargeBean> callback);

    /**
     * rbClass decides which RechargeInfoBean subclass the response is parsed into, and the
     * callback receives that same type.
     */
    public <RB extends RechargeInfoBean> void getRechargeItemById(final Class<RB> rbClass, final String rechargeItemId, final float rmb, final IDataCallback<RB> callback);
}
