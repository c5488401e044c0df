/*
 * Defines the app's four SQLite tables and static helpers that build SQL for any open database
 * passed in. createTables hands each column list to createTable, which prepends an autoincrement
 * <table>_id key that insertRow fills through its NULL argument. Upgrading or downgrading to
 * version 2 drops and recreates the tables; cursors from queryTable are closed by the caller
 * through closeCursor.
 */
package app.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String NAME = "myDB";
	/**
	 * onUpgrade and onDowngrade act only when this target version is 2.
	 */
	private static final int VERSION = 2;

	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Does nothing on a closed database; the braces scope each columns array so the same name can
	 * be reused for every table.
	 */
	public static void createTables(SQLiteDatabase db) {
		if (!db.isOpen()) {
			return;
		}
		{
			String[] columns = {"account", "password", "uid", "nikname", "mac",
					"gatewaySevice_ip", "gatewaySevice_port", "gatewaySevice_communicationType",
					"standbyGatewaySevice_ip", "standbyGatewaySevice_port", "standbyGatewaySevice_communicationType",
					"sevice_ip", "sevice_port", "sevice_communicationType",
					"standbysevice_ip", "standbysevice_port", "standbysevice_communicationType",
					"webSevice_ip", "webSevice_port", "heartRound", "timeout",
					"enable", "multicastip", "multicastport", "globalKey",
					"communicationKey", "usingKey", "encryptedcommunication", "applicationencryption",
					"token"};
			createTable(db, "phone", columns);
		}
		{
			String[] columns = {"deviceid", "serial", "used", "repeat",
					"timstate", "begintime", "endtime"};
			createTable(db, "timing", columns);
		}
		{
			String[] columns = {"version", "ip", "type", "mac",
					"did", "usertype", "adminpass", "devicepass", "firmlogo", "firmversion", "open",
					"hostName", "power", "elect", "lasttime", "opentime",
					"autoclosingtime", "directionequipment", "isdelay", "state",
					"wifiMac", "serverState", "sessionId"};
			createTable(db, "device", columns);
		}
		{
			String[] columns = {"messageid", "messagetype", "uid"};
			createTable(db, "pushmessage", columns);
		}
	}

	/**
	 * Returns the table name on success, null when execSQL fails, and an empty string on a closed
	 * database. For pushmessage it runs "create table if not exists pushmessage(pushmessage_id
	 * integer primary key autoincrement,messageid,messagetype,uid)"; a table that already exists
	 * stays unchanged.
	 */
	public static String createTable(SQLiteDatabase db, String tableName, String[] columns) {
		if (!db.isOpen()) {
			return "";
		}
		StringBuilder sql = new StringBuilder("");
		sql.append("create table if not exists ");
		sql.append(tableName);
		sql.append("(");
		sql.append(tableName + "_id");
		sql.append(" integer primary key autoincrement");
		for (int i = 0; i < columns.length; i++) {
			sql.append("," + columns[i]);
		}
		sql.append(")");
		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return tableName;
	}

	/**
	 * Deletes every row inside a transaction; on failure setTransactionSuccessful is skipped, so
	 * the finally block ends the transaction with a rollback and false is returned.
	 */
	public static boolean clearTable(SQLiteDatabase db, String tableName) {
		if (!db.isOpen()) {
			return false;
		}
		StringBuilder sql = new StringBuilder("");
		sql.append("delete from ");
		sql.append(tableName);
		db.beginTransaction();
		try {
			db.execSQL(sql.toString());
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Drops in the order pushmessage, device, phone, timing; the first failing drop skips the rest
	 * and returns false, and createTables afterwards only adds tables that are missing.
	 */
	private boolean dropTables(SQLiteDatabase db) {
		try {

			String sql = "drop table " + "pushmessage";
			db.execSQL(sql);

			sql = "drop table " + "device";
			db.execSQL(sql);

			sql = "drop table " + "phone";
			db.execSQL(sql);

			sql = "drop table " + "timing";
			db.execSQL(sql);

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * With no column list, data needs one value per column after _id, in declaration order. NULL
	 * goes into the SQL text as the first value: "null" and three items give "insert into t
	 * values(null,?,?,?)", so the key autoincrements.
	 */
	public static boolean insertRow(SQLiteDatabase db, String tableName, String NULL, String[] data) {
		if (!db.isOpen()) {
			return false;
		}
		if (tableName == null || "".equals(tableName.trim()) || data == null || data.length <= 0) {
			return false;
		}
		StringBuilder sql = new StringBuilder("");
		sql.append("insert into ");
		sql.append(tableName);
		sql.append(" values(");
		sql.append(NULL);
		for (int i = 0; i < data.length; i++) {
			sql.append(",?");
		}
		sql.append(")");
		db.beginTransaction();
		try {
			db.execSQL(sql.toString(), data);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Returns null for a closed database, a blank table name or a failed query; otherwise a Cursor
	 * the caller must close.
	 */
	public static Cursor queryTable(SQLiteDatabase db, String tableName, HashMap<String, String> condition) {
		if (!db.isOpen()) {
			return null;
		}
		if (tableName == null || "".equals(tableName.trim())) {
			return null;
		}
		StringBuilder sql = new StringBuilder("");
		String[] params = null;
		List<String> pms = new ArrayList<String>();
		sql.append("select * from ");
		sql.append(tableName);
		if (condition != null && condition.size() > 0) {
			// The always-true 1=1 lets every condition take the same " and " prefix; {uid=7}
			// yields "select * from t where 1=1 and uid=?" with params [7], values bound and
			// column names inlined.
			sql.append(" where 1=1");
			for (Map.Entry<String, String> entry : condition.entrySet()) {
				String colName = entry.getKey();
				String value = entry.getValue();
				sql.append(" and " + colName + "=?");
				pms.add(value);
			}

			params = new String[pms.size()];
			for (int i = 0; i < pms.size(); i++) {
				params[i] = pms.get(i);
			}
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return cursor;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2) {
			dropTables(db);
			createTables(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2) {
			dropTables(db);
			createTables(db);
		}
	}

	/**
	 * Accepts null, so the result of queryTable can be passed without a check.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

}
