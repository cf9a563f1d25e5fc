/*
 * Singleton recharge service that calls the trade API through the shared Volley queue and hands
 * payment to Alipay. requestRechargeItemList and getRechargeItemById each build a request, then
 * enqueue it. The request's anonymous callback turns the parsed response, or a DataError, into a
 * call on the caller's callback, so results arrive asynchronously. pay accepts the
 * RechargeInfoBean kind that getRechargeItemById produces, provided it is an AliPaymentBean.
 */
package cn.vallatia.paime.model.pay.impl;

import android.app.Activity;
import android.app.Application;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.alipay.AliPaymentBean;
import cn.vallatia.extras.alipay.impl.AlipayPayment;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.IRequestListCallback;
import cn.vallatia.paime.framework.network.request.HPArrayRequest;
import cn.vallatia.paime.framework.network.request.HPObjectRequest;
import cn.vallatia.paime.model.pay.IPayment;
import cn.vallatia.paime.model.pay.IPaymentCallback;
import cn.vallatia.paime.model.pay.IRechargeManager;
import cn.vallatia.paime.model.pay.RechargeBean;
import cn.vallatia.paime.model.pay.RechargeInfoBean;

import com.android.volley.Request;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

@Singleton
public class RechargeManager implements IRechargeManager {

    /**
     * Taken once from the provider at construction and given to every request as its context.
     */
    private Application mApplication;

    @Inject
    RequestManager mRequestManager;

    @Inject
    RechargeManager(Provider<Application> applicationProvider) {
        mApplication = applicationProvider.get();
    }

    public void init() {
    }

    @Override
    public void pay(Activity activity, RechargeInfoBean infoBean, IPaymentCallback listener) {
        IPayment payment = new AlipayPayment();
        // The cast throws ClassCastException unless infoBean is an AliPaymentBean, so any other
        // RechargeInfoBean subtype fails before Alipay is reached.
        AliPaymentBean aliPaymentBean = (AliPaymentBean) infoBean;
        payment.pay(activity, infoBean, listener);
    }

    @Override
    public void requestRechargeItemList(final IDataListCallback<RechargeBean> callback) {
        // The response is parsed as a list of RechargeBean, and getRequestParams below returns
        // null, so no parameters are supplied.
        HPArrayRequest<List<RechargeBean>, RechargeBean> requestObjectRequest = new HPArrayRequest<List<RechargeBean>, RechargeBean>(mApplication, "https://203.0.113.1/index.php/api/trade/items",
                RechargeBean.class, new IRequestListCallback<RechargeBean>() {

            @Override
            public void onResponse(List<RechargeBean> response, int totalNum) {

                // The list is forwarded with the fixed values 1 and 1 as the remaining arguments,
                // whatever totalNum the server reported.
                callback.onDataListReturn(response, 1, 1);
            }

            @Override
            public void onErrorResponse(DataError error) {
                // Copies the error code and message into an ErrorBean. The DataError itself is not
                // passed on.
                ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
                callback.onError(errorBean);
            }

            @Override
            public Map<String, String> getRequestParams() {
                return null;
            }
        });
        // add only enqueues the request. Volley runs it on its own threads and calls the listener
        // later, so this method returns before any data exists.
        mRequestManager.getRequestQueue().add(requestObjectRequest);
    }

    @Override
    public <RB extends RechargeInfoBean> void getRechargeItemById(final Class<RB> rbClass, final String rechargeItemId, final float rmb, final IDataCallback<RB> callback) {
        // The POST body comes from getRequestParams, and rbClass picks the parsed type, so the
        // caller gets its own RechargeInfoBean subclass back.
        HPObjectRequest<RB> rechargeInfoBeanObjectRequest = new HPObjectRequest<RB>(mApplication, Request.Method.POST, "https://203.0.113.1/index.php/api/trade/recharge", rbClass, new IRequestCallback<RB>() {

            @Override
            public void onResponse(RB response) {
                callback.onDataReturn(response);
            }

            @Override
            public void onErrorResponse(DataError error) {
                ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
                callback.onError(errorBean);
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", rechargeItemId);
                // Sent as String.valueOf(float): 9.9f goes out as "9.9" and 6f as "6.0".
                params.put("rmb", String.valueOf(rmb));
                // Logs the full parameter map at error level on every request.
                Ln.e(params.toString());
                return params;
            }
        });

        // Volley neither answers this POST from its cache nor stores the reply, so each call
        // reaches the server for a fresh response.
        rechargeInfoBeanObjectRequest.setShouldCache(false);
        mRequestManager.getRequestQueue().add(rechargeInfoBeanObjectRequest);
    }
}
