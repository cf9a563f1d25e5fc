/*
 * Member data is fetched and changed on the server through the Volley request queue and the DAO
 * helper from HPDatabaseManager, and each returned member's thumbsJson is turned into a ThumbBean
 * list before callbacks see it. The signed-in user's profile is kept in mMyMember:
 * requestMySelfMember sets it, and getSelfMember loads it from the local table through init when
 * it is still empty. Follow and unfollow change the relation type and store the member locally,
 * but only after the server reports success. Uploading an image has two stages: the server first
 * returns UpYun settings, the file size is checked against them, a policy and signature are built,
 * and an AsyncTask sends the file off the main thread and reports back on the main thread.
 */
package cn.vallatia.paime.model.member.impl;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.upyun.UpYunException;
import cn.vallatia.extras.upyun.UpYunUtils;
import cn.vallatia.extras.upyun.UpyunBean;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.extras.upyun.UpyunUploader;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.IRequestListCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.framework.network.request.HPArrayRequest;
import cn.vallatia.paime.framework.network.request.HPGsonRequest;
import cn.vallatia.paime.framework.network.request.HPObjectRequest;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.member.TagBean;
import cn.vallatia.paime.model.member.ThumbBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;
import cn.vallatia.util.StringUtil;
import cn.vallatia.util.UrlUtil;

import com.android.volley.Request;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Being a singleton lets every injection share mMyMember. Guice fills the injected fields only
 * after the constructor returns, so the constructor must not touch dbCreator, requestManager or
 * authenticationManager.
 */
@Singleton
public class MemberManager implements IMemberManager {

	private Application application;

	/**
	 * Cached profile of the signed-in account, with its thumbs already parsed. It stays null until
	 * requestMySelfMember succeeds or init finds a stored row.
	 */
	private SelfMemberBean mMyMember;
	
	@Inject
	HPDatabaseManager dbCreator;
	
	@Inject
	RequestManager requestManager;
	
	@Inject
	IAuthenticationManager authenticationManager;

	@Inject
	MemberManager(Provider<Application> application) {
		// The Application is resolved once here and passed as the context to every request this
		// class builds.
		this.application = application.get();
	}


