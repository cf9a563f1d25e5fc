/*
 * Single-object callback: adds delivery of one parsed result to the shared hooks.
 */
package cn.vallatia.paime.framework.network;

public interface IRequestCallback<T> extends IBaseRequestCallback{
	abstract public void onResponse(T data);
}
