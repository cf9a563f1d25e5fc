/*
 * Drives the screen where the signed-in member edits their own profile and photos. It binds a
 * SelfMemberBean to the view, taking it from memberManager's cache or requesting it. It keeps
 * `thumbs`, the photo list behind the grid, which ends in one empty placeholder that acts as the
 * add button while below Constant.MAX_THUMBS_NUM. Uploads and removals go through memberManager.
 * On success each one edits `thumbs`, then rebuilds the member's photo list and JSON, saves it
 * locally and sets hasModify. setView must run before bindView, because it creates the adapter
 * that bindView refreshes.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import android.text.TextUtils;

import cn.vallatia.common.framework.adapter.GenericAdapter;
import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginSinglePresenter;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.member.ThumbBean;

import com.google.gson.Gson;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class MineEditPresenter extends
		SkeletonNoLoginSinglePresenter<IMineEditView, SelfMemberBean> {

	@Inject
	IMemberManager memberManager;
	@Inject
	IAuthenticationManager authenticationManager;
	
	/**
	 * Shared in place with the adapter built in setView, so edits here followed by
	 * notifyDataSetChanged redraw the grid; real thumbs come first, then at most one placeholder.
	 */
	List<ThumbBean> thumbs = new ArrayList<ThumbBean>();
	/**
	 * Null until setView runs.
	 */
	GenericAdapter<ThumbBean> adapter;
	/**
	 * Set by bindView; the upload and remove success paths write through it, so they assume
	 * bindView has already run.
	 */
	SelfMemberBean currentSelfMember;
	
	/**
	 * Copied from the bean in bindView and passed with every avatar URL to mView.setAvatar.
	 */
	int gender = 0;
	/**
	 * Becomes true after any successful upload or removal; only outside callers reset it, through
	 * setHasModify.
	 */
	private boolean hasModify = false;
	
	MineEditThumbRender render = new MineEditThumbRender();
	
	/**
	 * The renderer keeps this presenter so its cells can reach getImageManager() when loading
	 * images.
	 */
	public MineEditPresenter() {
		render.setPresenter(this);
	}
	
	@Override
	public void setView(IMineEditView view) {
		super.setView(view);
		adapter = new GenericAdapter<ThumbBean>(thumbs, render);
		mView.setThumbAdapter(adapter);
	}

	@Override
	protected void bindView(SelfMemberBean bean) {
		currentSelfMember = bean;
		mView.setAgeText(bean.getAge());
		mView.setDescription(bean.getInformation());
		mView.setLocalText(bean.getLocation());
		mView.setNameText(bean.getName());
		// The gender row is shown only when the stored gender is neither 1 nor 2, for example 0.
		if (bean.getGender() != 1 && bean.getGender() != 2) {
			mView.setGenderVisible(true);
		} else {
			mView.setGenderVisible(false);
		}
		// Example: if MAX_THUMBS_NUM were 6, a bean with 3 thumbs gives [t1,t2,t3,placeholder],
		// one with 6 gives six thumbs and no placeholder, and a null list gives just
		// [placeholder].
		thumbs.clear();
		if (bean.getThumbs() != null) {
			thumbs.addAll(bean.getThumbs());
		}
		if (thumbs.size() < Constant.MAX_THUMBS_NUM) {
			thumbs.add(ThumbBean.createEmptyThumbBean());
		}
		adapter.notifyDataSetChanged();
		gender = bean.getGender();
		mView.setAvatar(gender, bean.getAvatar());
	}

	@Override
	public void loadSingleData(int strategy) {
		// The cached member is used when present; otherwise a request is made with strategy 259,
		// and the result goes to the DefaultDataCallback built on this presenter.
		SelfMemberBean bean = memberManager.getSelfMember();
		if (bean != null) {
			bindView(bean);
		} else {
			memberManager.requestMySelfMember(259,
					authenticationManager.getAuthentication(),  new DefaultDataCallback<SelfMemberBean>(this));
		}
	}

	@Override
	protected int getStartStrategy() {
		return 0;
	}

	@Override
	protected void onReceiveParams(String... params) {
		
	}

	/**
	 * Image index 0 stands for the avatar; uploadImage treats index 0 as an avatar change.
	 */
	void doEditAvatar() {
		mView.chooseImage(0);
	}
	
	void doEditNickName() {
		mView.moveToEditNickNameActivity();
	}
	
	void doEditAge() {
		mView.moveToEditAgeActivity();
	}
	void doEditGender() {
		mView.moveToEditGenderActivity();
	}
	void doEditLocal() {
		mView.moveToEditLocalActivity();
	}
	void doEditDesc() {
		mView.moveToEditDescActivity();
	}
	
	/**
	 * Grid position p maps to image index p + 1, because index 0 is the avatar; tapping a real
	 * thumb asks for confirmation before removing it.
	 */
	public void onThumbItemClick(int index) {
		ThumbBean bean = thumbs.get(index);
		if (bean.isEmpty()) {
			//add
			mView.chooseImage(index + 1);
		} else {
			mView.showRemoveImgDialog(index);
		}
	}
	
	public void requestRemoveImg(final int index) {
		if (checkNetwork()) {
			mView.showWaitingDialog(R.string.tips_progress_delete_image);
			ThumbBean bean = thumbs.get(index);
			// A thumb without a server id cannot be removed, so the dialog that was just shown is
			// closed and the lock message is shown instead.
			if (bean == null || TextUtils.isEmpty(bean.getThumbId())) {
				mView.showErrorMessage(R.string.tips_img_lock);
				mView.hideWaitingDialog();
				return;
			} 
			Ln.e("@@@@@@@@@@@remove pid:" + bean.getThumbId() + " index:" + bean.getShowIndex());
			memberManager.removeMemberImage(bean.getThumbId(), bean.getShowIndex(), new IDataCallback<SuccessBean>() {
				@Override
				public void onDataReturn(SuccessBean data) {
					// The view is touched only while its activity is alive; a result that arrives
					// later is dropped, so local state stays unchanged.
					if (mView.isActivityAlive()) {
						mView.hideWaitingDialog();
						// Removes the position captured when the request started, then renumbers
						// every entry from 1. Example: [A(1),B(2),C(3),empty] minus index 1
						// becomes [A(1),C(2),empty(3)].
						thumbs.remove(index);
						for (int i = 0; i < thumbs.size(); i++) {
							thumbs.get(i).setShowIndex(i + 1);
						}
						// If the list was full (no placeholder), its last entry is now a real
						// thumb, so a placeholder is added back.
						if (!thumbs.get(thumbs.size() - 1).isEmpty()) {
							thumbs.add(ThumbBean.createEmptyThumbBean());
						}
						adapter.notifyDataSetChanged();
						updateLocalSelfMember();
						mView.showErrorMessage("删除图片成功");
						hasModify = true;
					} 
				}
				
				@Override
				public void onError(ErrorBean error) {
					if (mView.isActivityAlive()) {
						mView.hideWaitingDialog();
						mView.showErrorMessage(error.getDescription());
					}
				}
			});
		}
	}
	
	/**
	 * A fresh ThumbBean is filled from the upload result only on success.
	 */
	public void requestConfigWithUploadImage(int index, String path) {
		uploadImage(index, path, new ThumbBean());
	}
	
	private void uploadImage(final int index, String path, final ThumbBean thumbBean) {
		if (checkNetwork()) {
			mView.showWaitingDialog(R.string.tips_progress_uploading);
			memberManager.uploadMemberImage(path, index, new IDataCallback<UpyunResultBean>() {

				@Override
				public void onDataReturn(UpyunResultBean data) {
					if (mView.isActivityAlive()) {
						mView.hideWaitingDialog();
						thumbBean.setPreUrl(data.getUrlPrefix());
						thumbBean.setThumbId(data.getPid());
						thumbBean.setShowIndex(index);
						thumbBean.setImageUrl(data.getUrl());
						// Index 0 changes only the avatar: the URL is preUrl + "/" + url, and it
						// is set on both the view and currentSelfMember, leaving `thumbs` alone.
						if (index == 0) {
							mView.setAvatar(gender, thumbBean.getPreUrl() + "/" + data.getUrl());
							currentSelfMember.setAvatar(thumbBean.getPreUrl() + "/" + data.getUrl());
						} else {
							// Drops the trailing entry (the placeholder), appends the new thumb,
							// and re-adds a placeholder while below the maximum. Example:
							// [A,empty] becomes [A,new,empty].
							thumbs.remove(thumbs.size() - 1);
							thumbs.add(thumbBean);
							if (thumbs.size() < Constant.MAX_THUMBS_NUM) {
								thumbs.add(ThumbBean.createEmptyThumbBean());
							}
							adapter.notifyDataSetChanged();
						}
						// Both branches save the member locally, so the avatar change also
						// rewrites the thumbs JSON.
						updateLocalSelfMember();
						mView.showErrorMessage(R.string.tips_image_upload_success);
						hasModify = true;
					}
				}
				
				@Override
				public void onError(ErrorBean error) {
					if (mView.isActivityAlive()) {
						mView.hideWaitingDialog();
						mView.showErrorMessage(error.getDescription());
					}
				}
			});
		}
	}

	/**
	 * The member's thumbs list is refilled with the same bean objects as the non-empty entries of
	 * `thumbs`. pre_url comes from the first non-empty thumb whose preUrl is not empty. The JSON
	 * is {"pre_url":"P","photos":[...]} when there are thumbs, and {} when there are none.
	 */
	private void updateLocalSelfMember() {
		// A member loaded without a thumbs list (see bindView) gets an empty one to fill.
		if (currentSelfMember.getThumbs() == null) {
			currentSelfMember.setThumbs(new ArrayList<ThumbBean>());
		}
		currentSelfMember.getThumbs().clear();
		StringBuffer sb = new StringBuffer("{");
		String preUrl = "";
		for (ThumbBean bean : thumbs) {
			if (!bean.isEmpty()) {
				if (TextUtils.isEmpty(preUrl)) {
					preUrl = bean.getPreUrl();
				}
				currentSelfMember.getThumbs().add(bean);
			}
		}
		if (currentSelfMember.getThumbs() != null && !currentSelfMember.getThumbs().isEmpty()) {
			// The value is concatenated without escaping, so a quote inside preUrl would end up
			// raw in the JSON text.
			sb.append("\"pre_url\":\"" + preUrl + "\",");
			Gson gson = new Gson();
			String photos = gson.toJson(currentSelfMember.getThumbs());
			sb.append("\"photos\":" + photos);
		}
		sb.append("}");
		currentSelfMember.setThumbsJson(sb.toString());
		memberManager.updateLocalSelfMember(currentSelfMember);
	}

	/**
	 * Lets the hosting screen know whether the photo set or avatar changed during this session.
	 */
	public boolean isHasModify() {
		return hasModify;
	}

	public void setHasModify(boolean hasModify) {
		this.hasModify = hasModify;
	}
	
}
