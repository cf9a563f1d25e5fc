package cn.vallatia.common.framework.model;

/**
 * Reply for an operation that returns no data: success or an error.
 */
public interface IResultCallback {

    void onSuccess(ResultBean result);

    void onError(ErrorBean error);
}
