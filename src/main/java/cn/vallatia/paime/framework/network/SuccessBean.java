/*
 * Holds a single success flag and prints it for logging.
 */
package cn.vallatia.paime.framework.network;

/**
 * Read by Gson from an operation's answer, e.g. {"success":true}. Callers only log it.
 */
public class SuccessBean {

	private boolean success;

	@Override
	public String toString() {
		return "SuccessBean{success=" + success + '}';
	}
}
