/*
 * Parses a server reply once into a status, a message and a raw data value, then offers typed
 * views of that data. Callers check getStatus before reading the data.
 */
package com.example.gtj.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The server's reply envelope: {"status":1,"message":"…","data":…}, where data is an object, an
 * array, a plain value or missing.
 */
public class ResultObj {

	private final int status;
	private final String message;
	private final Object data;

	/**
	 * Parses the reply body. Throws JSONException when the body is not a JSON object.
	 */
	public ResultObj(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("empty reply");
		}
		// Throws when the text is not a JSON object, for example an array or an HTML page.
		JSONObject obj = new JSONObject(json);
		// Missing fields fall back to defaults: status -1, message "" and data null.
		status = obj.optInt("status", -1);
		message = obj.optString("message", "");
		data = obj.opt("data");
	}

	/** 1 is success; 0 carries a message to show; -1 when the reply has no status. */
	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/** The data when it is an object, else null. */
	public JSONObject getObjectData() {
		if (data instanceof JSONObject) {
			return (JSONObject) data;
		}
		return null;
	}

	/**
	 * The data when it is an array (also when sent as the text of an array). Throws JSONException
	 * otherwise, which the callers' catch around the reply handling takes.
	 */
	public JSONArray getArrayData() throws JSONException {
		if (data instanceof JSONArray) {
			return (JSONArray) data;
		}
		if (data instanceof String) {
			// Data sent as a string is parsed again. "[1,2]" becomes a two-item array, while "abc"
			// parses to a string and falls through to the throw.
			Object parsed = new JSONTokener((String) data).nextValue();
			if (parsed instanceof JSONArray) {
				return (JSONArray) parsed;
			}
		}
		throw new JSONException("data is not an array");
	}

	/** The data as text: a plain value as it is, an object or array as JSON; "" when missing. */
	public String getStringData() {
		// JSONObject.NULL is what "data":null yields, so it also reads as "".
		if (data == null || data == JSONObject.NULL) {
			return "";
		}
		return data.toString();
	}
}
