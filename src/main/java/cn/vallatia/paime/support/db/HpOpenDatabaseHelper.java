/*
 * Opens one SQLite file through ORMLite and manages the tables of the bean classes it is given.
 * The public constructor uses the per-user set of tables. The package constructor lets
 * HpGuideDatabaseHelper pick its own. onCreate creates each table that is missing; onUpgrade drops
 * every listed table and then calls onCreate.
 */
package cn.vallatia.paime.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.vallatia.extras.cc.UploadVideoBean;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.member.CreditBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.video.VideoBean;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The per-user database, named after the account id ("default" for guests), with a table for every
 * bean kept per user. An upgrade drops and re-creates the tables.
 */
public class HpOpenDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Raising this runs onUpgrade on existing installs, which drops every listed table and loses
	 * all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by onCreate and onUpgrade, so both work on the same set of tables.
	 */
	private final Class<?>[] tables;

	public HpOpenDatabaseHelper(Context context, String dbName) {
		this(context, dbName, MemberBean.class, SelfMemberBean.class, CreditBean.class, RankBean.class,
				QuestBean.class, VideoBean.class, MyCardBean.class, CardBean.class, ChatBean.class,
				UploadVideoBean.class);
	}

	HpOpenDatabaseHelper(Context context, String dbName, Class<?>... tables) {
		// The file name is "hp_" + dbName + ".db", for example "123" gives hp_123.db. A null or
		// empty dbName gives hp_default.db.
		super(context, "hp_" + (TextUtils.isEmpty(dbName) ? "default" : dbName) + ".db", null, DATABASE_VERSION);
		this.tables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : tables) {
				// Creating only missing tables means a second call does not fail on tables that
				// already exist.
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// SQLException is checked, but the override cannot declare it, so it is rethrown
			// unchecked and fails the open.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : tables) {
				// The true flag ignores drop errors, so a table that was never created does not
				// stop the upgrade.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Re-creates the now empty tables; without this the upgraded database would have none.
		onCreate(database, connectionSource);
	}
}
