/*
 * Handles update checks and the user's notification settings. checkUpdate queues an uncached
 * Volley request and turns its result into IDataCallback calls. The settings accessors share
 * currSettings, which is loaded lazily through getSettings on first use. Setters change it and
 * push it to hxManager at once, but only saveSettings writes it to the database under the
 * logged-in account id. getSettings reads the row for that id, and when none exists it creates
 * defaults and saves them.
 */
package cn.vallatia.paime.model.config.impl;

import android.app.Application;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.request.HPObjectRequest;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.paime.model.config.Settings;
import cn.vallatia.paime.model.config.UpdateConfigBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.google.inject.Inject;

import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

@Singleton
public class SystemConfigManager implements ISystemConfigManager {

	private Application application;

	@Inject
	IAuthenticationManager authenticationManager;

	@Inject
	RequestManager requestManager;

	@Inject
	HPDatabaseManager dbCreator;
	

	/**
	 * Cached settings shared by every accessor. It is null until the first accessor or
	 * saveSettings call loads it.
	 */
	private Settings currSettings;
	
	@Inject
	IHXManager hxManager;

	@Inject
	SystemConfigManager(Provider<Application> application) {
		// Resolves the Application once at construction. checkUpdate later uses it to build
		// requests.
		this.application = application.get();
		Ln.e("jdoe AuthenticationManager create");
	}

	@Override
	public void updateSystemConfig() {

	}

	@Override
	public void getConfigByKey(String key) {

	}

	@Override
	public void checkUpdate(final IDataCallback<UpdateConfigBean> callback) {

		// The response arrives typed as UpdateConfigBean and is handed to the caller unchanged.
		HPObjectRequest<UpdateConfigBean> request = new HPObjectRequest<UpdateConfigBean>(
				application, "https://203.0.113.10/index.php/api/system/update", UpdateConfigBean.class,
				new IRequestCallback<UpdateConfigBean>() {
					@Override
					public void onResponse(UpdateConfigBean response) {
						callback.onDataReturn(response);
					}

					@Override
					public void onErrorResponse(DataError error) {
						// Turns the network error into an ErrorBean carrying the same code and
						// message, so callers only deal with framework types.
						ErrorBean errorBean = new ErrorBean(
								error.getErrorCode(), error.getMessage());
						callback.onError(errorBean);
					}

					@Override
					public Map<String, String> getRequestParams() {
						return null;
					}
				});

		// Caching is turned off so every update check reaches the server instead of reusing a
		// stored response.
		request.setShouldCache(false);

		// Queuing starts the request. The callback fires later, and this method returns at once.
		requestManager.getRequestQueue().add(request);
	}

	@Override
	public void saveSettings() {
		// May call getSettings. If no row exists, getSettings saves defaults itself, and then this
		// method saves again.
		if(currSettings == null) {
			currSettings = getSettings();
		}
		
		currSettings.setComplete(true);
		// Replaces the default guest id with the current account id, so the row is stored under
		// that account.
		currSettings.setId(authenticationManager.getAuthentication().getAccountId());
		dbCreator.getSettingsDao().persistSelfAndForeignToDB(currSettings);
	}
	
	@Override
	public void setNewMsgNotice(boolean isNotice) {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		currSettings.setNewMessageNotice(isNotice);
		
		// Takes effect in hxManager at once, but is not stored until saveSettings is called.
		hxManager.applySettings(currSettings);
	}
	
	@Override
	public void setNoticeBySound(boolean isNotice) {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		currSettings.setNotifyBySound(isNotice);
		
		hxManager.applySettings(currSettings);
	}
	
	@Override
	public void setNoticeByVibrate(boolean isNotice) {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		currSettings.setNotifyByVibrate(isNotice);
		
		hxManager.applySettings(currSettings);
	}
	
	@Override
	public boolean isNoticeBySound() {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		return currSettings.isNotifyBySound();
	}
	
	@Override
	public boolean isNoticeByVibrate() {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		return currSettings.isNotifyByVibrate();
	}
	
	@Override
	public boolean isNewMsgNotice() {
		if(currSettings == null) {
			currSettings = getSettings();
		}
		return currSettings.isNewMessageNotice();
	}

	/**
	 * Returns a fresh database copy rather than currSettings, so unsaved setter changes do not
	 * show up here.
	 */
	@Override
	public Settings getSettings() {
		// 如果本地有，则获取本地数据， 否则获取默认值
		Settings settings = null;
		try {	
			// If fetching the account id or querying the row throws, the catch block below returns
			// unsaved defaults.
			String id = authenticationManager.getAuthentication().getAccountId();
			settings = dbCreator.getSettingsDao().getRawDao().queryForId(id);
			if (settings == null) {
				settings = new Settings();
				// Must be set before saveSettings. With currSettings still null, saveSettings
				// would call getSettings again, and with no row saved yet the two would recurse
				// without end. It also replaces any cached object, so unsaved changes are dropped.
				currSettings = settings;
				saveSettings();
			}

		} catch (Exception e) {
			// These defaults are neither cached nor saved, so the next call queries the database
			// again.
			e.printStackTrace();
			settings = new Settings();
		}
		
		return settings;
	}

}
