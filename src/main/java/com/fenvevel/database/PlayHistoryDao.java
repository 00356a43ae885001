/*
 * Records played videos in history_table, tagged with the current app language. The JSON keys vid,
 * t, len, img and url are stored in pid, video_title, video_timeTitle, video_imgURL and
 * video_htmlURL. They are read back under the same keys, plus type. insertOrUpdate looks the vid
 * up with selectByPid and either refreshes its time or inserts it. selectAll then lists only the
 * current language's rows, newest first. Each method opens and closes its own database handle and
 * prints caught exceptions.
 */
package com.fenvevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixtato.cntvplayer.util.Constss;

import com.talsazo.utillibary.util.LogUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放历史的数据库操作
 */
public class PlayHistoryDao {

	private  SQLiteHelper helper;

	/**
	 * @param ctx 用于创建数据库帮助类的上下文
	 */
	public  PlayHistoryDao(Context ctx){
		helper=new  SQLiteHelper(ctx);

	}
	
	/**
	 *  插入数据
	 * @param objetStr
	 */
	public void insert(String objetStr){
		if(objetStr!=null){
			try {
				JSONObject objet =new JSONObject(objetStr);
				insert(objet);
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	private int flag;
	/**
	 * 更新数据(插入或者修改，如果存在，先修改，反之，插入)
	 * @param objetStr
	 */
	public void insertOrUpdate(String objetStr, int flag){
		this.flag = flag;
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
	 * 更新数据(插入或者修改，如果存在，先修改，反之，插入)
	 * @param objet
	 */
	public void insertOrUpdate(JSONObject objet){
		// selectByPid matches on pid alone, not on type. A vid already saved under another
		// language therefore only gets its time refreshed, and no row for the current language is
		// added. It stays out of selectAll until that language is current again.
		String pid =objet.optString("vid");		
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
			 String sql="insert into history_table(pid,video_title,video_timeTitle,video_imgURL,video_htmlURL,type,video_insertTime) values(?,?,?,?,?,?,?)";
			 // type is Constss.Language followed by the literal text language, which is the same
			 // string selectAll filters on. The last value is the current time in milliseconds,
			 // the sort key for both queries.
			 db.execSQL(sql,new Object[]{ 
					 objet.optString("vid") ,
					 objet.optString("t"),
					 objet.optString("len"),
					 objet.optString("img"),
					 objet.optString("url"),
					 Constss.Language+"language",
					 new Date().getTime()
					 });
			 
		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();																						

			}
		}
		
		LogUtil.i("PlayHistoryDao  insert():--------", "");
	}
	/**
	 *  删除数据表的所有数据
	 */
	public void deleteAll(){
		SQLiteDatabase db =null;
		try {		
			 db =helper.getWritableDatabase();
			 String sql="delete from history_table " ;
			 db.execSQL(sql);			 
			 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();		
			}
		}
		LogUtil.i("PlayHistoryDao  deleteAll():--------", "");
	}	
	public void deleteByPid(String pid){
		SQLiteDatabase db=null;	
		Cursor cur=null;		
		try {
				
				db= helper.getReadableDatabase();
				
				db.delete("history_table", "pid = ?", new String[]{pid});	
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cur!=null){
					cur.close();
				}
				if(db!=null) db.close();
			}
	}
	
	/**
	 * 查询当前语言的所有记录(按插入时间倒序)
	 * @return
	 */
	public JSONArray selectAll()  {		
		JSONArray arr	=	new JSONArray();			
		SQLiteDatabase db=null;
		Cursor cur=null;
		try {
			db= helper.getReadableDatabase();
			// Rows written under a different Constss.Language value are left out. Index 5 is read
			// as type, so the table's column order must match the insert statement.
			cur= db.query("history_table", null, "type=?", new String[]{Constss.Language+"language"}, null, null, " video_insertTime desc");
			while(cur.moveToNext()){
				JSONObject obj=new JSONObject();
				obj.put("vid", cur.getString(0));
				obj.put("t", cur.getString(1));
				obj.put("len", cur.getString(2));	
				obj.put("img", cur.getString(3));	
				obj.put("url", cur.getString(4));
				obj.put("type", cur.getString(5));
				arr.put(obj);
			}				
			LogUtil.i("PlayHistoryDao  selectAll():--------", "");
			// Returns an empty array when nothing matches; null is returned only after a caught
			// exception.
			return arr;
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
			// This finds a row from any language. With several matches, the last one read wins,
			// which is the oldest.
			cur= db.query("history_table", null ,"pid = ?", new String[]{pid}, null, null, "video_insertTime desc");
			while(cur.moveToNext()){
				obj=new JSONObject();
				obj.put("vid", cur.getString(0));
				obj.put("t", cur.getString(1));
				obj.put("len", cur.getString(2));	
				obj.put("img", cur.getString(3));	
				obj.put("url", cur.getString(4));
				obj.put("type", cur.getString(5));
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
				 // Only the time is refreshed, so the title, image and url stay as first recorded.
				 db.update("history_table", values, "pid = ?", new String[]{pid});
				 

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
