/*
 * Links one ORMLite table with the HTTP API for a bean type: local reads go straight to the Dao,
 * while remote reads build an HPArrayRequest or HPObjectRequest, queue it on the RequestManager
 * and write each returned bean back through ObjectHelper so later local reads find it. Results and
 * failures reach the caller through IDataCallback or IDataListCallback, with DataError turned into
 * ErrorBean. A strategy number decides whether a single-object read answers from the local copy,
 * the network or both; a stored bean only counts once marked complete, which every remote
 * single-object result is before it is saved.
 */
package cn.vallatia.paime.framework.network.request;

import android.app.Application;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.IRequestListCallback;
import cn.vallatia.util.UrlUtil;

import com.android.volley.Request;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class HPDao<T extends IDataBean> {
	
	Class<T> tClass;
	OrmLiteSqliteOpenHelper ormHelper;
	Application application;
	RequestManager requestManager;
	
	Dao<T, Object> dao;
	
	public HPDao(Class<T> clazz, OrmLiteSqliteOpenHelper helper, Application application, RequestManager requestManager) {
		this.tClass = clazz;
		this.ormHelper = helper;
		this.application = application;
		this.requestManager = requestManager;
		try {
			Ln.e("HPDao constructor");
			if(ormHelper==null){
				Ln.e("ormHelper is null");
			}
			dao = helper.getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存对象本身到数据库
	 */
	public boolean persistSelfAndForeignToDB(T data) {
		// Saves the bean with its foreign objects via ObjectHelper, which needs both the Dao and
		// the open helper.
		return ObjectHelper.persistSelfAndForeignToDB(data, this.dao, this.ormHelper);
	}

	public Dao<T, Object> getRawDao() {
		return dao;
	}
	
	public boolean idExists(final Object id) {
		try {
			// A SQLException also yields false, so false means either absent or unreadable.
			return dao.idExists(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public T queryFirstLocal() throws SQLException{
		// Loads every row just to return the first one; null when the table is empty.
		List<T> list = dao.queryForAll();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
	}
	
	public T queryLocalById(final Object id) throws SQLException{
		// ORMLite returns null for an unknown id, which the strategies below treat like an
		// incomplete bean.
		return dao.queryForId(id);
	}
	
	/**
	 * 请求网络对象
	 * 缓存策略{@link #requestRemoteObj(String, int, int, Map, Object, IDataCallback)}
	 */
	public void requestRemoteObj(String url, int strategy, Map<String, String> params, Object id, final IDataCallback<T> callback) {
		// Always GET, so params end up in the query string.
		requestRemoteObj(url, strategy, Request.Method.GET, params, id, callback);
	}
	
	/**
	 * 请求网络列表请求
	 */
	public void requestRemoteObjList(String url, int pageIndex, int pageCount, Map<String, String> pageParam, final IDataListCallback<T> callback) {
		requestRemoteObjList(url, pageIndex, pageCount, pageParam, callback, false);
	}
	
	/**
	 * 请求网络列表请求（无细化的缓存策略）
	 * @param isCache 是否缓存
	 */
	public void requestRemoteObjList(String url, final int pageIndex, int pageCount, Map<String, String> pageParam, final IDataListCallback<T> callback, boolean isCache) {
		// The caller's map is modified: page and limit are added to it, so pageIndex 2 and
		// pageCount 20 add page=2 and limit=20 before the URL is assembled.
		if(pageParam == null){
			pageParam = new HashMap<String, String>();
		}
		pageParam.put("page", String.valueOf(pageIndex));
		pageParam.put("limit", String.valueOf(pageCount));
		
		final Map<String, String> finalPageParam = pageParam;
		
		url = UrlUtil.assembleUrlByGet(url, pageParam);
		Ln.e("requestRemoteObjList"+url);
		HPArrayRequest<List<T>, T> request = new HPArrayRequest<List<T>, T>(application, url, tClass, new IRequestListCallback<T>() {

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				Ln.e("onErrorResponse");
				callback.onError(errorBean);
			}

			@Override
			public Map<String, String> getRequestParams() {
				return finalPageParam;
			}

			@Override
			public void onResponse(List<T> response, int totalNum) {
				Ln.e("onResponse");
				// The callback gets the requested page index and size while the server's totalNum
				// is dropped; items are delivered before they are persisted, so a local read from
				// inside the callback may not see them yet.
				callback.onDataListReturn(response, pageIndex, pageCount);
				for (T data : response) {
					HPDao.this.persistSelfAndForeignToDB(data);
				}
			}
		});
		// Overrides the no-cache default the request set in its constructor.
		request.setShouldCache(isCache);
		requestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 通过最新存取的时间戳请求网络列表请求（无细化的缓存策略）
	 * @param startTimeStamp 最新存取的时间戳
	 */
	public void requestRemoteObjByLatestTimeStamp(String url, final int startTimeStamp, int pageCount, Map<String, String> params, final IDataListCallback<T> callback) {
		// Same as the paged request but keyed by from_time; a supplied map is modified, while a
		// null one is replaced by a fresh map used only for the URL.
		if(params != null){
			params.put("from_time", String.valueOf(startTimeStamp));
			params.put("limit", String.valueOf(pageCount));
			url = UrlUtil.assembleUrlByGet(url, params);
		}else{
			Map<String, String> pageParam = new HashMap<String, String>();
			pageParam.put("from_time", String.valueOf(startTimeStamp));
			pageParam.put("limit", String.valueOf(pageCount));
			url = UrlUtil.assembleUrlByGet(url, pageParam);
		}
		
		Ln.e("requestRemoteObjList"+url);
		HPArrayRequest<List<T>, T> request = new HPArrayRequest<List<T>, T>(application, url, tClass, new IRequestListCallback<T>() {

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				callback.onError(errorBean);
			}

			@Override
			public Map<String, String> getRequestParams() {
				// Can be null when the caller passed none; the request is GET, so no body is built
				// from it.
				return params;
			}

			@Override
			public void onResponse(List<T> response, int totalNum) {
				// The timestamp fills the page-index position, so the list callback must know
				// which kind of request it started.
				callback.onDataListReturn(response, startTimeStamp, pageCount);
				for (T data : response) {
					HPDao.this.persistSelfAndForeignToDB(data);
				}
			}
		});
		requestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 请求网络对象
	 * @param strategy 缓存策略
	 * @param method Request.Method
	 * @param id 本地id
	 */
	public void requestRemoteObj(String url, int strategy, int method, final Map<String, String> params, final Object id,
			final IDataCallback<T> callback) {
		// Only GET moves params into the URL; other methods leave them to getRequestParams below.
		if(method==Request.Method.GET)
			url = UrlUtil.assembleUrlByGet(url, params);
		
		Ln.e("requestRemoteObj:"+url);
		final HPObjectRequest<T> request = new HPObjectRequest<T>(application, method, url, tClass, new IRequestCallback<T>() {

			@Override
			public void onResponse(T response) {
				// Marking complete before persisting makes the stored copy pass the isComplete
				// checks of strategies 258, 259 and 256.
				response.setComplete(true);
				HPDao.this.persistSelfAndForeignToDB(response);
				callback.onDataReturn(response);
			}

			@Override
			public void onErrorResponse(DataError error) {
				ErrorBean errorBean = new ErrorBean(error.getErrorCode(), error.getMessage());
				callback.onError(errorBean);
			}

			@Override
			public Map<String, String> getRequestParams() {
				return params;
			}
		});
		request.setShouldCache(false);
		// The request is built before the strategy is checked and is simply dropped when a local
		// copy answers.
		switch (strategy) {
		// remote only
		case 257:
			requestManager.getRequestQueue().add(request);
			break;
		// local first, then always remote
		case 258:
			try {
				// Under 258 a complete local bean is returned at once and the remote result
				// arrives later, so the callback can run twice.
				T bean = queryLocalById(id);
				if(bean!=null && bean.isComplete())
					callback.onDataReturn(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			requestManager.getRequestQueue().add(request);
			break;
		// local if complete, otherwise remote
		case 259:
			try {
				// A SQLException here leaves the request unsent and the callback never called.
				T bean = queryLocalById(id);
				if(bean!=null && bean.isComplete())
					callback.onDataReturn(bean);
				else
					requestManager.getRequestQueue().add(request);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// local only
		case 256:
			try {
				// An absent or incomplete bean is reported as error -1 with an empty message; a
				// SQLException reports nothing at all.
				T bean = queryLocalById(id);
				if(bean!=null && bean.isComplete())
					callback.onDataReturn(bean);
				else
					callback.onError(new ErrorBean(-1, ""));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// Unknown strategies do nothing: no request is queued and the callback is never called.
		default:
			break;
		}
	}
}
