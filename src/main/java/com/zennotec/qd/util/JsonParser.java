/*
 * Converts org.json arrays and objects into string maps and ContentValues, reading every value
 * with getString so numbers and booleans become text. Empty results come back as null rather than
 * as empty collections, and a parse error makes the whole call return null. It also joins words
 * out of a nested ws/cw/w structure.
 */
package com.zennotec.qd.util;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {
	public List<HashMap<String, String>> parseMapList(JSONArray jsonArray) {
		return parseMapListFrom(jsonArray, 0);
	}

	public List<HashMap<String, String>> parseMapListFrom(JSONArray jsonArray,
			int index) {
		List<HashMap<String, String>> newsList = null;
		try {
			// An index past the end yields null; an index equal to the length yields an empty
			// list, which the last line turns into null as well.
			if (index > jsonArray.length()) {
				return newsList;
			}
			newsList = new ArrayList<HashMap<String, String>>();
			for (int i = index; i < jsonArray.length(); i++) {
				// A non-object element throws and nulls the whole list, while an empty object is
				// just skipped.
				JSONObject object = jsonArray.getJSONObject(i);
				HashMap<String, String> map = parseMap(object);
				if (map != null) {
					newsList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return newsList.size() > 0 ? newsList : null;
	}

	public HashMap<String, String> parseMap(JSONObject jsonObject) {
		HashMap<String, String> news = new HashMap<String, String>();
		try {
			Iterator<String> i = jsonObject.keys();
			while(i.hasNext()) {
				String key = i.next();
				// getString turns non-string values into text, so a JSON null becomes the string
				// "null".
				news.put(key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return news.keySet().size() > 0 ? news : null;
	}

	public ContentValues parseContentValues(JSONObject jObject) {
		ContentValues cv = new ContentValues();
		try {
			Iterator<String> i = jObject.keys();
			while (i.hasNext()) {
				String key = i.next();
				cv.put(key, jObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return cv.valueSet().size() > 0 ? cv : null;
	}

	public List<ContentValues> parseContentValuesList(JSONArray jArray) {
		return parseContentValuesListFrom(jArray, 0);
	}

	public List<ContentValues> parseContentValuesListFrom(JSONArray jArray,
			int index) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		try {
			// No bounds check here: an index at or past the length skips the loop and returns
			// null.
			for (int i = index; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				ContentValues cv = parseContentValues(jObject);
				if (cv != null) {
					cvList.add(cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cvList.size() > 0 ? cvList : null;
	}

	/**
	 * Appends the "w" of the first "cw" entry of each "ws" element, e.g.
	 * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab"; at a malformed entry it returns
	 * what was gathered before it.
	 */
	public static String extractWords(String json) {
		StringBuffer words = new StringBuffer();
		try {
			JSONTokener jTokener = new JSONTokener(json);
			JSONObject jObject = new JSONObject(jTokener);
			JSONArray ws = jObject.getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				words.append(ws.getJSONObject(i).getJSONArray("cw")
						.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return words.toString();
	}

}
