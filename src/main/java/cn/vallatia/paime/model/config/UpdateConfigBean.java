/*
 * Carries the server's update answer, read from the url and is_force keys; there is no table
 * annotation, so it is only read from data and never stored.
 */
package cn.vallatia.paime.model.config;

import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

/**
 * The answer of system/update: an empty url means the app is up to date; isForce != 0 blocks the
 * app until the update is installed.
 */
public class UpdateConfigBean extends SkeletonDataBean {

	@ValueFrom(dataKey = "url")
	private String url;

	@ValueFrom(dataKey = "is_force")
	private int isForce;

	public String getUrl() {
		return url;
	}

	public int getIsForce() {
		return isForce;
	}
}
