/*
 * Caches Topic objects as JSON rows in the topics table. Each helper is scoped to one network and
 * category. Every row is stamped with its insert time, and deleteAll uses that stamp to purge the
 * helper's own rows once they are older than three days. query and queryAll read rows back through
 * Topic.fromCursor.
 */
package com.quadero.app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadero.app.data.database.Column;
import com.quadero.app.data.database.SQLiteTable;
import com.quadero.app.data.database.WMKBaseColumns;
import com.quadero.app.data.database.WMKSQLiteTable;
import com.quadero.app.domain.Topic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 在数据库和应用层中承接Topic.
 * 
 */
public class TopicDaoHelper extends BaseDao<Topic> {
	public TopicDaoHelper(String category) {
		super(category);
	}

	public static final class TopicDBInfo implements WMKBaseColumns {

		public static final String TABLE_NAME = "topics";

		public static final String UPDATETIME = "update_time";

		/**
		 * Only update_time is added here. The id, network, category and json keys written by
		 * getContentValues must also exist in the table, or the batch insert throws SQLException.
		 */
		public static final SQLiteTable TABLE = new WMKSQLiteTable(TABLE_NAME)
				.addColumn(
						new Column(UPDATETIME, null, Column.DataType.INTEGER));

	}

	private ContentValues getContentValues(Topic topic) {
		ContentValues values = new ContentValues();
		values.put("id", topic.getId());
		values.put("network", mNetwork);
		values.put("category", mCategory);
		values.put("json", topic.toJson());
		// Stamps the current time on each insert; deleteAll compares against this value.
		values.put(TopicDBInfo.UPDATETIME, new Date().getTime());
		return values;
	}

	@Override
	public void bulkInsert(List<Topic> t) {
		ArrayList<ContentValues> valuesList = new ArrayList<ContentValues>();
		for (Topic wo : t) {
			valuesList.add(getContentValues(wo));
		}
		// Fails as a whole: if any row throws, the shared transaction rolls back and SQLException
		// propagates.
		bulkInsert(TopicDBInfo.TABLE_NAME,
				valuesList.toArray(new ContentValues[valuesList.size()]));
	}

	@Override
	public int deleteAll() {
		synchronized (DbBuilder.DBLock) {
			SQLiteDatabase db = DbBuilder.getDBHelper().getWritableDatabase();
			String whereClause = "network=? AND category=? "
					+ " AND update_time < ? ";
			Date oldTime = new Date();
			// three days in milliseconds
			long timeCond = 3 * 24 * 60 * 60 * 1000L;
			// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. At a current time of 1,000,000,000,000,
			// rows stamped before 999,740,800,000 are removed, and newer rows are kept.
			long ms = oldTime.getTime() - timeCond;

			String[] whereArgs = { mNetwork, mCategory, ms + "" };

			int delete = db.delete(TopicDBInfo.TABLE_NAME,
					whereClause, whereArgs);

			return delete;
		}
	}

	@Override
	public Topic query(String id) {

		String[] whereArgs = { mNetwork, mCategory, id };

		Cursor cursor = query(TopicDBInfo.TABLE_NAME, null,
				"network=? AND category=? AND id= ?", whereArgs,
				null);
		// Only the first matching row is returned, and the cursor is closed on both paths. If
		// nothing matches, the result is null.
		if (cursor.moveToFirst()) {

			Topic topic = Topic.fromCursor(cursor);
			cursor.close();
			return topic;
		}

		cursor.close();
		return null;
	}

	/**
	 * 根据category分类获取topic列表
	 */
	public List<Topic> queryAll(int offset, int limit) {

		ArrayList<Topic> topicList = new ArrayList<Topic>();

		String[] whereArgs = { mNetwork, mCategory };

		// "_id DESC" puts the most recently inserted rows first. Offset 20 with limit 10 yields
		// "20,10", which skips 20 rows and returns up to 10.
		Cursor cursor = query(TopicDBInfo.TABLE_NAME, null,
				"network=? AND category=?  ", whereArgs,
				"_id DESC", new StringBuilder().append(offset).append(",")
						.append(limit).toString());

		while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
			Topic topic = Topic.fromCursor(cursor);
			topicList.add(topic);
		}
		// When the window is past the last row, the loop never runs and an empty list is returned.
		cursor.close();
		return topicList;
	}

}
