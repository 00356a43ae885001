/*
 * Shared app-wide settings and a few mutable statics: error messages, image sizes, database
 * settings, storage paths and one shared MyBundle.
 */
package com.talsazo.utillibary.base;

import java.util.Hashtable;

public class Const {
	public static final int G_DEFAULTINSAMPLESIZE = 0;
	public static final int G_STANDARD_WIDTH = 600;
	public static final int G_STANDARD_HEIGHT = 800;
	public static final String G_ERROR_MAS_0 = "无网络连接！";
	public static final String G_ERROR_MAS_1 = "下载失败，请重试";
	public static final String G_ERROR_MAS_2 = "系统异常";
	public static final String G_ERROR_MAS_3 = "搜索暂无数据";
	

	public static String G_DEFAULT_CACHE_DIR = "XXX";
	public static final String G_TAB_HISTORY = "HISTORY";
	public static String G_DOMAIN = "http://XXXX";
	/**
	 * These paths are built once when the class loads, so assigning G_DEFAULT_CACHE_DIR later
	 * leaves G_DOWNAPP_DIR, G_IMG_DIR and G_FILE_DIR on the old base.
	 */
	public static String G_DOWNAPP_DIR = G_DEFAULT_CACHE_DIR + "/app";
	public static String G_IMG_DIR = G_DEFAULT_CACHE_DIR + "/img";
	public static String G_FILE_DIR = G_DEFAULT_CACHE_DIR + "/.file";
	public static String G_UPDATE_URL = "";	
	public static final String G_DB_NAME = "fenvevel.db";
	public static final int G_DB_VERSION = 5;
	public static boolean G_flag=true;
	public static  MyBundle G_Bundle = new MyBundle();

	public static Hashtable<String, String> G_FavoriteIds = new Hashtable<String, String>();

}
