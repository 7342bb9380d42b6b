/*
 * Converts between JSON text and Java objects with Gson. Each parsing method first checks the text
 * with org.json, so empty, null or malformed input returns null instead of reaching Gson. Every
 * call creates its own Gson instance.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转对象Utils
 */
@SuppressWarnings("ALL")
public class JsonUtil {

	/**
	 *  Json转对象 String->object
	 * @param jsonString	json数据
	 * @param cls			返回类型
	 */
	public static <T> T stringToObj(String jsonString, Class<T> cls) {
		// The text is parsed twice, once here by org.json to validate it and once by Gson to map
		// it.
		if(!isGoodJsonObject(jsonString)){
			return null;
		}

		Gson gson = new Gson();
		return gson.fromJson(jsonString, cls);
	}
	/**
	 *  对象转Json object->String
	 * @param obj
	 *            对象
	 */
	public static String objToString(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	/**
	 * Json转List Array  String->List
	 * @param jsonString	json数据
	 * @param cls			返回类型
	 */
	public static <T> List<T> stringToList(String jsonString, Class<T[]> cls) {
		if(!isGoodJsonArray(jsonString)){
			return null;
		}

		Gson gson = new Gson();
		T[] arr = gson.fromJson(jsonString, cls);
		// Arrays.asList wraps the array in a fixed-size list: set works, but add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(arr);
	}

	/**
	 * Json转List ArrayList String->ArrayList
	 * @param jsonString	json数据
	 * @param cls			返回类型
	 */
	public static <T> ArrayList<T> stringToArrayList(String jsonString,
													 Class<T> cls) {

		if(!isGoodJsonArray(jsonString)){
			return null;
		}

		Gson gson = new Gson();
		ArrayList<T> list = new ArrayList<T>();

		// The anonymous TypeToken subclass keeps the generic type ArrayList<JsonObject> at
		// runtime. The text is parsed into JSON trees first and each tree is then mapped to cls,
		// so every element must be an object, e.g. [{"id":1}], not [1].
		Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
		ArrayList<JsonObject> jsonObjectsList = gson.fromJson(jsonString, type);
		for (JsonObject jsonObject : jsonObjectsList) {
			list.add(gson.fromJson(jsonObject, cls));
		}
		return list;
	}

	/**
	 * 判断Json是否是标准的Json对象
	 * @param json
	 */
	public static boolean isGoodJsonObject(String json){
		// TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
		if(TextUtils.isEmpty(json)){
			return false;
		}

		try {
			// The parsed object is discarded; only whether parsing throws matters.
			new JSONObject(json);
		} catch (JSONException e) {
			return false;
		}
		return true;

	}

	/**
	 * 判断Json是否是标准的Json数组
	 * @param json
	 */
	public static boolean isGoodJsonArray(String json){
		if(TextUtils.isEmpty(json)){
			return false;
		}

		try {
			new JSONArray(json);
		} catch (JSONException e) {
			return false;
		}
		return true;

	}


}
