/*
 * Drives the Relation tab. When the user is logged in, it loads the system relation, then the
 * followed members' conversations, merges them into one list and hands that list to the list base
 * class through DefaultDataListCallback. From setView until onDestroy it listens to the chat
 * manager for new messages and reloads the whole list on each one. Row taps become the view's
 * navigation, chosen by each row's relation type.
 */
package cn.vallatia.paime.vp.main.relation;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.INeedLoginPresenter;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.extras.huanxin.IOnNewMessageListener;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.vp.main.relation.tool_detail.ToolDetailActivity;

import com.google.inject.Inject;

import java.util.List;

/**
 * Loads the Relation tab's rows (the greeting and quest helpers and the conversations with
 * followed members) into mData, and reloads them when a new message arrives.
 */
public class RelationPresenter extends SkeletonNoLoginListPresenter<IRelationView, RelationBean, RelationViewRender>
        implements INeedLoginPresenter<IRelationView>, IOnNewMessageListener {

    @Inject
    IHXManager hxManager;
    @Inject
    IRelationManager mRelationManager;
    @Inject
    IUploadVideoManager uploadVideoManager;
    @Inject
    IAuthenticationManager mAuthManager;

    public RelationPresenter() {
        // The base list presenter builds its rows with RelationViewRender.
        super(RelationViewRender.class);
    }

    @Override
    public void setView(IRelationView view) {
        super.setView(view);
        hxManager.addNewMessageListener(this);
    }

    /**
     * Stops listening for new messages; the view calls this when it is destroyed.
     */
    public void onDestroy() {
        hxManager.removeNewMessageListener(this);
    }

    @Override
    public void onNewMessage(ChatBean message) {
        // A message that arrives after the screen is gone or after logout does not trigger a
        // reload.
        if (mView.isActivityAlive() && mAuthManager.isLogin()) {
            refreshData();
        }
    }

    @Override
    public void onClickLogin(int requestCode) {
        mView.moveToChooseLoginView(requestCode);
    }

    /**
     * Logged in, the list loads (the first time) or reloads; otherwise the login prompt shows.
     */
    @Override
    public void startWithCheckLogin(String... params) {
        if (mAuthManager.isLogin()) {
            mView.hideNeedLogin();
            // The first load goes through refreshData, and later ones call startLoadPage with the
            // given params.
            if (isFirstDataLoad) {
                refreshData();
            } else {
                startLoadPage(params);
            }
        } else {
            mView.showNeedLogin();
        }
    }

    @Override
    protected int getStartStrategy() {
        return 259;
    }

    @Override
    protected void onReceiveParams(String... params) {
    }

    /**
     * The manager gives the helper rows and the conversations all at once, as page 1, led by the
     * system relation (the follow notices) when there is one.
     */
    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        // This callback is used only to report a failure of the first request; the inner callback
        // below reports success.
        final DefaultDataListCallback<RelationBean> callback = new DefaultDataListCallback<RelationBean>(this);
        // The two requests run one after the other: the followed list is requested only after the
        // system relation has returned. Neither request receives strategy or pageIndex.
        mRelationManager.requestSystemRelation(new IDataCallback<RelationBean>() {
            @Override
            public void onDataReturn(final RelationBean system) {
                mRelationManager.requestFollowedRelationList(new DefaultDataListCallback<RelationBean>(RelationPresenter.this) {
                    @Override
                    public void onDataListReturn(List<RelationBean> dataList, int currentPage, int pageCount) {
                        // For example, a system relation and three conversations give four rows
                        // with the system one at index 0, while a null system leaves the list as
                        // it was returned.
                        if (system != null) {
                            dataList.add(0, system);
                        }
                        // The base callback takes the merged list from here.
                        super.onDataListReturn(dataList, currentPage, pageCount);
                    }
                });
            }

            @Override
            public void onError(ErrorBean error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Helper rows open their list; a conversation opens the chat with its contact. Positions
     * outside mData (a header tap) are ignored.
     */
    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        RelationBean relation = mData.get(position);
        switch (relation.getRelationType()) {
            case RelationBean.TYPE_GREETING_TOOL:
                mView.moveToToolDetailView(ToolDetailActivity.TOOL_GREETING);
                break;
            case RelationBean.TYPE_QUEST_TOOL:
                mView.moveToToolDetailView(ToolDetailActivity.TOOL_QUEST);
                break;
            // Any other type, the system relation included, is treated as a conversation and needs
            // a non-null contacter.
            default:
                mView.moveToChatView(relation.getContacter().getMemberId());
                break;
        }
    }
}
