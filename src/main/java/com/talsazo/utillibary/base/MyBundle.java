/*
 * Key-value store keyed by class name plus key, for example "com.example.Foo:user"; the map is
 * static, so every instance, including Const.G_Bundle, sees the same entries.
 */
package com.talsazo.utillibary.base;

import java.util.HashMap;

public class MyBundle {
	private static HashMap<String,Object> bundle = new HashMap<String,Object>();
	
	public void setAttribute(Class clazz , String key,Object value){
		bundle.put(clazz.getName()+":"+key,value);
		
	}
	public Object getAttribute(Class clazz , String key){
		return bundle.get(clazz.getName()+":"+key);
	}
	public Object getAttribute(Class clazz , String key,boolean isRemove){
		if(isRemove){
			return bundle.remove(clazz.getName()+":"+key);
		}else{
			return bundle.get(clazz.getName()+":"+key);
		}
	}
	public void removeAttribute(Class clazz , String key){
		bundle.remove(clazz.getName()+":"+key);
	}
}
