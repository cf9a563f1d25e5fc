/*
 * Opens the shared database hp_guide.db with only the Authentication and Settings tables, by
 * passing those classes to the HpOpenDatabaseHelper constructor.
 */
package cn.vallatia.paime.support.db;

import android.content.Context;

import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.config.Settings;

/**
 * The shared database that switchDatabase never changes: the accounts' Authentication rows and
 * their Settings.
 */
public class HpGuideDatabaseHelper extends HpOpenDatabaseHelper {

	public HpGuideDatabaseHelper(Context context) {
		super(context, "guide", Authentication.class, Settings.class);
	}
}
