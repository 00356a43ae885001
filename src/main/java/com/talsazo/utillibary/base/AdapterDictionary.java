/*
 * Holds the ordered list of Fields that DataAdapter runs on each row, plus the JSON keys those
 * fields read.
 */
package com.talsazo.utillibary.base;

import com.talsazo.utillibary.adpater.Field;
import com.talsazo.utillibary.adpater.ImgField;
import com.talsazo.utillibary.adpater.TextField;

import java.util.ArrayList;
import java.util.List;

public class AdapterDictionary {
	
	/**
	 * The order of this list is the order in which fields bind each row.
	 */
	public List<Field> fields = new ArrayList<Field>();
	public static final String TIMESTAMP = "timestamp";
	public static final String TITLE = "t";
	public static final String IMAGE_URL = "img";
	public static final String ID = "id";
	public static final String TIME = "len";
	
	public static final String SUBTITLE = "Subtitle";
	public static final String BRIEF = "brief";
	public static final String DETAIL_URL = "DetailURL";
	public static final String IMAGE_SOURCE = "1";
	public static final String VIDEO_TYPE = "VideoType";
	public static final String PID = "vid";
	public static final String COLUMN = "COLUMN";

	/**
	 * Each field reads its id when a row is bound, so id_title, id_img and id_time are assigned
	 * after construction.
	 */
	public static class CommonDic extends AdapterDictionary{
		public int id_title = 0;
		public int id_img = 0;
		public int id_time = 0;
		public CommonDic(){
			// Each anonymous subclass overrides getId to read the outer field at bind time, so
			// setting id_title after new CommonDic() takes effect; the 0 passed to the constructor
			// is shadowed by the override.
			fields.add(new TextField(id_title, TITLE){ public int getId(){ return id_title; } });
			fields.add(new ImgField(id_img, IMAGE_URL){ public int getId(){ return id_img; } });
			fields.add(new TextField(id_time, TIME){ public int getId(){ return id_time; } });
		}
	}
}
