/*
 * View contract for the current member's video list: list behaviour plus navigation to one video's
 * detail page.
 */
package cn.vallatia.paime.vp.main.mine.videos;

import cn.vallatia.common.framework.view.IListView;

public interface IMineVideosView extends IListView {

    /**
     * 跳转到视频详情页面
     * @param videoId String
     */
    public void moveToVideoDetailActivity(final String videoId);
}