	@Override
	public void followMemberUpdateLocalRelationType(String memberId) {
		if(!StringUtil.isNullOrEmpty(memberId)){
			try {
				Dao<MemberBean, Object> dao = dbCreator.getDaoByClass(MemberBean.class).getRawDao();
				MemberBean foreignMember = dao.queryForId(memberId);
				if(foreignMember!=null){
					// Values of 2 or more return at once without a write, so a stored 3 stays 3
					// and no update query runs.
					if(foreignMember.getRelationType()>=2){
						return;
					}
					if(foreignMember.getRelationType()==0){
						foreignMember.setRelationType(2);
					}else if(foreignMember.getRelationType()==1){
						foreignMember.setRelationType(3);
					}
					dao.update(foreignMember);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void requestMySelfRank(int strategy,String memberId,int type,final IDataCallback<RankBean> callback) {
		// The strategy argument is not used, so this always goes to the network. The type and uid
		// values are concatenated into the query string as they are.
		String url="https://203.0.113.10/index.php/api/users/rank/me?type="+type+"&uid="+memberId;
		final HPObjectRequest<RankBean> myselfRankRequest=new HPObjectRequest<>(application, url, RankBean.class, new IRequestCallback<RankBean>() {
			@Override
			public Map<String, String> getRequestParams() {
				// Returning null means the request carries no body parameters, only what is in the
				// URL.
				return null;
			}

			@Override
			public void onResponse(RankBean response) {
				// The callback may be null; results are then dropped, but errors are still logged.
				if(callback!=null){
					callback.onDataReturn(response);
				}
			}

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				if(callback!=null){
					callback.onError(errorBean);
				}
				Ln.e("\nrequestMySelfMember-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
			}
		});
		requestManager.getRequestQueue().add(myselfRankRequest);
	}


	@Override
	public void requestMemberRankList(int strategy,int type,String memberId,final int pi,final int ps,final IDataListCallback<RankBean> callback) {
		// Paging comes straight from pi and ps; for example pi=2 and ps=20 give page=2&limit=20.
		String url="https://203.0.113.10/index.php/api/users/rank?type="+type+"&page="+pi+"&limit="+ps+"&uid="+memberId;
		final HPArrayRequest<List<RankBean>,RankBean> rankRequest=new HPArrayRequest<>(application, url, RankBean.class, new IRequestListCallback<RankBean>() {

			@Override
			public Map<String, String> getRequestParams() {
				return null;
			}

			@Override
			public void onResponse(List<RankBean> response,int totalNum) {
				if(callback!=null){
					// The requested pi and ps are passed back as they are; the totalNum from the
					// response is not forwarded.
					callback.onDataListReturn(response,pi,ps);
				}
				Ln.e("\nrequestMemberRankList-Success:" + response.toString());
			}

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				if(callback!=null){
					callback.onError(errorBean);
				}
				Ln.e("\nrequestMemberRankList-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
			}
		});
		requestManager.getRequestQueue().add(rankRequest);
	}

	@Override
	public void requestMySelfMember(int strategy, Authentication auth, final IDataCallback<SelfMemberBean> callback) {
		HashMap<String,String> params = new HashMap<>();
		// auth must be non-null. Its account id is sent as the uid parameter and also passed to
		// requestRemoteObj as the object id.
		params.put("uid", auth.getAccountId());
		String url="https://203.0.113.10/index.php/api/users/me";
		dbCreator.getDaoByClass(SelfMemberBean.class).requestRemoteObj(url, strategy, params,auth.getAccountId(),new IDataCallback<SelfMemberBean>() {
				@Override
				public void onDataReturn(SelfMemberBean data) {
					// Thumbs are parsed before the profile is cached, so getSelfMember callers get
					// a filled thumbs list. Every successful response replaces the cached profile.
					parseMemberAlbum(data);
					mMyMember = data;
					if(callback != null){
						callback.onDataReturn(data);
					}
				}
				@Override
				public void onError(ErrorBean error) {
					if(callback != null){
						callback.onError(error);
					}
				}
			});
	}



	@Override
	public void requestMyFansList(int strategy,Authentication auth, IDataListCallback<MemberBean> callback) {
		
		
	}

	@Override
	public void requestMemberById(int strategy, String memberId, final IDataCallback<MemberBean> callback) {
		HashMap<String,String> params = new HashMap<>();
		params.put("target_uid", memberId);
		String url="https://203.0.113.10/index.php/api/users/detail"; 
		dbCreator.getDaoByClass(MemberBean.class).requestRemoteObj(url, strategy, params,memberId,new IDataCallback<MemberBean>() {
			@Override
			public void onDataReturn(MemberBean data) {
				parseMemberAlbum(data);
				callback.onDataReturn(data);
			}
			@Override
			public void onError(ErrorBean error) {
				callback.onError(error);
			}
		});
	}
	
	/**
	 * Expects thumbsJson to be an object with a pre_url string and a photos array. Each photo
	 * object becomes a ThumbBean stamped with the shared pre_url; for example two photos under
	 * pre_url "p" give two beans whose preUrl is "p". The member always ends with a non-null list,
	 * which is empty when the JSON is empty, malformed or has no photos.
	 */
	public static void parseMemberAlbum(MemberBean member){
		ArrayList<ThumbBean> thumbs = new ArrayList<>();
		if (TextUtils.isEmpty(member.getThumbsJson())){
			member.setThumbs(thumbs);
		} else {
			try {
				JSONObject obj = new JSONObject(member.getThumbsJson());
				String preUrl = obj.optString("pre_url");
				JSONArray photos = obj.optJSONArray("photos");
				if(photos != null){
					for (int i = 0; i < photos.length(); i++) {
						// A JSONException on one element skips only that element. Any other
						// exception, such as a ClassCastException from an entry that is not an
						// object, ends the loop in the outer catch, but the thumbs collected so
						// far are still set below.
						try {
							JSONObject thumbObj = (JSONObject) photos.get(i);
							ThumbBean bean = ObjectHelper.parseJSONToObject(thumbObj,ThumbBean.class);
							bean.setPreUrl(preUrl);
							thumbs.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			member.setThumbs(thumbs);
		}
	}
	
	@Override
	public void requestRecommendMemberList(int strategy,int type,int gender, int pi, int ps, final IDataListCallback<MemberBean> callback) {
		// strategy is unused; type and gender are sent as strings, and pi and ps go to the DAO for
		// paging.
		HashMap<String, String> params = new HashMap<>();
		params.put("type", String.valueOf(type));
		params.put("gender", String.valueOf(gender));
		// An exception while the request is being set up is printed and swallowed, and the
		// callback then hears nothing.
		try{
			dbCreator.getDaoByClass(MemberBean.class).requestRemoteObjList("https://203.0.113.10/index.php/api/users/recommend", pi, ps, params,new IDataListCallback<MemberBean>() {
				@Override
				public void onError(ErrorBean error) {
					callback.onError(error);
				}
				@Override
				public void onDataListReturn(List<MemberBean> dataList, int currentPage, int totalPage) {
					// Each member's album is parsed in place before the same list is passed on.
					for(MemberBean bean : dataList){
						parseMemberAlbum(bean);
					}
					callback.onDataListReturn(dataList, currentPage, totalPage);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void searchMemberByName(String keyWord, int page, int limit, final IDataListCallback<MemberBean> callback) {
		// the keyword is user input, so encode it before putting it into the query string
		String encodedKeyWord = keyWord;
		if(keyWord != null){
			try {
				// Every Java platform must support UTF-8, so the catch is not expected to run. For
				// example "a b" becomes "a+b". A null keyword skips encoding.
				encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String url="https://203.0.113.10/index.php/api/users/search?keyword="+encodedKeyWord;
		// Passing null params leaves the keyword in the URL as the only filter; page and limit are
		// left to the DAO.
		dbCreator.getDaoByClass(MemberBean.class).requestRemoteObjList(url, page, limit,null,new IDataListCallback<MemberBean>() {
			@Override
			public void onError(ErrorBean error) {
				callback.onError(error);
			}
			@Override
			public void onDataListReturn(List<MemberBean> dataList, int currentPage, int totalPage) {
				for(MemberBean bean : dataList){
					parseMemberAlbum(bean);
				}
				callback.onDataListReturn(dataList, currentPage, totalPage);
			}
		});
	}
	
	@Override
	public void requestMyFollowList(int strategy, final int pi, final int ps,
			final IDataListCallback<MemberBean> callback) {
		String url="https://203.0.113.10/index.php/api/users/followings";
		// The same page map goes into the URL through assembleUrlByGet and is also returned from
		// getRequestParams.
		Map<String, String> pageParam = new HashMap<>();
		pageParam.put("page", String.valueOf(pi));
		pageParam.put("limit", String.valueOf(ps));
		
		url = UrlUtil.assembleUrlByGet(url, pageParam);
		Ln.e("requestRemoteObjList" + url);
		HPArrayRequest<List<MemberBean>, MemberBean> followRequest =new HPArrayRequest<>(application, url, MemberBean.class,
				new IRequestListCallback<MemberBean>() {

					@Override
					public void onResponse(List<MemberBean> response,int totalNum) {
						for(MemberBean bean : response){
							parseMemberAlbum(bean);
						}
						// The requested pi and ps are reported back, not totalNum. callback must
						// be non-null because it is called directly.
						callback.onDataListReturn(response, pi, ps);
					}

					@Override
					public void onErrorResponse(DataError error) {
						ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
						callback.onError(errorBean);
					}

					@Override
					public Map<String, String> getRequestParams() {
						return pageParam;
					}
				});
		// Volley caching is turned off, so every page request goes to the network and not to a
		// cached response.
		followRequest.setShouldCache(false);
		requestManager.getRequestQueue().add(followRequest);
	}

	@Override
	public SelfMemberBean getSelfMember() {
		// Loads lazily from the local table on first access. The result can still be null when
		// there is no authentication or no stored row.
		if(mMyMember==null){
			init();
		}
		return mMyMember;
	}

	@Override
	public void getRecentMemberList(int strategy, int pi, int ps,
			IDataListCallback<MemberBean> callback) {
		
	}

	@Override
	public void requestUpdateSelfMember(SelfMemberBean selfMember,
			IDataCallback<SelfMemberBean> callback) {
		// Only the fields chosen by getMemberParams are posted, keyed by the member's id. The
		// callback is handed straight to the DAO, and mMyMember is not replaced here.
		dbCreator.getDaoByClass(SelfMemberBean.class).requestRemoteObj("https://203.0.113.10/index.php/api/users/info", 257, Request.Method.POST, getMemberParams(selfMember),selfMember.getMemberId(),callback);
	}
	
	/**
	 * Leaves out fields that count as unset: empty strings, a gender other than 1 or 2, and an age
	 * of 0 or less. For example name "A", gender 0 and age 25 give nickname=A and age=25 only.
	 */
	private Map<String, String> getMemberParams(SelfMemberBean bean){
		Map<String, String> params = new HashMap<>();
		if(!TextUtils.isEmpty(bean.getName()))
			params.put("nickname", bean.getName());
		if(bean.getGender() == 1 || bean.getGender() == 2)
			params.put("gender", String.valueOf(bean.getGender()));
		if(bean.getAge() > 0)
			params.put("age", String.valueOf(bean.getAge()));
		if(!TextUtils.isEmpty(bean.getInformation()))
			params.put("introduce", bean.getInformation());
		if(!TextUtils.isEmpty(bean.getLocation()))
			params.put("location", bean.getLocation());
		return params;
	}
	
	
	@Override
	public void followMember(final MemberBean member, final IDataCallback<SuccessBean> callback) {

		HPGsonRequest<SuccessBean> followRequest = new HPGsonRequest<>(application, Request.Method.POST,"https://203.0.113.10/index.php/api/users/follow",SuccessBean.class ,new IRequestCallback<SuccessBean>() {

			@Override
			public void onResponse(SuccessBean response) {
				// Maps 0 to 2 and 1 to 3, which is the same step as
				// followMemberUpdateLocalRelationType. Other values are stored unchanged.
				switch (member.getRelationType()) {
				case 0:
					member.setRelationType(2);
					break;
				case 1:
					member.setRelationType(3);
					break;
				default:
					break;
				}
				// The member is stored before the callback runs, so a callback that reads the
				// local table sees the new relation.
				saveOrUpdateMember(member);
				callback.onDataReturn(response);
				Ln.e("\nrequestVerifyCode-Success:" + response.toString());
			}

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				callback.onError(errorBean);
				Ln.e("\nrequestVerifyCode-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
			}

			@Override
			public Map<String, String> getRequestParams() {
				Map<String, String> params = new HashMap<>();
				params.put("target_uid", member.getMemberId());
				return params;
			}
		});
		requestManager.getRequestQueue().add(followRequest);
	}
	
	@Override
	public void unFollowMember(final MemberBean member, final IDataCallback<SuccessBean> callback) {
		HPGsonRequest<SuccessBean> unFollowRequest=new HPGsonRequest<>(application, Request.Method.POST,
				"https://203.0.113.10/index.php/api/users/unfollow", SuccessBean.class,
				new IRequestCallback<SuccessBean>() {

					@Override
					public void onResponse(SuccessBean response) {
						// The reverse of the follow mapping: 2 becomes 0 and 3 becomes 1, and
						// other values are kept.
						switch (member.getRelationType()) {
						case 2:
							member.setRelationType(0);
							break;
						case 3:
							member.setRelationType(1);
							break;
						default:
							break;
						}
						saveOrUpdateMember(member);
						callback.onDataReturn(response);
						Ln.e("\nrequestVerifyCode-Success:" + response.toString());
					}

					@Override
					public void onErrorResponse(DataError error) {
						ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
						callback.onError(errorBean);
						Ln.e("\nrequestVerifyCode-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
					}

					@Override
					public Map<String, String> getRequestParams() {
						Map<String, String> params = new HashMap<>();
						params.put("target_uid", member.getMemberId());
						return params;
					}
				});
		requestManager.getRequestQueue().add(unFollowRequest);
				
	}

	@Override
	public void requestPopTags(int strategy, IDataListCallback<TagBean> callback) {
		
	}

	/**
	 * Reads the profile from the local table using the current account id. Nothing happens when
	 * there is no authentication, and an SQLException leaves mMyMember as it was. It is public,
	 * and getSelfMember calls it when the cache is empty.
	 */
	public void init() {
		try {
			if(authenticationManager.getAuthentication() != null){
				mMyMember = dbCreator.getDaoByClass(SelfMemberBean.class).queryLocalById(authenticationManager.getAuthentication().getAccountId());
				if(mMyMember != null)
					parseMemberAlbum(mMyMember);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeMemberImage(final String pid, final int index,
			final IDataCallback<SuccessBean> callback) {
		HPGsonRequest<SuccessBean> removeImageRequest = new HPGsonRequest<>(application, Request.Method.POST, "https://203.0.113.10/index.php/api/photos/delete",SuccessBean.class ,new IRequestCallback<SuccessBean>() {

			@Override
			public void onResponse(SuccessBean response) {
				callback.onDataReturn(response);
				Ln.e("\nrequestVerifyCode-Success:" + response.toString());
			}

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				callback.onError(errorBean);
				Ln.e("\nrequestVerifyCode-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
			}

			@Override
			public Map<String, String> getRequestParams() {
				Map<String, String> params = new HashMap<>();
				// pid is left out when it is empty, but order_index is always sent, so the server
				// can find the photo by position alone.
				if(!TextUtils.isEmpty(pid))
					params.put("pid", pid);
				params.put("order_index", String.valueOf(index));
				return params;
			}
		});
		removeImageRequest.setShouldCache(false);
		requestManager.getRequestQueue().add(removeImageRequest);
	}


	@Override
	public void saveOrUpdateMember(MemberBean memberBean) {
		try {
			dbCreator.getDaoByClass(MemberBean.class).persistSelfAndForeignToDB(memberBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadMemberImage(final String path,final int index,final IDataCallback<UpyunResultBean> resultCallback) {
		HPGsonRequest<UpyunBean> uploadMemberImageRequest=new HPGsonRequest<>(application, Request.Method.POST, 
				"https://203.0.113.10/index.php/api/photos/upload", UpyunBean.class , 
				new IRequestCallback<UpyunBean>() {

					@Override
					public void onResponse(UpyunBean response) {
						// The size is checked before any signing or upload work; a file outside
						// the range gets a -1 error and nothing is sent.
						if(isImageInRange(path, response)){
							uploadImage(path,response,resultCallback);
						}else{
							resultCallback.onError(new ErrorBean(-1, "图片大小超出范围"));
						}
						Ln.e("\nuploadMemberImage-Success:" + response.toString());
					}

					@Override
					public void onErrorResponse(DataError error) {
						ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
						resultCallback.onError(errorBean);
						Ln.e("\nuploadMemberImage-Error:" + errorBean.getCode() + ":" + errorBean.getDescription());
					}

					@Override
					public Map<String, String> getRequestParams() {
						Map<String, String> params=new HashMap<>();
						params.put("order_index", String.valueOf(index));
						return params;
					}
				});
		requestManager.getRequestQueue().add(uploadMemberImageRequest);
	}

	
	/**
	 * content_length_range is read as "min,max" in bytes, both bounds inclusive. With fewer than
	 * two parts the defaults 1024 and 4096000 stay. For example "2048,1048576" and a 500000-byte
	 * file return true, while a missing file has a length of 0 and fails the minimum.
	 */
	private boolean isImageInRange(String path,UpyunBean bean){
		boolean isInRange = false;
		String rangeStr = bean.getUpyun_config().getExtra_params().getContent_length_range();
		File file = new File(path);
		long imgSize = file.length();
		String range[] = rangeStr.split(",");
		long minSize = 1024;
		long maxSize = 4096000;
		if(range != null && range.length > 1){
			minSize = Long.valueOf(range[0]);
			maxSize = Long.valueOf(range[1]);
		}
		if(imgSize >= minSize && imgSize <= maxSize){
			isInRange = true;
		}
		return isInRange;
	}
	
	private void uploadImage(String path,UpyunBean bean,IDataCallback<UpyunResultBean> callback) {
		String formKey = bean.getUpyun_config().getForm_key();
		String bucket = bean.getUpyun_config().getBucket();
		String saveKey = bean.getUpyun_config().getSavekey();
		String urlPrefix = bean.getUpyun_config().getPre_url();
		// The expiry is in epoch seconds: the current time in seconds plus the configured timeout,
		// so now=1000 and timeout=600 give 1600.
		long expiration = System.currentTimeMillis() / 1000 + bean.getUpyun_config().getTimeout();
		HashMap<String, Object> extraParams = new HashMap<>();
		extraParams.put("content-length-range", bean.getUpyun_config().getExtra_params().getContent_length_range());
		extraParams.put("notify-url", bean.getUpyun_config().getExtra_params().getNotify_url());
		extraParams.put("ext-param", bean.getUpyun_config().getExtra_params().getExt_param());
		extraParams.put("allow-file-type", bean.getUpyun_config().getExtra_params().getAllow_file_type());
		
		String policy = null;
		try {
			policy = UpYunUtils.makePolicy(saveKey, expiration, bucket, extraParams);
		} catch (UpYunException e) {
			e.printStackTrace();
		}
		// The signature covers the policy and the form key joined by "&".
		String signature = UpYunUtils.signature(policy + "&" + formKey);
		
		// A new task is made for each upload because an AsyncTask instance can be executed only
		// once.
		new UploadTask(String.valueOf(bean.getPid()),urlPrefix, path, bucket, policy, signature, callback).execute();
	}
	
	/**
	 * doInBackground returns either an UpyunResultBean or an ErrorBean, and onPostExecute on the
	 * main thread sends the result to the matching callback method. As an inner class, the task
	 * keeps a reference to this manager.
	 */
	class UploadTask extends AsyncTask<Void, Void, Object> {

		String bucket;
		String localFilePath;
		IDataCallback<UpyunResultBean> callback;
		String policy;
		String signature;
		String urlPrefix;
		String pid;

		public UploadTask(String pid,String urlPrefix, String path, String bucket, String policy,
				String signature, IDataCallback<UpyunResultBean> callback) {
			super();
			this.pid=pid;
			this.urlPrefix=urlPrefix;
			this.localFilePath = path;
			this.bucket = bucket;
			this.policy = policy;
			this.signature = signature;
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Void... params) {
			UpyunResultBean result;
			try {
				result = UpyunUploader.upload(policy, signature, bucket, new File(localFilePath));
				// The prefix and pid are attached so the callback receives them together with the
				// upload result.
				result.setUrlPrefix(urlPrefix);
				result.setPid(pid);
				return result;
			} catch (UpYunException e) {
				// A 403 gets its own error message. Other UpYunException codes fall through to the
				// generic -1 error below without being printed.
				if(e.code == 403){
					return new ErrorBean(403, "图片太大");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new ErrorBean(-1, "上传失败");
		}

		@Override
		protected void onPostExecute(Object result) {
			// Anything that is not an UpyunResultBean is an ErrorBean, because doInBackground
			// returns only those two types.
			if(result instanceof UpyunResultBean){
				callback.onDataReturn((UpyunResultBean)result);
			}else{
				callback.onError((ErrorBean)result);
			}
		}

	}

	@Override
	public void updateLocalSelfMember(SelfMemberBean bean) {
		try {
			dbCreator.getDaoByClass(SelfMemberBean.class).persistSelfAndForeignToDB(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
