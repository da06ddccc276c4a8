/*
 * Stores string pairs so that put never keeps a null value: a null becomes an empty string. When
 * ConfigWrapper reports debugging, null and empty values are logged with the tag given at
 * construction. The previous value is returned as HashMap does.
 */
package com.sdk.game.util;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.game.sdk.config.ConfigWrapper;

import java.util.HashMap;

public class HealthyHashMap extends HashMap<String, String> {
	private static final String TAG = HealthyHashMap.class
			.getSimpleName();

	private String mTag;

	public HealthyHashMap() {
		this(null);
	}

	/**
	 * A null or empty tag is stored as an empty string, so log lines never print the word null in
	 * place of the tag.
	 */
	public HealthyHashMap(String tag) {
		if (TextUtils.isEmpty(tag)) {
			mTag = "";
		} else {
			mTag = tag;
		}
	}

	@Override
	public String put(String key, String value) {
		String result;

		if (value == null) {
			if (ConfigWrapper.getInstance().debugging()) {
				Log.w(TAG, "# WW: " + mTag + " " + key + " -> value is null");
			}
			result = super.put(key, "");
		} else if ("".equals(value)) {
			if (ConfigWrapper.getInstance().debugging()) {
				Log.v(TAG, "# VV: " + mTag + " " + key + " -> value is ''");
			}
			result = super.put(key, "");
		} else {
			result = super.put(key, value);
		}

		return result;
	}
}
