package com.lanratra.ibraceletplus.fjfit.utils;

import java.util.Calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: running data (name/value), the bound band, the band's 10-minute records in
 * sport_history and the sport and sleep statistics by hour, day and month built from them. Dates
 * are text keys (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH, yyyy-MM-dd, yyyy-MM), so ranges compare as
 * text. The type arguments do not filter: callers pass 1 and 1024 for the same tables.
 */
public class IBraceletplusSQLiteHelper extends SQLiteOpenHelper {

	private static final String[] PERIODS = { "hour", "day", "month" };
	// key length of each period: yyyy-MM-dd HH, yyyy-MM-dd, yyyy-MM
	private static final int[] KEY_LENGTHS = { 13, 10, 7 };

	public IBraceletplusSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE running_data (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE bind_device (name TEXT, address TEXT)");
		db.execSQL("CREATE TABLE sport_history (date TEXT PRIMARY KEY, step INTEGER)");
		for (int i = 0; i < PERIODS.length; i++) {
			db.execSQL("CREATE TABLE sport_history_statistic_" + PERIODS[i] + " (date TEXT PRIMARY KEY, step INTEGER)");
			db.execSQL("CREATE TABLE sleep_history_statistic_" + PERIODS[i]
					+ " (date TEXT PRIMARY KEY, awake INTEGER, extremely_light INTEGER, light INTEGER, deep INTEGER)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// no earlier schema is carried over: the tables are made again
		db.execSQL("DROP TABLE IF EXISTS running_data");
		db.execSQL("DROP TABLE IF EXISTS bind_device");
		db.execSQL("DROP TABLE IF EXISTS sport_history");
		for (int i = 0; i < PERIODS.length; i++) {
			db.execSQL("DROP TABLE IF EXISTS sport_history_statistic_" + PERIODS[i]);
			db.execSQL("DROP TABLE IF EXISTS sleep_history_statistic_" + PERIODS[i]);
		}
		onCreate(db);
	}

	public static String getRunningData(IBraceletplusSQLiteHelper helper, String key, String defaultValue) {
		String value = defaultValue;
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT value FROM running_data WHERE name = ?",
				new String[] { key });
		if (cursor.moveToFirst()) {
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}

	public static void addRunningData(IBraceletplusSQLiteHelper helper, String key, String value) {
		helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO running_data (name, value) VALUES (?, ?)",
				new Object[] { key, value });
	}

	/**
	 * The bound band; its address is null when none is bound.
	 */
	public static BleDeviceItem getBleDeviceInfo(IBraceletplusSQLiteHelper helper) {
		String address = null;
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT address FROM bind_device LIMIT 1", null);
		if (cursor.moveToFirst()) {
			address = cursor.getString(0);
		}
		cursor.close();
		return new BleDeviceItem(address);
	}

	/**
	 * Rows of a sport table whose key lies between start and end, both included. The table holds
	 * steps only: distance and calories of the items are 0.
	 */
	public static SportHistoryItems getSportHistory(IBraceletplusSQLiteHelper helper, String table, int type,
			String start, String end) {
		SportHistoryItems items = new SportHistoryItems();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT date, step FROM " + table + " WHERE date BETWEEN ? AND ?", new String[] { start, end });
		while (cursor.moveToNext()) {
			items.addHistoryItem(cursor.getString(0), new SportHistoryItem(cursor.getInt(1), 0, 0));
		}
		cursor.close();
		return items;
	}

	/**
	 * Rows of a sleep table whose key lies between start and end, both included.
	 */
	public static SleepHistoryItems getSleepHistory(IBraceletplusSQLiteHelper helper, String table, int type,
			String start, String end) {
		SleepHistoryItems items = new SleepHistoryItems();
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT date, awake, extremely_light, light, deep FROM "
				+ table + " WHERE date BETWEEN ? AND ?", new String[] { start, end });
		while (cursor.moveToNext()) {
			items.addHistoryItem(cursor.getString(0), new SleepHistoryItem(cursor.getInt(1), cursor.getInt(2),
					cursor.getInt(3), cursor.getInt(4)));
		}
		cursor.close();
		return items;
	}

	/**
	 * The steps of one day (yyyy-MM-dd) from the day statistics; 0 steps when there are none.
	 */
	public static SportHistoryItem getSportHistoryByDate(IBraceletplusSQLiteHelper helper, String date, int type) {
		SportHistoryItem item = getSportHistory(helper, "sport_history_statistic_day", type, date, date)
				.getAlHistoryItem().get(date);
		return item != null ? item : new SportHistoryItem(0, 0, 0);
	}

	/**
	 * Stores one 10-minute band record (yyyy-MM-dd HH:mm:ss), replacing one of the same time.
	 */
	public static void addSportHistory(IBraceletplusSQLiteHelper helper, String datetime, int steps) {
		helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO sport_history (date, step) VALUES (?, ?)",
				new Object[] { datetime, steps });
	}

	/**
	 * Rebuilds the hour, day and month statistics of the month holding date from sport_history:
	 * steps are summed; each record adds 600 s to one sleep phase by its steps (above sleep_awake
	 * awake, above sleep_extremely_light extremely light, above sleep_light light, else deep).
	 */
	public static void rebuildHistoryStatistic(IBraceletplusSQLiteHelper helper, Calendar date) {
		String monthPattern = String.format("%04d-%02d%%", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < PERIODS.length; i++) {
				String key = "substr(date, 1, " + KEY_LENGTHS[i] + ")";
				db.execSQL("INSERT OR REPLACE INTO sport_history_statistic_" + PERIODS[i] + " (date, step) SELECT "
						+ key + ", SUM(step) FROM sport_history WHERE date LIKE ? GROUP BY 1", new Object[] { monthPattern });
				db.execSQL("INSERT OR REPLACE INTO sleep_history_statistic_" + PERIODS[i]
						+ " (date, awake, extremely_light, light, deep) SELECT " + key
						+ ", 600 * SUM(step > ?1), 600 * SUM(step <= ?1 AND step > ?2), 600 * SUM(step <= ?2 AND step > ?3),"
						+ " 600 * SUM(step <= ?3) FROM sport_history WHERE date LIKE ?4 GROUP BY 1",
						new Object[] { CommonAttributes.sleep_awake, CommonAttributes.sleep_extremely_light,
								CommonAttributes.sleep_light, monthPattern });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
