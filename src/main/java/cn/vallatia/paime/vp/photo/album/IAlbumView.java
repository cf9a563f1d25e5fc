/*
 * View for the album list, adding a way to open one album's images by its name.
 */
package cn.vallatia.paime.vp.photo.album;

import cn.vallatia.common.framework.view.IListView;

public interface IAlbumView extends IListView {
    public void moveToSelectImageView(String name);
}
