/*
 * Value object for one photo album, holding the bucket id, display name and cover path given to
 * its constructor. Only the name and cover path can be read back.
 */
package cn.vallatia.paime.model.album;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

/**
 * A local photo album (a MediaStore bucket) with the path of its cover image.
 */
public class AlbumBean extends SkeletonDataBean {

	private int bucketId;
	private String name;
	private String url;

	public AlbumBean(int bucketId, String name, String url) {
		this.bucketId = bucketId;
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
