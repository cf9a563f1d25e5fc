/*
 * Shared callback part: error delivery plus the parameters a request sends.
 */
package cn.vallatia.paime.framework.network;

import java.util.Map;

public interface IBaseRequestCallback{
	abstract public void onErrorResponse(DataError error);
	abstract public Map<String, String> getRequestParams();
}
