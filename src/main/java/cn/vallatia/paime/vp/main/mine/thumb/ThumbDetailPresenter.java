/*
 * Loads one member's thumbnails and shows them page by page in a pager, starting at a chosen
 * index. initView must run first, because it builds the adapter around the shared thumbBeans list
 * and hands it to the view before any data arrives. loadData then clears that list and refills it
 * in place when the member request returns. It also notifies the adapter and moves the pager to
 * currentIndex. Page clicks are passed straight back to the view.
 */
package cn.vallatia.paime.vp.main.mine.thumb;

import android.view.View;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.ThumbBean;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbDetailPresenter extends SkeletonBasePresenter<IThumbDetailView> {

    /**
     * The adapter keeps this same list instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    private List<ThumbBean> thumbBeans = new ArrayList<>();
    private ThumbsViewPagerAdapter adapter;

    @Inject
    IMemberManager memberManager;

    public void initView(String memberId, final int currentIndex) {
        adapter = new ThumbsViewPagerAdapter(this, thumbBeans);
        mView.setPagerAdapter(adapter);
        loadData(memberId, currentIndex);
    }

    public void loadData(String memberId, final int currentIndex) {
        mView.showWaitingDialog("载入图片");

        thumbBeans.clear();
        // The thumbnails are not requested on their own; they are read from the member bean this
        // call returns.
        memberManager.requestMemberById(258, memberId, new IDataCallback<MemberBean>() {
            @Override
            public void onDataReturn(MemberBean data) {
                // Replies that arrive after the activity has started finishing are dropped, so no
                // dialog or pager is touched.
                if (mView.isActivityAlive()) {
                    thumbBeans.clear();
                    mView.hideWaitingDialog();
                    Iterator<ThumbBean> thumbBeanIterator = data.getThumbs().iterator();
                    while (thumbBeanIterator.hasNext()) {
                        thumbBeans.add(thumbBeanIterator.next());
                    }
                    adapter.notifyDataSetChanged();
                    // Moving only after notifyDataSetChanged means the pager already holds the new
                    // pages, so currentIndex can be reached.
                    mView.changeTo(currentIndex);
                    mView.hideWaitingDialog();
                }

            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                }
            }
        });

    }

    public void itemOnClick(View view, int index) {
        mView.itemOnClick(view, index);
    }

}
