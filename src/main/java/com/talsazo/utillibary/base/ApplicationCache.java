/*
 * Process-wide cache reached through a lazily built singleton: bitmaps and JSON objects are held
 * through soft references so the runtime may reclaim them, while default images are held strongly.
 * Bitmap inserts empty the whole bitmap map once it passes 60 entries.
 */
package com.talsazo.utillibary.base;

import android.graphics.Bitmap;
import android.util.Log;

import com.talsazo.utillibary.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class ApplicationCache {
    private static final String TAG = "ApplicationCache";

    private static volatile ApplicationCache instance = null;

    public HashMap<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();
    public  HashMap<String,SoftReference<JSONObject>> jsonCache = new HashMap<String,SoftReference<JSONObject>>();
    /**
     * Strong references; entries stay until replaced.
     */
    public  Hashtable<String, Bitmap> defaultImgCache=new Hashtable<String,Bitmap>();

    private ApplicationCache() {
    }

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static ApplicationCache getinstance(){
        if(instance == null){
            synchronized (ApplicationCache.class) {
                if(instance == null){
                    instance = new ApplicationCache();
                }

            }
        }
        return instance;
    }

    public void setImageCache(String url,Bitmap bitmap){
        SoftReference<Bitmap> bitmapcache = new SoftReference<Bitmap>(bitmap);
        gc();
        // getImageCache also returns null when the soft reference was cleared, so such a stale
        // entry is replaced, while a live entry keeps the first bitmap stored.
        if(getImageCache(url) == null ){
            imageCache.put(url, bitmapcache);
            Log.v("IMG","putImageCache:"+url);
        }
    }

    public Bitmap getImageCache(String fileName){
        Bitmap bitmap = null;
        if(imageCache.get(fileName) != null){
            Log.v("IMG", "loadImageCache:" + fileName+ "||当前总数："+imageCache.size());
            // get() may return null if the bitmap has been reclaimed.
            bitmap = imageCache.get(fileName).get();
        }
        return bitmap ;
    }

    public void setJsonCache(String url,JSONObject jsonObject){
        jsonCache.put(url, new SoftReference<JSONObject>(jsonObject));
    }

    public JSONObject getJsonCache(String fileName){
        return jsonCache.get(fileName) != null ? jsonCache.get(fileName).get(): null;
    }

    public Bitmap getDefaultImgCache(String fileName){
        Bitmap bitmap = null;
        if(defaultImgCache.get(fileName)!=null){
            Log.v("DefaultIMG","loadImageCache:"+fileName);
            bitmap = defaultImgCache.get(fileName);
        }
        return bitmap ;
    }

    public void setDefaultImgCache(String url,Bitmap bitmap){
        defaultImgCache.put(url, bitmap);
        Log.v("DefaultIMG", "inputImageCache:"+url);
    }

    private void gc(){
        // Drops everything rather than the oldest: with 61 entries the next insert clears the map
        // and leaves only the new bitmap.
        if(imageCache.size()>60){
            synchronized(imageCache){
                imageCache.clear();
            }
            System.gc();
            LogUtil.v(TAG, "remove cache :imageCache.clear()");
        }
    }

    public void Clear(){
        synchronized(imageCache){
            imageCache.clear();
        }
    }
}
