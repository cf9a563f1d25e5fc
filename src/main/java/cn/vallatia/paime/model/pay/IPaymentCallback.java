/*
 * Outcome hooks for one payment: success, error, cancel or still in progress.
 */
package cn.vallatia.paime.model.pay;

public interface IPaymentCallback {
    public void onSuccess();

    public void onError();

    public void onCancel();


    public void onProcess();
}
