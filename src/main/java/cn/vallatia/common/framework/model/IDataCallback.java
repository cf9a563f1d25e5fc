/*
 * One-shot reply for a single bean: either data or an error.
 */
package cn.vallatia.common.framework.model;

public interface IDataCallback<T> {

    void onDataReturn(T data);

    void onError(ErrorBean error);
}
