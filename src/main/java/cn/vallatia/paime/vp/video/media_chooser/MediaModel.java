/*
 * Holds one chosen media item's url with either its video duration or its display name, whichever
 * constructor was used.
 */
package cn.vallatia.paime.vp.video.media_chooser;

public class MediaModel {
	public String url = null;
	public long video_time = 0;
    public String display_name = null;
	public MediaModel(String url, long video_time) {
		this.url = url;
		this.video_time = video_time;
	}
    public MediaModel(String url, String display_name) {
        this.url = url;
        this.display_name = display_name;
    }
}
