/*
 * String-to-string settings map whose typed getters parse the stored text anew on each call. The
 * map constructor copies every entry and casts keys and values to String, and a null map leaves
 * the store empty.
 */
package com.elbedex.renvorio.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RenvorioSDKConfigData {

	private Map<String, String> values;

	public RenvorioSDKConfigData() {
		values = new HashMap<String, String>();
	}

	@SuppressWarnings("unchecked")
	public RenvorioSDKConfigData(Map<?, ?> map) {
		this();
		if (map != null) {
			// A key or value that is not a String throws ClassCastException during this copy.
			for (String key : (Set<String>) map.keySet()) {
				put(key, (String) map.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public Boolean getBoolean(String key) {
		String strValue = getString(key);
		// parseBoolean gives true only for "true" in any letter case, so "yes" or "1" read as
		// false.
		return strValue == null ? null : Boolean.parseBoolean(strValue);
	}

	public Byte getByte(String key) {
		String strValue = getString(key);
		// Each number getter throws NumberFormatException for text it cannot parse or for a value
		// out of range, e.g. "300" for a byte.
		return strValue == null ? null : Byte.parseByte(strValue);
	}

	public Double getDouble(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Double.parseDouble(strValue);
	}

	public Float getFloat(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Float.parseFloat(strValue);
	}

	public Integer getInt(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Integer.parseInt(strValue);
	}

	public Long getLong(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Long.parseLong(strValue);
	}

	public Short getShort(String key) {
		String strValue = getString(key);
		return strValue == null ? null : Short.parseShort(strValue);
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value; contains tells
	 * these two cases apart.
	 */
	public String getString(String key) {
		return values.containsKey(key) ? values.get(key) : null;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (String key : values.keySet()) {
			sb.append(key);
			sb.append("=");
			sb.append(values.get(key));
			sb.append("\n");
		}
		return sb.toString();
	}
}
