/*
 * Hands out HPDao instances for model classes, bound either to a per-user database helper or to a
 * separate guide database helper. Per-user daos are cached by class name in daoMap and built on
 * dbHelper. switchDatabase replaces dbHelper, saves the new name under the current-UID preference
 * key and empties the cache, so later lookups build daos against the new database. Until a switch
 * happens, getDaoByClass recovers the name from that same preference. The authentication and
 * settings daos sit on the guide helper and survive switches.
 */
package cn.vallatia.paime.support.db;

import android.app.Application;
import android.text.TextUtils;

import cn.vallatia.common.framework.model.IDataBean;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.paime.framework.network.request.HPDao;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.config.Settings;
import cn.vallatia.util.PreferencesUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import roboguice.util.Ln;

@Singleton
public class HPDatabaseManager {

	@Inject
	private RequestManager requestManager;

	/**
	 * Keyed by the model class's fully qualified name; it holds at most one dao per class, and
	 * only for the current dbHelper.
	 */
	private Map<String,HPDao> daoMap;
	private String currentDBName;
	private HpOpenDatabaseHelper dbHelper;
	private HpGuideDatabaseHelper guideDatabaseHelper;
	private final Application application;
	private HPDao<Authentication> authDao;
	private HPDao<Settings> settingsDao;

	@Inject
	IUploadVideoManager uploadVideoManager;

	@Inject
	HPDatabaseManager(Provider<Application> application) {
		this.application = application.get();
		guideDatabaseHelper = new HpGuideDatabaseHelper(this.application);
		daoMap = new HashMap<String,HPDao>();
	}

	public HpOpenDatabaseHelper getCurrentDatabaseHelper(){
		return dbHelper;
	}


	/**
	 * @param <T>:extends IDataBean
	 * @param modelClass:IDataBean type
	 * @return HPDao<T> for modelClass
	 */
	public <T extends IDataBean> HPDao<T> getDaoByClass(Class<T> modelClass){
		if(daoMap != null){
			// Lazy open: when currentDBName is empty, the name saved by the last switchDatabase
			// call is read back from the "user_info" preferences, so a fresh process reopens that
			// same database.
			if(dbHelper == null){
				if(TextUtils.isEmpty(currentDBName)) {
					PreferencesUtils.setPreferenceName("user_info");
					currentDBName = PreferencesUtils.getString(application,"PREFERENCE_KEY_CURRENT_UID");
				}
				Ln.e("dbHelper"+currentDBName);
				dbHelper = new HpOpenDatabaseHelper(application, currentDBName);
			}
			Ln.e("！！！！！！！！！！！"+dbHelper);
			// A dao is built only on the first request for a class; later calls return the cached
			// instance through the raw map, cast to HPDao<T>.
			if(!daoMap.containsKey(modelClass.getName())){
				HPDao<T> hpDao = new HPDao<T>(modelClass,dbHelper,application,requestManager);
				daoMap.put(modelClass.getName(),hpDao);
				Ln.e("getDaoByClass"+hpDao);
			}
			return daoMap.get(modelClass.getName());
		}else {
			return null;
		}
	}

	/**
	 * @param dbName:database name
	 */
	public void switchDatabase(String... dbName){
		Ln.e("----------------------switchDatabase:");
		if(dbName.length  > 0 )Ln.e(dbName[0]);
		// Only the first argument counts; with no arguments the name becomes "default".
		String currentName = "";
		if(dbName.length == 0){
			currentName = "default";
		}else {
			currentName = dbName[0];
		}
		// A repeated name keeps the open helper and the cached daos untouched.
		if(!currentName.equals(currentDBName)){
			if(dbHelper!=null && dbHelper.isOpen()){
				dbHelper.close();
			}
			currentDBName = currentName;
			if (!TextUtils.isEmpty(currentDBName)) {
				PreferencesUtils.setPreferenceName("user_info");
				PreferencesUtils.putString(application, "PREFERENCE_KEY_CURRENT_UID", currentDBName);
			}
			dbHelper = new HpOpenDatabaseHelper(application, currentDBName);
			dbHelper.getWritableDatabase();
			// Cached daos still reference the closed helper, so they must be dropped before
			// getDaoByClass hands one out again.
			daoMap.clear();
			uploadVideoManager.init();
		}
	}


	/**
	 * Built lazily on the guide helper rather than dbHelper, so switchDatabase neither closes nor
	 * rebuilds it.
	 */
	public HPDao<Authentication> getAuthDao(){
		if(guideDatabaseHelper == null){
			guideDatabaseHelper = new HpGuideDatabaseHelper(application);
		}

		if(authDao == null){
			authDao = new HPDao<Authentication>(Authentication.class,guideDatabaseHelper,application,requestManager);
		}
		return authDao;
	}

	public HPDao<Settings> getSettingsDao(){
		if(guideDatabaseHelper == null){
			guideDatabaseHelper = new HpGuideDatabaseHelper(application);
		}

		if(settingsDao == null){
			settingsDao = new HPDao<Settings>(Settings.class,guideDatabaseHelper,application,requestManager);
		}
		return settingsDao;
	}
}
