/*
 * View contract for the image grid; onSelected receives the chosen image's file path.
 */
package cn.vallatia.paime.vp.photo.album.select_img;

import cn.vallatia.common.framework.view.IListView;

public interface ISelectImageView extends IListView {

	void onSelected(String path);

}
