/*
 * Drives the recharge screen. It loads the list of recharge items, shows the signed-in member's
 * diamond balance, and runs a payment when an item is tapped. A tap shows a waiting dialog and
 * requests payment details for that item. RechargeInfoDataCallback then passes the details to the
 * recharge manager's pay method, with this presenter as the payment callback. onSuccess, onError
 * and onCancel close the dialog, and a success requests the member again so the balance is
 * updated.
 */
package cn.vallatia.paime.vp.recharge;

import android.app.Activity;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.extras.alipay.AliPaymentBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginListPresenter;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.CreditBean;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.pay.IPaymentCallback;
import cn.vallatia.paime.model.pay.IRechargeManager;
import cn.vallatia.paime.model.pay.RechargeBean;

import com.google.inject.Inject;

import javax.inject.Provider;

public class RechargePresenter extends
		SkeletonNeedLoginListPresenter<IRechargeView, RechargeBean,RechargeRender> implements IPaymentCallback {
    
	@Inject
	IRechargeManager mRechargeManager;
	
	@Inject
	IMemberManager mMemberManager;
	
	Activity mActivity;
	
	@Inject IAuthenticationManager authManager;
	@Inject
	public RechargePresenter(Provider<Activity> activityProvider) {
		super(RechargeRender.class);
		// The activity is taken once, at construction, and is used both for strings and for
		// starting the payment.
		mActivity = activityProvider.get();
	}

	@Override
	public void onItemClick(int position) {
		mView.showWaitingDialog(mActivity.getString(R.string.recharge_waiting_msg));
		// The position is shifted down by one before indexing mData, so position 1 selects the
		// first item. The item's id, as text, and its getRmb value go with the request.
		mRechargeManager.getRechargeItemById(AliPaymentBean.class, String.valueOf(mData.get(position - 1).getItemId()), mData.get(position-1).getRmb(), new RechargeInfoDataCallback());
	}

	@Override
	public void loadDataAtPage(int strategy, int pageIndex) {
		// The item list arrives later through the callback, while the balance is read at once from
		// getSelfMember. A member without credit shows 0.
		mRechargeManager.requestRechargeItemList(new DefaultDataListCallback<RechargeBean>(this));
		SelfMemberBean data =  mMemberManager.getSelfMember();
		CreditBean bean =  data.getCredit();
		if(bean!=null){
			int diamond = bean.getDiamond();
			mView.setMyMoney(String.valueOf(diamond));
		}else
			mView.setMyMoney("0");
	}

	@Override
	protected int getStartStrategy() {
		return 260;
	}

	@Override
	protected void onReceiveParams(String... params) {
		
	}

	@Override
	public void onError() {
		mView.hideWaitingDialog();
		mView.showErrorMessage("error ");
	}

	@Override
	public void onSuccess() {
		mView.hideWaitingDialog();
		refreshSelfData();
	}

    public void refreshSelfData() {
		//手动刷新个人信息的余额
		mMemberManager.requestMySelfMember(257, authManager.getAuthentication(), new IDataCallback<SelfMemberBean>() {

			@Override
			public void onDataReturn(SelfMemberBean data) {
				// Each async callback checks that the activity is still alive before it touches
				// the view.
				if (mView.isActivityAlive()) {
					mView.onRefreshComplete();
					mView.setMyMoney(data.getCredit() != null ? String.valueOf(data.getCredit().getDiamond()) : "0");
				}
			}

			@Override
			public void onError(ErrorBean error) {
				if (mView.isActivityAlive()) {
					mView.onRefreshComplete();
				}
			}
		});
    }
	
	@Override
	public void onCancel() {
		mView.hideWaitingDialog();
	}

	@Override
	public void onProcess() {
	}

	class RechargeInfoDataCallback implements IDataCallback<AliPaymentBean> {

		@Override
		public void onDataReturn(AliPaymentBean data) {
			if (mView.isActivityAlive()) {
				mView.hideWaitingDialog();
				mRechargeManager.pay(mActivity, data, RechargePresenter.this);
			}
		}

		@Override
		public void onError(ErrorBean error) {
			if (mView.isActivityAlive()) {
				mView.hideWaitingDialog();
			}
		}
	}
}
