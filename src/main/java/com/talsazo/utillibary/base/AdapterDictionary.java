package com.talsazo.utillibary.base;

import com.talsazo.utillibary.adpater.Field;
import com.talsazo.utillibary.adpater.ImgField;
import com.talsazo.utillibary.adpater.TextField;

import java.util.ArrayList;
import java.util.List;

public class AdapterDictionary {
	
	/**
	 * DataAdapter applies these in list order for every row.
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
	public static final String COLUMN = "COLUMN";;

	/**
	 * The ids are read while still 0 in the constructor, so assigning id_title, id_img or id_time
	 * afterwards does not change the fields.
	 */
	public static class CommonDic extends AdapterDictionary{
		public int id_title = 0;
		public int id_img = 0;
		public int id_time = 0;
		public CommonDic(){
			fields.add(new TextField(id_title, TITLE));
			fields.add(new ImgField(id_img, IMAGE_URL));
			// The TIME key is bound through an image field.
			fields.add(new ImgField(id_time, TIME));
		}
	}
}
