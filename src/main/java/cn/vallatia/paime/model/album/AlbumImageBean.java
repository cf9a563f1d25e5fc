/*
 * Immutable holder of an image's path and a time value, both fixed at construction and read
 * through getters.
 */
package cn.vallatia.paime.model.album;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

/**
 * A local image file; time is a duration in milliseconds (0 shows none).
 */
public class AlbumImageBean extends SkeletonDataBean {

	private String url;
	private long time;

	public AlbumImageBean(String url, long time) {
		this.url = url;
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public long getTime() {
		return time;
	}
}
