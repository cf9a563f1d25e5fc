/*
 * Shows the user's cards in a ViewPager with a page indicator, and reports the chosen card to a
 * host-supplied OnSelectedCardListener. onActivityCreated reads sendCardTarget from the arguments,
 * binds and initialises the presenter, then attaches the indicator. After that, the presenter
 * drives the loading, empty and login states through the IMyCardsView methods. A sendCardTarget of
 * 1 also shows a close button, and the presenter then keeps only single cards. Coming back from
 * the card mall with RESULT_OK reloads the list.
 */
package cn.vallatia.paime.vp.card.my_card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.card_mall.CardMallActivity;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

import com.google.inject.Inject;
import com.viewpagerindicator.CirclePageIndicator;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MyCardsFragment extends SkeletonBaseFragment implements IMyCardsView, View.OnClickListener {
	/**
	 * The host receives the chosen card's id and type through onSelected, and is asked to dismiss
	 * this view through onClose.
	 */
	public interface OnSelectedCardListener {
		void onSelected(String cardId,int cardType);
		void onClose();
	}

	View rootView;

	@Inject
	MyCardPresenter mPresenter;

	@InjectView(R.id.indicator)
	CirclePageIndicator indicator;
	@InjectView(R.id.my_cards_vp)
	ViewPager mCardsViewPager;
	private int pageViewStart = 18;
	private int cardIconSize = 0;
	private int myCardDialogTitleHeight = 0;
	OnSelectedCardListener mOnSelectedCardListener;
	@InjectView(R.id.load_view_loading)
	View mLoadingView;
	@InjectView(R.id.load_view_content)
	View mContentView;
	@InjectView(R.id.my_cards_empty_view)
	RelativeLayout emptyView;
	@InjectView(R.id.my_cards_empty_btn)
	ImageView emptyBtn;
	@InjectView(R.id.my_cards_close)
	ImageView closeBtn;
	@InjectView(R.id.my_cards_title)
	TextView mTitle;
	@InjectView(R.id.need_login_view)
	View needLoginView;
	
	/**
	 * Taken from the fragment arguments and passed to the presenter both on init and on every
	 * reload.
	 */
	private int sendCardTarget = 0;

	public static MyCardsFragment newInstance() {
		return new MyCardsFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Ln.e("CDF onAttach" + mPresenter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Ln.e("howeFragment onCreateView");
		rootView = inflater.inflate(R.layout.fragment_my_card, null);
		Ln.e("CDF onCreateView" + mPresenter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Ln.e("CDF onActivityCreated" + mPresenter);
		super.onActivityCreated(savedInstanceState);

		// The fragment must be given an arguments Bundle, because newInstance sets none; a missing
		// key reads as 0.
		sendCardTarget = getArguments().getInt("INTENT_KEY_SEND_CARD_TARGET");
		emptyBtn.setOnClickListener(this);
		needLoginView.setOnClickListener(this);

		// init calls back into the view right away, so the view must be bound first.
		mPresenter.setView(this);
		mPresenter.init(sendCardTarget);
		// CirclePageIndicator requires the pager to already have an adapter, which init has just
		// installed.
		indicator.setViewPager(mCardsViewPager);
		if(sendCardTarget==1){
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void showLoadingView() {
		// INVISIBLE keeps the content's layout space while loading, whereas hideLoadingView uses
		// GONE for the spinner.
		mLoadingView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showContentView() {
	}

	@Override
	public void showReloadView() {
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
	}

	@Override
	public void onRefreshComplete() {
		
	}

	@Override
	public void setAdapter(PagerAdapter myCardPagerAdapter) {
		mCardsViewPager.setAdapter(myCardPagerAdapter);
	}

	@Override
	public void setCurrentPage(int pageIndex) {
	}

	@Override
	public void moveToCardMall() {
		ActivityUtil.moveToActivityForResult(getActivity(), CardMallActivity.class, RequestCode.REQUEST_CODE_CARD_TO_MALL);
	}

	@Override
	public void showCardDetail(String cardId, int cardType) {
		// Without a listener, a card tap has no effect.
		if (mOnSelectedCardListener != null) {
			mOnSelectedCardListener.onSelected(cardId,cardType);
		}
	}

	@Override
	public int getCardIconSize() {
		return cardIconSize;
	}

	@Override
	public int getDialogTitleHeight() {
		return myCardDialogTitleHeight;
	}

	@Override
	public void setPageCount(int pageCount) {
		// With zero or one page the dots are hidden but still take up space.
		if(pageCount<=1){
			indicator.setVisibility(View.INVISIBLE);
		}else{
			indicator.setVisibility(View.VISIBLE);
		}
		// The indicator is refreshed so its dot count matches the rebuilt pager.
		indicator.notifyDataSetChanged();
	}

	@Override
	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		mCardsViewPager.setVisibility(View.GONE);
	}

	@Override
	public void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
		mCardsViewPager.setVisibility(View.VISIBLE);
	}

	public void setOnSelectedCardListener(OnSelectedCardListener onSelectedCardListener) {
		mOnSelectedCardListener = onSelectedCardListener;
	}

	@Override
	public void hideLoadingView() {
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNeedLogin() {
		needLoginView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideNeedLogin() {
		needLoginView.setVisibility(View.GONE);
	}

	@Override
	public void moveToChooseLoginView(int requestCode) {
		// The host is told to close before the login screen opens; requestCode is not used here.
		mOnSelectedCardListener.onClose();
		ActivityUtil.moveToActivity(getActivity(), ChooseLoginActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cards_close:
			if(mOnSelectedCardListener!=null){
				mOnSelectedCardListener.onClose();
			}
			break;
		case R.id.my_cards_empty_btn:
			mPresenter.onAddClick();
			break;
		case R.id.need_login_view:
			mPresenter.needLoginOnclick();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when the card mall returns successfully, using the same filter as
		// the first load.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == RequestCode.REQUEST_CODE_CARD_TO_MALL){
				mPresenter.updateData(sendCardTarget);
			}
		}
	}
}
