/*
 * Creates the history, favorites and temp tables when the database is first created, and leaves
 * existing tables unchanged when the version rises because onUpgrade is empty. A private routine
 * reads the "patch.sql" asset line by line and passes each line's last four comma-separated fields
 * to addColumn. addColumn first asks checkColumnExist whether the column is already there and only
 * then runs ALTER TABLE, so processing the same file twice adds nothing new.
 */
package com.fenvevel.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.talsazo.utillibary.base.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Opens "fenvevel.db" at schema version 5 and creates the history, favorites and temp tables.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Rows are keyed by pid, so inserting a second row with the same pid conflicts with the
	 * primary key; unlike favorites_table this table also has a type column.
	 */
	private final String CREATE_HISTORY_TABLE = "create table if not exists history_table(pid VARCHAR(50) primary key, "
			+ "video_title VARCHAR(100),video_timeTitle VARCHAR(100) , video_imgURL VARCHAR(100), "
			+ "video_htmlURL VARCHAR(100),type VARCHAR(100),video_insertTime INTEGER )";

	private final String CREATE_FAVORITES_TABLE = "create table if not exists favorites_table(pid VARCHAR(50) primary key, "
			+ "video_title VARCHAR(100),video_timeTitle VARCHAR(100) , video_imgURL VARCHAR(100), "
			+ "video_htmlURL VARCHAR(100),video_insertTime INTEGER )";
	
	/**
	 * A string key/value store with one row per map_key.
	 */
	private final String CREATE_TEMP_TABLE = "create table if not exists temp_table(map_key VARCHAR(50) primary key, "
			+ "map_value VARCHAR(100))";

	private Context context;

	public SQLiteHelper(Context context) {
		// The file name and schema version both come from Const; raising the version triggers
		// onUpgrade.
		super(context, Const.G_DB_NAME, null, Const.G_DB_VERSION);
	}

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not exist yet; "if not exists" also makes repeated
	 * calls harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY_TABLE);
		db.execSQL(CREATE_FAVORITES_TABLE);
		db.execSQL(CREATE_TEMP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	

	/**
	 * 数据库升级
	 */
	private void updateDbOperate(Context context, SQLiteDatabase db) {
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = context.getAssets().open("patch.sql");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					// Fields are taken from the end, so any extra leading fields are ignored, and
					// a line needs at least four fields. Example: "history_table, note, TEXT, 0"
					// gives table history_table, column note, type TEXT, default 0.
					String[] param = line.split(",");
					if (param != null && param.length > 0) {
						String tableName = param[param.length - 4].trim(); // 表名
						String dataRowName = param[param.length - 3].trim(); // 数据字段名
						String dataType = param[param.length - 2].trim(); // 数据类型
						// Never a Java null here, so a line ending in "null" yields the SQL text
						// "DEFAULT null".
						String defalutValue = param[param.length - 1].trim(); // 默认值
						addColumn(db, tableName, dataRowName, dataType, defalutValue); // 添加数据字段
					}
				}
			}

		} catch (SQLException e) {
			Log.e("数据库升级", "更新手机数据库异常：" + e.toString() + "---------");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped stream, so the second close
				// acts on a stream that is already closed.
				if (reader != null) {
					reader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 数据库添加字段
	 * @param tableName 表名
	 * @param dataRowName 字段名
	 * @param dataType 字段类型
	 * @param defalutValue 默认值(没有写null)
	 */
	private static void addColumn(SQLiteDatabase db, String tableName, String dataRowName, String dataType, String defalutValue) {
		// SQLite rejects adding a column that already exists, so existing columns are skipped.
		boolean isExistColumn = checkColumnExist(db, tableName, dataRowName);
		if (!isExistColumn) {	
			String sql;
			if (defalutValue == null) {
				// Every part is concatenated directly, so each patch field must already be valid
				// SQL text for its position.
				sql = "ALTER TABLE " + tableName + " ADD COLUMN " + dataRowName + " " + dataType;
			} else {
				sql = "ALTER TABLE " + tableName + " ADD COLUMN " + dataRowName + " " + dataType + " DEFAULT " + defalutValue;
			}
			try {
				// Failures are swallowed, so one bad line skips only its own column and the
				// remaining lines still run.
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 检查表字段是否存在
	 * @param tableName 表名
	 * @param columnName 字段名
	 */
	private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;

		try{
			// LIMIT 0 returns no rows, but the cursor still carries the column names, so
			// getColumnIndex can check for the column without reading data. A missing table
			// throws, which is logged here and yields false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		}catch (Exception e){
			Log.e("checkColumnExist1","checkColumnExists1..." + e.getMessage());
		}finally{
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result;
	}
}
