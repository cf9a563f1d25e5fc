/*
 * Loads recommended members page by page from IMemberManager into the list data held by the base
 * list presenter. It also handles row taps, follow clicks, and the result from the member detail
 * screen. A follow needs a login and a working network, shows a waiting dialog, and on success
 * copies the member's new relation type into the list and redraws it. Each asynchronous callback
 * checks that the view's activity is still alive before touching the list or the view.
 */
package cn.vallatia.paime.vp.main.relation.recommend_friend;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.config.RequestParam;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;

import com.google.inject.Inject;

import java.util.List;

/**
 * Intro: 推荐好友的Presenter主要逻辑层
 */
public class RecommendFriendPresenter extends SkeletonNoLoginListPresenter<IRecommendFriendView, MemberBean, RecommendFriendListRender> {

    @Inject
    IAuthenticationManager mAuthManager;

    @Inject
    IMemberManager mMemberManager;

    public RecommendFriendPresenter() {
        super(RecommendFriendListRender.class);
    }


    public void seeMemberDetail(String memberId) {
        mView.moveToMemberDetailView(memberId);
    }

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(int position) {
        //减去1是因为加载出的是个headerView
        position = position -1;
        // Example: position 1 becomes index 0, the first member. A tap on the header at position 0
        // becomes -1 and is ignored, as is any position past the end.
        if(position >= 0 && position < mData.size()) {
            mView.moveToMemberDetailView(mData.get(position).getMemberId());
        }
    }


    @Override
    protected int getStartStrategy() {
        return STRATEGY_REMOTE;
    }

    @Override
    protected void onReceiveParams(String... params) {

    }

    /**
     * 关注按钮点击事件
     */
    public void onSubmitBtnClick(int position) {
        if(position >= 0 && position < mData.size()) {
            final MemberBean memberBean = mData.get(position);
            followMember(position, memberBean);//关注成员
        }
    }


    /**
     * 关注成员
     * @param memberBean 被关注的成员
     */
    public void followMember(final int position, final MemberBean memberBean) {
        // Without a login nothing is sent, and the login view is opened with its confirmation
        // dialog instead. When checkNetwork fails, the click has no further effect here.
        if(mAuthManager.isLogin()) {
            //检测网络是否OK
            if (checkNetwork()) {
                //显示进度条
                mView.showWaitingDialog(R.string.tips_progress_following);
                mMemberManager.followMember(memberBean, new IDataCallback<SuccessBean>() {
                    @Override
                    public void onDataReturn(SuccessBean successBean) {
                        if(mView.isActivityAlive()) {
                            // followMember has set this member's relation (0 to 2, 1 to the mutual
                            // 3), both above 1, so the renderer shows the row as followed and
                            // disables its button.
                            mData.get(position).setRelationType(memberBean.getRelationType());
                            refreshView();//刷新视图
                            mView.hideWaitingDialog();//隐藏等待对话框
                        }
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        // On failure the list is left unchanged; the error description is shown
                        // and the waiting dialog is dismissed.
                        if (mView.isActivityAlive()) {
                            mView.showErrorMessage(errorBean.getDescription());
                            mView.hideWaitingDialog();//隐藏等待对话框
                        }
                    }
                });
            }
        }else{
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_RECOMMEND_FRIEND_VIEW, true);
        }
    }


    //开始加载
    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        // Asks for friend-type recommendations at the given page with the configured page size.
        // The DefaultDataListCallback bound to this presenter does the shared list handling in the
        // super calls.
        mMemberManager.requestRecommendMemberList(strategy, RequestParam.PARAM_VALUE_RECOMMEND_MEMBER_TYPE_FRIEND, 0, pageIndex, Constant.COUNT_INT_PAGE_SIZE, new DefaultDataListCallback<MemberBean>(this) {
            @Override
            public void onError(ErrorBean errorBean) {
                if(mView.isActivityAlive()) {
                    super.onError(errorBean);
                    mView.onRefreshComplete();
                    // After a failed load, an empty list offers the reload view, while rows
                    // already loaded stay on screen.
                    if(mData.isEmpty()) {
                        mView.showReloadView();
                    } else {
                        mView.showContentView();
                    }
                }
            }

            @Override
            public void onDataListReturn(List<MemberBean> dataList, int currentPage, int pageCount) {
                if(mView.isActivityAlive()) {
                    super.onDataListReturn(dataList, currentPage, pageCount);
                    // A page shorter than the page size marks the end. With a page size of 20, a
                    // page of 12 members sets isLastPage. A page of exactly 20 leaves it false, so
                    // the next pull-up asks for one more page, which may come back empty and end
                    // paging.
                    if (dataList.isEmpty()) {
                        isLastPage = true;
                    } else if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }
                    mView.onRefreshComplete();
                }
            }
        });
    }

    /** 从详情返回 */
    public void onResult(String memberId) {
        // Finds the first member whose id matches the one returned by the detail screen and marks
        // it followed: 0 becomes 2 and 1 becomes 3, while 2 and 3 are kept. The adapter is
        // notified only when a match is found, so a null or unknown id changes nothing.
        for(MemberBean memberBean : mData) {
            if(!memberBean.getMemberId().equals(memberId)) {
                continue;
            }
            switch (memberBean.getRelationType()) {
                case 0:
                    memberBean.setRelationType(2);
                    break;
                case 1:
                    memberBean.setRelationType(3);
                    break;
            }
            mAdapter.notifyDataSetChanged();
            break;
        }
    }
}
