/*
 * Converts between JSON text and Java objects with Gson. Text is first checked with org.json, so
 * input that is not a JSON object or array yields null instead of being parsed. toMap and
 * toStringMap round-trip an object through JSON text into a map. createGson builds a Gson whose
 * HashMap deserializer keeps each value as a raw JsonElement.
 */
package com.ralvivan.support.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static final Gson GSON = new Gson();

	/**
	 * (2)json数据转成JSONObject
	 */
	public static <T> T fromJson2(String jsonObjectData, Class<T> clazz) {
		// Null, empty or unparseable text returns null before Gson is called.
		if (false == isJsonObject(jsonObjectData)) return null;
		return new Gson().fromJson(jsonObjectData, clazz);
	}

	/**
	 * (3)将类转换为json数据
	 */
	public static String toJson2(Object obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * (4)json数组转换为集合
	 */
	public static <T> List<T> fromJsonArray(String jsonArrayData, Class<T[]> clazz) {
		if (false == isJsonArray(jsonArrayData)) return null;
		// Arrays.asList gives a fixed-size list backed by the parsed array, so add and remove
		// throw.
		return Arrays.asList(new Gson().fromJson(jsonArrayData, clazz));
	}

	/**
	 * (5)json数组转换为集合
	 */
	public static <T> ArrayList<T> fromJsonToList(String jsonArrayData, Class<T> clazz) {
		if (false == isJsonArray(jsonArrayData)) return null;
		// Parses the elements as JsonObject and then maps each one to clazz, so every element must
		// be a JSON object. An empty array gives an empty list.
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonArrayData, type);

		ArrayList<T> listOfT = new ArrayList<T>();
		for (JsonObject jsonObj : jsonObjs) {
			listOfT.add(new Gson().fromJson(jsonObj, clazz));
		}
		return listOfT;
	}

	/**
	 * Returns true only when the text is non-empty and org.json accepts it as an object.
	 * isJsonArray does the same for arrays.
	 */
	public static boolean isJsonObject(String json) {
		if (TextUtils.isEmpty(json)) return false;
		try {
			new JSONObject(json);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public static boolean isJsonArray(String json) {
		if (TextUtils.isEmpty(json)) return false;
		try {
			new JSONArray(json);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}


	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(Object value) {
		if (value == null) return Collections.emptyMap();
		// Serializes with the shared GSON and reads the text back as a raw Map through a Gson from
		// createGson. Null gives an immutable empty map.
		return createGson().fromJson(GSON.toJson(value), Map.class);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> toStringMap(Object value) {
		if (value == null) return Collections.emptyMap();
		return createGson().fromJson(GSON.toJson(value), Map.class);
	}

	public static Gson createGson() {
		return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer<Object>() {

			@Override
			public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				return parseMap(json, typeOfT, context);
			}

			// Copies each top-level entry as it is, so nested objects and numbers stay JsonElement
			// rather than being converted.
			public HashMap<String, Object> parseMap(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				HashMap<String, Object> map = new HashMap<String, Object>();
				//解析json中键值对
				for (Map.Entry<String, JsonElement> item : json.getAsJsonObject().entrySet()) {
					map.put(item.getKey(), item.getValue());
				}
				return map;
			}
		}).create();
	}
	
	public static class KeyValuePair {
		public String key;
		public String value;
	}
	/**
	 * Makes one KeyValuePair per entry, in the map's own iteration order.
	 */
	public static List<KeyValuePair> toKeyValueList(Map<String, String> kvs) {
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (Map.Entry<String, String> kv : kvs.entrySet()) {
			KeyValuePair p = new KeyValuePair();
			p.key = kv.getKey();
			p.value = kv.getValue();
			list.add(p);
		}
		return list;
	}
}
