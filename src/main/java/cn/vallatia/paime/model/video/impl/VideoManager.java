/*
 * Carries out the video operations. Favorite, unfavorite and upload-finished reports are built as
 * POST requests and added to the shared Volley queue, while lookups and list fetches are handed to
 * the VideoBean DAO from the injected database manager along with paging values and parameters.
 * Results reach callers only later through the callbacks: on a successful favorite change the bean
 * is updated, written through saveVideo, then returned. Guice fills the injected fields after the
 * constructor runs, so only the Application taken from the provider is usable there.
 */
package cn.vallatia.paime.model.video.impl;

import android.app.Application;
import android.util.Log;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.framework.network.request.HPGsonRequest;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.android.volley.Request;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

@Singleton
public class VideoManager implements IVideoManager {

    private List<VideoBean> mFakePopVideoList = new ArrayList<VideoBean>();

    @Inject
    HPDatabaseManager dbCreator;

    @Inject
    RequestManager requestManager;

    List<VideoBean> memberVideos;

    private MemberBean mFakeMember;
    private Application mApplication;

    /**
     * The Application is fetched once from the provider and reused as the context for every
     * request built here.
     */
    @Inject
    VideoManager(Provider<Application> provider) {
        mApplication = provider.get();
    }

    public void init() {
    }

    @Override
    public void notifyUploadCCFinish(String ccVideoId, int questId) {

        // Responses and errors are only logged; nothing is reported back to the caller.
        Ln.e("receiveVideoCallBack:notifyUploadCCFinish ,ccvideoId" + ccVideoId);
        HPGsonRequest<SuccessBean> request =
                new HPGsonRequest<SuccessBean>(mApplication, Request.Method.POST, "https://203.0.113.10/index.php/api/quests/video", SuccessBean.class, new IRequestCallback<SuccessBean>() {
                    @Override
                    public void onResponse(SuccessBean response) {
                        Ln.e("receiveVideoCallBack:notifyUploadCCFinish on response");
                        Log.e("dss","notifyUploadCCFinish/onResponse="+response);
                    }

                    @Override
                    public void onErrorResponse(DataError error) {
                        Log.e("dss","notifyUploadCCFinish/onErrorResponse="+error);
                    }

                    // Supplies the request's parameters, with questId turned into its decimal
                    // text, e.g. 42 becomes "42".
                    @Override
                    public Map<String, String> getRequestParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("videoid", ccVideoId);
                        map.put("quest_id", String.valueOf(questId));
                        Log.e("dss","notifyUploadCCFinish.getRequestParams="+map.toString());
                        return map;
                    }
                });
        // Adding to the queue starts the request, and the method returns at once, before any
        // response arrives.
        requestManager.getRequestQueue().add(request);
    }



    @Override
    public void favVideo (final VideoBean bean, final IDataCallback<VideoBean> dataCallBack) {
        // Only the video id is sent; the bean is changed and saved only after the server replies
        // successfully, so a failed request leaves its local favorite state as it was.
        HPGsonRequest<SuccessBean> request =
                new HPGsonRequest<SuccessBean>(mApplication, Request.Method.POST, "https://203.0.113.10/index.php/api/videos/collect", SuccessBean.class, new IRequestCallback<SuccessBean>() {
                    @Override
                    public void onResponse(SuccessBean response) {
                        // The flag is set before saveVideo so that the stored row and the bean
                        // handed to the callback show the same state.
                        bean.setFavorite(VideoBean.COLLECTED);
                        saveVideo(bean);
                        dataCallBack.onDataReturn(bean);
                    }

                    @Override
                    public void onErrorResponse(DataError error) {
                        // The network error's code and message are copied into the framework's
                        // ErrorBean before reaching the caller.
                        dataCallBack.onError(new ErrorBean(error.getErrorCode(), error.getMessage()));
                    }

                    @Override
                    public Map<String, String> getRequestParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("vid", bean.getVideoId());
                        return map;
                    }
                });
        requestManager.getRequestQueue().add(request);
    }

    @Override
    public void cancelFavVideo(final VideoBean bean, final IDataCallback<VideoBean> dataCallBack) {
        HPGsonRequest<SuccessBean> request =
                new HPGsonRequest<SuccessBean>(mApplication, Request.Method.POST, "https://203.0.113.10/index.php/api/videos/uncollect", SuccessBean.class, new IRequestCallback<SuccessBean>() {
                    @Override
                    public void onResponse(SuccessBean response) {
                        // Same sequence as favVideo, but against the uncollect endpoint and
                        // setting NOT_COLLECTED.
                        bean.setFavorite(VideoBean.NOT_COLLECTED);
                        saveVideo(bean);
                        dataCallBack.onDataReturn(bean);
                    }

                    @Override
                    public void onErrorResponse(DataError error) {
                        dataCallBack.onError(new ErrorBean(error.getErrorCode(), error.getMessage()));
                    }

                    @Override
                    public Map<String, String> getRequestParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("vid", bean.getVideoId());
                        return map;
                    }
                });
        requestManager.getRequestQueue().add(request);

    }

    @Override
    public void saveVideo(VideoBean bean) {
        // Any exception is only printed, so the favorite handlers go on to call onDataReturn
        // whether or not this write succeeded.
        try {
            dbCreator.getDaoByClass(VideoBean.class)
                    .persistSelfAndForeignToDB(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestPopVideos(int strategy, int pi, int ps, IDataListCallback<VideoBean> callback, String ...types) {
    }


    @Override
    public void requestVideoById(int strategy, final String videoId, final IDataCallback<VideoBean> callback) {
        // The id is sent as the "vid" parameter and is also passed on its own to requestRemoteObj,
        // together with strategy and the GET method.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", videoId);
        dbCreator.getDaoByClass(VideoBean.class)
                .requestRemoteObj("https://203.0.113.10/index.php/api/videos/info", strategy, Request.Method.GET, params, videoId, callback);
    }

    @Override
    public void requestMyFavVideoList(int strategy, int pi, int ps, IDataListCallback<VideoBean> callback) {
        // pi and ps go straight through with null extra parameters.
        dbCreator.getDaoByClass(VideoBean.class)
                .requestRemoteObjList("https://203.0.113.10/index.php/api/videos/collection", pi, ps, null, callback);
    }

    @Override
    public void uploadVideo(VideoBean bean, IDataCallback<VideoBean> callback) {
    }

    @Override
    public void requestVideoListByMemberId(int strategy, String memberId, int fromTime, int ps, IDataListCallback<VideoBean> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The member id travels as "target_uid", while fromTime and ps set the timestamp-based
        // page in requestRemoteObjByLatestTimeStamp.
        params.put("target_uid", memberId);
        dbCreator.getDaoByClass(VideoBean.class)
                .requestRemoteObjByLatestTimeStamp("https://203.0.113.10/index.php/api/videos/home", fromTime, ps, params, callback);
    }

}
