/*
 * Standalone callback for raw string bodies with the same error and parameter hooks, not derived
 * from IBaseRequestCallback.
 */
package cn.vallatia.paime.framework.network;

import java.util.Map;

public interface IStringRequestCallback {
	abstract public void onResponse(String data);
	abstract public void onErrorResponse(DataError error);
	abstract public Map<String, String> getRequestParams();
}
