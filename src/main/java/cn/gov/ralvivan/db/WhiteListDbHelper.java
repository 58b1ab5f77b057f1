/*
 * Wraps an xUtils DbUtils handle on a separate local WhiteData database holding CardWhiteListTable
 * rows, with lookup, insert and wipe. Each method first creates the table if it is absent, so
 * clearTable followed by inserts rebuilds the list from empty.
 */
package cn.gov.ralvivan.db;

import android.content.Context;

import cn.gov.ralvivan.util.Logger2;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class WhiteListDbHelper {
	private Context context;
	private DbUtils dbUtils;

	public WhiteListDbHelper(Context context) {
		this.context = context;
		initDb();
	}

	private void initDb() {
		DaoConfig config = new DaoConfig(context);
		config.setDbName("WhiteData");
		config.setDbVersion(1);
		dbUtils = DbUtils.create(config);
	}

	public CardWhiteListTable findWhiteListEntry(String mType, String cType,
			String agency, String areaCode) throws DbException {
		dbUtils.createTableIfNotExist(CardWhiteListTable.class);
		// Returns the first row whose main type, child type, agency and area code all equal the
		// arguments. cardDivtType and the flags are not part of the match.
		return dbUtils.findFirst(Selector.from(CardWhiteListTable.class).where("mainCardType", "=", mType)
						.and("childCardType", "=", cType)
						.and("agencyCode", "=", agency)
						.and("areaCode", "=", areaCode));
	}

	public void clearTable() throws DbException {
		dbUtils.createTableIfNotExist(CardWhiteListTable.class);
		dbUtils.dropTable(CardWhiteListTable.class);
	}

	public void insertWhiteListEntry(CardWhiteListTable entry) throws DbException {
		dbUtils.createTableIfNotExist(CardWhiteListTable.class);
		Logger2.log("DbHelper", "=====>insertData:" + entry);
		dbUtils.save(entry);
	}

}
