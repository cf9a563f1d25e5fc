/*
 * Loads the signed-in member's own profile and maps it onto IMineView. requestSelfMember asks
 * memberManager for a SelfMemberBean using the current authentication and passes a
 * DefaultDataCallback bound to this presenter. bindView then pushes the fields, counters and
 * balances to the view. The thumbnail list is one list shared with the grid adapter, so it is
 * refilled in place, never replaced. The thumbnail render holds this presenter from construction,
 * and setView must run before bindView because it creates the adapter.
 */
package cn.vallatia.paime.vp.main.mine;

import cn.vallatia.common.framework.adapter.GenericAdapter;
import cn.vallatia.common.framework.presenter.impl.DefaultDataCallback;
import cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginSinglePresenter;
import cn.vallatia.paime.model.member.CreditBean;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.member.ThumbBean;
import cn.vallatia.paime.model.video.IVideoManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter extends SkeletonNeedLoginSinglePresenter<IMineView, SelfMemberBean> {

    @Inject
    IMemberManager memberManager;

    @Inject
    IVideoManager videoManager;

    List<ThumbBean> thumbs = new ArrayList<ThumbBean>();

    MineThumbRender render = new MineThumbRender();

    GenericAdapter<ThumbBean> adapter;

    public MinePresenter() {
        render.setPresenter(this);
    }

    @Override
    public void setView(IMineView view) {
        super.setView(view);
        // A new adapter is built on every setView call but always wraps the same thumbs list.
        adapter = new GenericAdapter<ThumbBean>(thumbs, render);
        mView.setThumbAdapter(adapter);
    }

    @Override
    protected void bindView(SelfMemberBean bean) {
        mView.setAvatar(bean.getGender(), bean.getAvatar());
        mView.setLevel(bean.getLevel());
        mView.setUserName(bean.getName());
        mView.setUserDesc(bean.getInformation());

        thumbs.clear();
        // A null thumbnail list is treated as empty, which hides the grid instead of showing stale
        // items.
        if (bean.getThumbs() != null) {
            thumbs.addAll(bean.getThumbs());
        }
        if (thumbs.isEmpty()) {
            mView.showOrHideCustomImg(false);
        } else {
            mView.showOrHideCustomImg(true);
            adapter.notifyDataSetChanged();
        }

        mView.setPublishCardNum(bean.getPublishNum());
        mView.setRecordVideoNum(bean.getRecordNum());
        mView.setFavouriteNum(bean.getFavoriteNum());
        mView.setFollowNum(bean.getFollowNum());

        CreditBean creditBean = bean.getCredit();
        // Without credit data, the gold and diamond counts keep their previous values.
        if (creditBean != null) {
            mView.setGoldNum(creditBean.getFreeGold());
            mView.setDiamondNum(creditBean.getDiamond());
        }
    }

    @Override
    public void loadSingleData(int strategy) {
        requestSelfMember(strategy);
    }

    @Override
    protected void afterFirstDataLoaded(SelfMemberBean data) {
    }

    public void onThumbItemClick(int index) {
        // The index is checked against the current list, since a click could refer to thumbs from
        // before a rebind.
        if (index < thumbs.size()) {
            mView.moveToThumbDetailView(mData.getMemberId(), index);
        }
    }

    @Override
    protected int getStartStrategy() {
        return 258;
    }

    @Override
    protected void onReceiveParams(String... params) {
    }

    public void refreshView() {
        // Reloads with the same strategy used when the presenter starts.
        requestSelfMember(getStartStrategy());
    }

    private void requestSelfMember(int strategy) {
        memberManager.requestMySelfMember(strategy, authenticationManager.getAuthentication(),
                new DefaultDataCallback<SelfMemberBean>(this));
    }

    public void handleLoginView() {
        // The null checks allow this to run before a login view has been registered.
        if (authenticationManager.isLogin()) {
            if (loginView != null) {
                loginView.hideNeedLogin();
            }
        } else {
            if (loginView != null) {
                loginView.showNeedLogin();
            }
        }
    }

}
