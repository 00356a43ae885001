/*
 * Stores a String-to-String map as key/value rows in temp_table. saveData reads the whole table
 * through selectAll. Depending on whether anything came back, it inserts every entry with plain
 * insert statements or runs an update-then-insert for each key. Each call opens and closes its own
 * database handle, and errors are printed rather than thrown.
 */
package com.fenvevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsazo.utillibary.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 数据库存储缓存
 */
public class MyTempDao {

	private final String TAG ="MyCacheDao";

	private final String CACHE_TABLE ="temp_table";
	private  SQLiteHelper helper;
	/**
	 * @param ctx 用于创建数据库帮助类的上下文
	 */
	public  MyTempDao(Context ctx){
		helper=new  SQLiteHelper(ctx);
	}

	/**
	 * The choice is made for the whole map: once the table has any row, every key goes through
	 * update, which rewrites the row of each map_key and inserts the keys not yet stored.
	 */
	public void saveData(HashMap<String, String> mapUrl){
		HashMap<String, String> storedMap =	selectAll();
		if(storedMap ==null|| storedMap.isEmpty()){//没有缓存，直接插入

			// A failed read also returns null, which sends the map down the plain insert path.
			insert(mapUrl);
		}else{	//有缓存 ，更新缓存数据

			update(mapUrl);
		}

	}


	/**
	 *  插入数据
	 */
	private void insert(HashMap<String, String> mapUrl){
		if(mapUrl!=null){
			SQLiteDatabase db =null;
			try {
				db =helper.getWritableDatabase();

				Set<String> set= mapUrl.keySet();
				Iterator<String> iter =set.iterator();
				// Rows are written one at a time without a transaction. If a value is null,
				// toString throws, the rest of the map is skipped, and rows already written stay.
				while(iter.hasNext()){
					String sql="insert into "+CACHE_TABLE+"(map_key,map_value) values(?,?)";
					String key = iter.next();
					String value = mapUrl.get(key).toString();
					db.execSQL(sql,new Object[]{key,value});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db!=null){
					db.close();
				}
			}
			LogUtil.i("PlayHistoryDao  insert():--------", "");
		}
	}
	/**
	 *  更新数据
	 */
	private void update(HashMap<String, String> mapUrl){
		SQLiteDatabase db =null;
		Cursor cur =null;
		try {
			Set<String> set= mapUrl.keySet();
			Iterator<String> iter =set.iterator();
			while(iter.hasNext()){
				db= helper.getReadableDatabase();
				String key = iter.next();
				String value = mapUrl.get(key).toString();

				ContentValues values =new ContentValues();
			    values.put("map_key",key);
			    values.put("map_value",value);
				// update returns the number of changed rows. Zero means the key is not stored yet,
				// so the same values are inserted instead.
				if(db.update(CACHE_TABLE, values, "map_key = ?", new String[]{key})==0){
					db.insert(CACHE_TABLE, null, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * 查询 所有
	 * @return
	 */
	public HashMap<String, String> selectAll()  {
		HashMap<String, String> mapUrl =new  HashMap<String, String>();

		SQLiteDatabase db=null;
		Cursor cur=null;
		try {
			db= helper.getReadableDatabase();
			cur= db.query(CACHE_TABLE, null, null, null, null, null, null);
			if(cur.getColumnCount()>0){
				while(cur.moveToNext()){
					// Column 0 is map_key and column 1 is map_value. A later row with a duplicate
					// key overwrites the earlier one in the map.
					mapUrl.put(cur.getString(0), cur.getString(1));
				}
			}
			return mapUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
				if(db!=null) db.close();
			}
		}
		return null;
	}
}
