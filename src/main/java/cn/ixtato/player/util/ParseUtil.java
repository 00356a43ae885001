/*
 * Reflection-based JSON binder. parseDataToEntity builds T through its no-argument constructor,
 * even a private one. For every non-static, non-final field of T and its superclasses, it copies
 * the JSON value stored under the field's name, and it recurses for object-typed fields. The list
 * and map helpers apply this to each object in a named array. Any reflection failure gives null.
 */
package cn.ixtato.player.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用反射把 JSON 映射到实体：实体的字段名（含私有字段）与 JSON 的键相同，
 * 支持字符串、基本类型及其包装类和嵌套对象。
 */
public class ParseUtil {

	/** json 为 null 或无法映射时返回 null */
	public static <T> T parseDataToEntity(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			T entity = newInstance(clazz);
			// Walking superclasses up to Object fills inherited fields too; a subclass field that
			// shares a parent field's name gets the same JSON value.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// Absent or JSON-null keys leave the field at its initializer, e.g.
					// VideoInfo.shared stays true.
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
							|| !json.has(field.getName()) || json.isNull(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					setField(entity, field, json, field.getName());
				}
			}
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 取 json 中 key 对应的对象再映射；json 可以为 null */
	public static <T> T parseDataToEntity(JSONObject json, String key, Class<T> clazz) {
		return json == null ? null : parseDataToEntity(json.optJSONObject(key), clazz);
	}

	/** 把 json 中 key 对应数组的每个对象映射为 T；没有该数组时返回空列表 */
	public static <T> List<T> parseDataToCollection(JSONObject json, String key, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				T item = parseDataToEntity(array.optJSONObject(i), clazz);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/** 把 json 中 arrayKey 对应数组的每个对象映射为 T，以对象中 keyField 的字符串值为键 */
	public static <T> Map<Object, T> parseDataToMap(JSONObject json, String arrayKey,
			String keyField, Class<T> clazz) {
		Map<Object, T> map = new LinkedHashMap<Object, T>();
		JSONArray array = json == null ? null : json.optJSONArray(arrayKey);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				T entity = parseDataToEntity(item, clazz);
				if (entity != null) {
					// Items that lack the key field all share one key, and a later item with an
					// equal key replaces the earlier value while keeping the first item's position
					// in the map.
					map.put(item.optString(keyField), entity);
				}
			}
		}
		return map;
	}

	private static <T> T newInstance(Class<T> clazz) throws Exception {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static void setField(Object entity, Field field, JSONObject json, String key)
			throws Exception {
		Class<?> type = field.getType();
		if (type == String.class) {
			// optString turns a number or boolean into its text, so String fields accept any
			// scalar value.
			field.set(entity, json.optString(key));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, json.optInt(key));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, json.optLong(key));
		} else if (type == double.class || type == Double.class) {
			field.set(entity, json.optDouble(key));
		} else if (type == float.class || type == Float.class) {
			// Floats go through optDouble and a narrowing cast; a non-numeric value becomes NaN.
			field.set(entity, (float) json.optDouble(key));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, json.optBoolean(key));
		} else {
			JSONObject child = json.optJSONObject(key);
			if (child != null) {
				// Every other type, such as List or an array, is treated as a nested object. A
				// value that is not a JSON object is skipped, and a child that fails to map sets
				// the field to null.
				field.set(entity, parseDataToEntity(child, type));
			}
		}
	}
}
