/*
 * Stores one user's notification preferences as a row of the ORMLite table settings, keyed by id.
 * A new instance starts with new-message notices on, sound on, vibration off and id guest.
 * SystemConfigManager replaces the id with the account id before saving.
 */
package cn.vallatia.paime.model.config;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "settings")
public class Settings extends SkeletonDataBean {

	/**
	 * Primary key. saveSettings overwrites it with the current account id, so each account has its
	 * own row.
	 */
	@DatabaseField(id = true)
	String id = "guest";
	
	/**
	 * Turned on by default for a Settings that was just created.
	 */
	@DatabaseField
	boolean isNewMessageNotice = true;

	@DatabaseField
	boolean isNotifyBySound = true;

	/**
	 * The only preference that starts off.
	 */
	@DatabaseField
	boolean isNotifyByVibrate = false;

	public boolean isNewMessageNotice() {
		return isNewMessageNotice;
	}

	public void setNewMessageNotice(boolean isNewMessageNotice) {
		this.isNewMessageNotice = isNewMessageNotice;
	}

	public boolean isNotifyBySound() {
		return isNotifyBySound;
	}

	public void setNotifyBySound(boolean isNotifyBySound) {
		this.isNotifyBySound = isNotifyBySound;
	}

	public boolean isNotifyByVibrate() {
		return isNotifyByVibrate;
	}

	public void setNotifyByVibrate(boolean isNotifyByVibrate) {
		this.isNotifyByVibrate = isNotifyByVibrate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
}
