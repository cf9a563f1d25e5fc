/*
 * Runs the quest operations against a remote API by building string parameter maps and handing
 * them to one of two paths: the QuestBean DAO from the injected database manager (lists, detail,
 * sending) or a request object added straight to the injected request queue (accept, refuse).
 * Results arrive later through the caller's callbacks, and on the direct path a network DataError
 * is converted into an ErrorBean first. requestQuestList picks a list method by quest type. The
 * application object is captured at construction and passed to each direct request, while the DAO
 * and queue holders are injected into fields.
 */
package cn.vallatia.paime.model.quest.impl;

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
import cn.vallatia.paime.framework.network.request.HPObjectRequest;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.android.volley.Request;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * One instance per injector, so the injected fields and mApplication are shared by every caller.
 */
@Singleton
public class QuestManager implements IQuestManager {

    /**
     * Supplies the per-class DAO that runs the remote list, detail and send requests and returns
     * results through the given callback.
     */
    @Inject
    HPDatabaseManager dbCreator;
    /**
     * Holds the request queue that acceptQuest and refuseQuest add their requests to.
     */
    @Inject
    RequestManager requestManager;
    /**
     * Passed as the first argument to each HP request constructor.
     */
    private Application mApplication;

    /**
     * The provider is resolved once here. Guice sets the field-injected members only after this
     * constructor returns, so they must not be used in it.
     */
    @Inject
    QuestManager(Provider<Application> applicationProvider) {
        mApplication = applicationProvider.get();
    }

    /**
     * Only a type equal to QuestBean.TYPE_REWARD reaches the reward list; every other value,
     * including unknown ones, goes to requestMyQuestList, with the int fromTime widened to long.
     */
    @Override
    public void requestQuestList(int strategy, int type, int status, int fromTime, int ps, IDataListCallback<QuestBean> callback) {
        if (type == QuestBean.TYPE_REWARD) {
            requestRewardQuestList(strategy, status, fromTime, ps, callback);
        } else {
            requestMyQuestList(strategy, status, fromTime, ps, callback);
        }
    }

    /**
     * A null callback makes this return without sending anything.
     */
    public void requestRewardQuestList(int strategy, int status, int fromTime, int ps, IDataListCallback<QuestBean> callback) {
        Log.e("dss", "requestRewardQuestList");
        if (callback != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The status goes to the server as the "filter" parameter in decimal text, for example
            // status 2 becomes "2".
            params.put("filter", String.valueOf(status));
            // Paged by timestamp: fromTime and ps go to the QuestBean DAO, and results arrive
            // through callback.
            dbCreator.getDaoByClass(QuestBean.class).requestRemoteObjByLatestTimeStamp("https://203.0.113.1/index.php/api/quests/reward", fromTime, ps, params, callback);
        }
    }

    public void requestMyQuestList(int strategy, int status, long fromTime, int ps, IDataListCallback<QuestBean> callback) {

    }

    /**
     * Unlike the reward list, this method has no null check on the callback. The caller's strategy
     * and a GET method are passed to the DAO.
     */
    @Override
    public void requestQuestById(int strategy, String questId, IDataCallback<QuestBean> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("quest_id", questId);
        // The empty string is passed where sendQuest passes the card id.
        dbCreator.getDaoByClass(QuestBean.class).requestRemoteObj("https://203.0.113.1/index.php/api/quests/info", strategy, Request.Method.GET, params, "", callback);
    }

    /**
     * The request is POSTed directly to the queue rather than through the DAO. The callback is
     * called without a null check, so it must be non-null.
     */
    @Override
    public void acceptQuest(final String questId, final IDataCallback<QuestBean> callback) {
        HPObjectRequest<QuestBean> request = new HPObjectRequest<QuestBean>(mApplication, Request.Method.POST,
            "https://203.0.113.1/index.php/api/quests/check", QuestBean.class, new IRequestCallback<QuestBean>() {
            @Override
            public void onResponse(QuestBean response) {
                callback.onDataReturn(response);
            }

            @Override
            public void onErrorResponse(DataError error) {
                // Only the error code and message are carried into the ErrorBean.
                callback.onError(new ErrorBean(error.getErrorCode(), error.getMessage()));
            }

            // Volley asks for the POST body parameters when it sends the request, so questId is
            // captured as a final variable.
            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("quest_id", questId);
                return params;
            }
        });
        // refuseQuest makes no such call and keeps the request's default cache setting.
        request.setShouldCache(false);
        requestManager.getRequestQueue().add(request);
    }

    /**
     * Mirrors acceptQuest, but the response is parsed into a SuccessBean by an HPGsonRequest
     * instead of a QuestBean.
     */
    @Override
    public void refuseQuest(final String questId, final IDataCallback<SuccessBean> callback) {
        HPGsonRequest<SuccessBean> request = new HPGsonRequest<SuccessBean>(mApplication,
            Request.Method.POST, "https://203.0.113.1/index.php/api/quests/uncheck", SuccessBean.class, new IRequestCallback<SuccessBean>() {
            @Override
            public void onResponse(SuccessBean response) {
                callback.onDataReturn(response);
            }

            @Override
            public void onErrorResponse(DataError error) {
                callback.onError(new ErrorBean(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("quest_id", questId);
                return params;
            }
        });
        requestManager.getRequestQueue().add(request);
    }

    /**
     * The numbers are sent as decimal strings, and the fixed value 257 is passed in the strategy
     * position. myCardId is both the card_id parameter and the DAO's last argument.
     */
    @Override
    public void sendQuest(String myCardId, String receiveMemberId, int diamonds, int isPrivate, final IDataCallback<QuestBean> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("card_id", myCardId);
        params.put("target_uid", receiveMemberId);
        params.put("is_private", String.valueOf(isPrivate));
        params.put("diamond", String.valueOf(diamonds));
        dbCreator.getDaoByClass(QuestBean.class).requestRemoteObj("https://203.0.113.1/index.php/api/cards/normal", 257, Request.Method.POST, params, myCardId, callback);
    }

    @Override
    public void sendReward(String myCardId, int diamonds, boolean visible, final IDataCallback<QuestBean> callback) {
        // visible true sends is_private "0", and false sends "1".
        int isPrivate = visible ? 0 : 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("card_id", myCardId);
        params.put("is_private", String.valueOf(isPrivate));
        params.put("diamond", String.valueOf(diamonds));
        dbCreator.getDaoByClass(QuestBean.class).requestRemoteObj("https://203.0.113.1/index.php/api/cards/reward", 257, Request.Method.POST, params, myCardId, callback);
    }

    @Override
    public void requestMyQuestList(int strategy, IDataListCallback<QuestBean> callback) {

    }

    private void fakeDataFilter(int status) {

    }

    /**
     * Paged by timestamp like the reward list, but filtered by target_uid and with no null check
     * on the callback.
     */
    @Override
    public void requestSendCardListByMemberId(int strategy, String memberId, int fromTime, int ps, IDataListCallback<QuestBean> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_uid", memberId);
        dbCreator.getDaoByClass(QuestBean.class).requestRemoteObjByLatestTimeStamp("https://203.0.113.1/index.php/api/quests/byuid/", fromTime, ps, params, callback);
    }

    public void init() {
    }
}
