/*
 * Declares the system-level services: checking for an app update, and reading and changing the
 * current user's message notification preferences. These preferences are whether new-message
 * notices are on, and whether they use sound and vibration. In SystemConfigManager the setters
 * change an in-memory Settings object, and saveSettings writes it to the database.
 */
package cn.vallatia.paime.model.config;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.paime.model.IBaseManager;

public interface ISystemConfigManager extends IBaseManager {
	
	/**
	 * 检查系统升级
	 * @param callback
	 */
	public void checkUpdate(IDataCallback<UpdateConfigBean> callback);
	
	/**
	 * 从服务器上更新系统初始化参数
	 */
	public void updateSystemConfig();

	
	/**
	 * 根据Key获取系统初始化参数
	 */
	public void getConfigByKey(String key);
	
	/** 
	 * 获取当前用户系统参数配置，如果本地没有，会返回默认配置信息(对象中没有任何数据, settings = new Settings()，然后配置其它的)（注意：如果本地没有该内容，会从保存至本地）
	 * @return 
	 */
	public Settings getSettings();
	
	/**
	 * 是否开启新消息提醒
	 * @return
	 */
	public boolean isNewMsgNotice();
	
	/**
	 * 设置新消息提醒
	 * @param isNotice
	 */
	public void setNewMsgNotice(boolean isNotice);
	
	/**
	 * 设置新消息声音
	 * @param isNotice
	 */
	public void setNoticeBySound(boolean isNotice);
	
	/**
	 * 判断到达消息是否通过声音通知
	 * @return
	 */
	public boolean isNoticeBySound();
	
	/**
	 * 设置新消息震动提醒。
	 * @param isNotice
	 */
	public void setNoticeByVibrate(boolean isNotice);
	
	/**
	 * 判断到达消息是否通过震动通知
	 * @return
	 */
	public boolean isNoticeByVibrate(); 
	
	/**
	 * Setters do not persist. Call this after changing preferences, or the changes are lost once
	 * the cached Settings is dropped.
	 */
	public void saveSettings();
	
}
