/*
 * Wraps an xUtils DbUtils handle on the local NBData database, version 1, giving a generic
 * read-all plus save and drop for the ad and notification tables. Every method first creates the
 * table it touches if it is absent, so callers need no setup step and a dropped table comes back
 * empty on its next use.
 */
package cn.gov.ralvivan.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class NbDataDbHelper {
	private Context context;
	private DbUtils dbUtils;

	public NbDataDbHelper(Context context) {
		this.context = context;
		initDb();
	}

	private void initDb() {
		DaoConfig config = new DaoConfig(context);
		config.setDbName("NBData");
		config.setDbVersion(1);
		dbUtils = DbUtils.create(config);
	}

	public <T> List<T> queryAll(Class<T> cla) throws DbException {
		dbUtils.createTableIfNotExist(cla);
		return dbUtils.findAll(cla);
	}

	/**
	 * Type 1 drops the ad table, and every other value, including 0 and negatives, drops the
	 * notification table.
	 */
	public void dropTable(int type) throws DbException {
		switch (type) {
		case 1:
			dbUtils.createTableIfNotExist(AdResourceTable.class);
			dbUtils.dropTable(AdResourceTable.class);
			break;
		default:
			dbUtils.createTableIfNotExist(NotifyMsgTable.class);
			dbUtils.dropTable(NotifyMsgTable.class);
			break;
		}

	}

	public void saveAdResource(AdResourceTable res) throws DbException {
		dbUtils.createTableIfNotExist(AdResourceTable.class);
		dbUtils.save(res);
	}

	public void saveNotifyMsg(NotifyMsgTable res) throws DbException {
		dbUtils.createTableIfNotExist(NotifyMsgTable.class);
		dbUtils.save(res);
	}

}
