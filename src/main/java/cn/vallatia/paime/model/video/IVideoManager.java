/*
 * Declares the video operations the app uses: paged list requests, a single-video lookup, favoring
 * and unfavoring, saving a bean locally and reporting a finished upload. Every fetch and change
 * returns its result asynchronously through the callback passed in, never as a return value;
 * saveVideo alone works without a callback.
 */
package cn.vallatia.paime.model.video;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.model.IBaseManager;

public interface IVideoManager extends IBaseManager {

    void requestPopVideos(int strategy, int pi, int ps, IDataListCallback<VideoBean> callback, String... types);

    /**
     * 获取指定成员的视频列表，按时间戳分页
     */
    void requestVideoListByMemberId(int strategy, String memberId, int fromTime, int ps, IDataListCallback<VideoBean> callback);

    void uploadVideo(VideoBean bean, IDataCallback<VideoBean> callback);

    void requestMyFavVideoList(int strategy, int pi, int ps, IDataListCallback<VideoBean> callback);

    void requestVideoById(int strategy, String videoId, IDataCallback<VideoBean> callback);

    void saveVideo(VideoBean bean);

    /**
     * Sends the given ccVideoId together with a quest id and takes no callback, so a caller cannot
     * learn the outcome.
     */
    void notifyUploadCCFinish(String ccVideoId, int questId);

    void cancelFavVideo(VideoBean bean, IDataCallback<VideoBean> dataCallBack);

    public void favVideo (VideoBean bean, IDataCallback<VideoBean> dataCallBack);

}
