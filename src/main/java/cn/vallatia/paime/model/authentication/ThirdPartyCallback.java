/*
 * Callback for a third-party authorization attempt, passed to moveToThirdParty. Its success
 * result, a ThirdPartyAuthorizeBean, is what thirdPartyLogin accepts.
 */
package cn.vallatia.paime.model.authentication;

public interface ThirdPartyCallback {

    /**
     * 准备开始向第三方发起请求
     */
    public void onStart();

    /**
     * 当第三方调用成功的时候会调用这个方法
     *
     * @param authorizeBean 授权信息
     */
    public void onSuccess(ThirdPartyAuthorizeBean authorizeBean);

    /**
     * 用户在向第三方授权的时候遇到了错误, 授权失败
     */
    public void onError();

    /**
     * 用户在第三方返回自己取消的时候调用这个方法
     */
    public void onCancel();
}
