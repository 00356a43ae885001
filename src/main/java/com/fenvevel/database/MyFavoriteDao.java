/*
 * Keeps favorite videos in the SQLite table favorites_table and mirrors their pids in the
 * in-memory map Const.G_FavoriteIds. JSON objects with the keys pid, title, timestamp, image_url
 * and url come in through insert or insertOrUpdate. They are stored with the current time in
 * milliseconds, and the select methods turn rows back into the same keys, newest first. Each
 * method opens its own database handle from the shared helper and closes it before returning.
 * Caught exceptions are printed and never rethrown.
 */
package com.fenvevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsazo.utillibary.base.Const;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏记录的数据库操作
 */
public class MyFavoriteDao {

	private  SQLiteHelper helper;

	/**
	 * @param ctx 用于创建数据库帮助类的上下文
	 */
	public  MyFavoriteDao(Context ctx){
		helper=new  SQLiteHelper(ctx);

	}
	
	/**
	 *  插入数据
	 * @param objetStr
	 */
	public void insert(String objetStr){
		// A null string is ignored, and a string that is not valid JSON is logged with nothing
		// stored.
		if(objetStr!=null){
			try {
				JSONObject objet =new JSONObject(objetStr);
				insert(objet);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * 更新数据(插入或者修改，如果存在，先修改，反之，插入)
	 * @param objetStr
	 */
	public void insertOrUpdate(String objetStr){
		if(objetStr!=null){
			try {
				JSONObject objet =new JSONObject(objetStr);
				insertOrUpdate(objet);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	/**
	 *  更新数据(插入或者修改，如果存在，先修改，反之，插入)
	 * @param objet
	 */
	public void insertOrUpdate(JSONObject objet){
		// selectByPid decides which branch runs. An existing favorite keeps its stored title and
		// links, and only its time is reset to now, which moves it to the top of selectAll.
		String pid =objet.optString("pid");		
		if(pid!=null){
			JSONObject rsObject =selectByPid(pid);
			
			if(rsObject!=null){	//有					
				updateByPid(pid);//更新时间
				
			}
			else{//没有
				insert(objet);
			}
		}
	}
	
	 /**
	  * 插入数据
	  * @param objet
	  */
	public void insert (JSONObject objet){
		SQLiteDatabase db =null;
		try {		
			 db =helper.getWritableDatabase();
			 String sql="insert into favorites_table(pid,video_title,video_timeTitle,video_imgURL,video_htmlURL,video_insertTime) values(?,?,?,?,?,?)";
			 // Missing JSON keys are stored as empty strings, because optString returns one. The
			 // pid is put into the in-memory map only after execSQL returns, so a failed insert
			 // leaves the map unchanged.
			 db.execSQL(sql,new Object[]{ 
					 objet.optString("pid") ,
					 objet.optString("title"),
					 objet.optString("timestamp"),
					 objet.optString("image_url"),
					 objet.optString("url"),
					 new Date().getTime()
					 });
			 
			//内存
			 Const.G_FavoriteIds.put(objet.optString("pid"), objet.optString("pid"));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();																						

			}
		}
	}
	/**
	 *  删除数据表的所有数据
	 */
	public void deleteAll(){
		SQLiteDatabase db =null;
		try {		
			 db =helper.getWritableDatabase();
			 String sql="delete from favorites_table " ;
			 db.execSQL(sql);
			 
			 Const.G_FavoriteIds.clear();
			 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();		
			}
		}
	}
	
	/**
	 * 查询 所有
	 * @return
	 */
	public JSONArray selectAll()  {		
		JSONArray arr	=	new JSONArray();			
		SQLiteDatabase db=null;
		Cursor cur=null;
		try {
			db= helper.getReadableDatabase();
			// A null projection returns every column. The getString indexes below assume the
			// table's first five columns follow the order of the insert statement.
			cur= db.query("favorites_table", null, null, null, null, null, "video_insertTime desc");
			while(cur.moveToNext()){
				JSONObject obj=new JSONObject();
				obj.put("pid", cur.getString(0));
				obj.put("title", cur.getString(1));
				obj.put("timestamp", cur.getString(2));	
				obj.put("image_url", cur.getString(3));	
				obj.put("url", cur.getString(4));	
				arr.put(obj);
			}				
			// An empty table gives an empty array; null is returned only after a caught exception.
			return arr;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null) db.close();
		}		
		return null;
	}

	/**
	 * Each stored pid is both key and value, so the table works like a set for lookups. The
	 * Hashtable loses the query's time order, and null is returned if the query fails.
	 */
	public Hashtable<String, String> selectAllId(){

		Hashtable<String, String>  htAll=new Hashtable<>();

		SQLiteDatabase db=null;
		Cursor cur=null;
		try {
			db= helper.getReadableDatabase();
			cur= db.query("favorites_table",new String[]{"pid"},  null, null, null, null, "video_insertTime desc");
			while(cur.moveToNext()){
				htAll.put(cur.getString(0), cur.getString(0));

			}
			return htAll;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null) db.close();
		}
		return null;
	}
	/**
	 * 查询某一条
	 * @param pid
	 * @return
	 */
	public JSONObject selectByPid(String pid)  {
		JSONObject obj=null;				
		SQLiteDatabase db=null;
		Cursor cur=null;
		try {
			db= helper.getReadableDatabase();			
			// If several rows share the pid, obj is overwritten on each pass. The row returned is
			// therefore the last one in descending time order, the oldest. Null means no match or
			// a failed query.
			cur= db.query("favorites_table", null ,"pid = ?", new String[]{pid}, null, null, "video_insertTime desc");
			while(cur.moveToNext()){
				obj=new JSONObject();
				obj.put("pid", cur.getString(0));
				obj.put("title", cur.getString(1));
				obj.put("timestamp", cur.getString(2));	
				obj.put("image_url", cur.getString(3));	
				obj.put("url", cur.getString(4));			
			}				
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null) db.close();
		}		
		return null;
	}	
	
	public void updateByPid(String pid){
		SQLiteDatabase db=null;	
		Cursor cur=null;		
		try {
				
				db= helper.getReadableDatabase();
				
				 ContentValues values =new ContentValues();
			     values.put( "video_insertTime",new Date().getTime());		     
				 // Only the timestamp changes. A pid with no row changes nothing and is not
				 // inserted.
				 db.update("favorites_table", values, "pid = ?", new String[]{pid});
				 

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cur!=null){
					cur.close();
				}
				if(db!=null) db.close();
			}
	}
	
	public void deleteByPid(String pid){
		SQLiteDatabase db=null;	
		Cursor cur=null;		
		try {				
			db= helper.getReadableDatabase();
			// The in-memory entry is removed after the delete call, and a pid that is not stored
			// leaves the table unchanged.
			db.delete("favorites_table", "pid = ?", new String[]{pid});
			
			//内存数据更新
			Const.G_FavoriteIds.remove(pid);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null) db.close();
		}
	}
}
