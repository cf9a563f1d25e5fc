/*
 * List callback, receiving the parsed items together with the server's total count.
 */
package cn.vallatia.paime.framework.network;

import java.util.List;

public interface IRequestListCallback<E> extends IBaseRequestCallback{
	/**
	 * @param total 数据返回总数量
	 */
	abstract public void onResponse(List<E> data, int total);
}
