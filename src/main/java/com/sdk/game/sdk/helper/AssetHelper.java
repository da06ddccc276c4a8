/*
 * Checks whether a named file exists in the app's bundled assets and reads such a file into one
 * string. getConfigure first calls isAssetFileExists, which opens and closes the asset once, then
 * opens it again to read it.
 */
package com.sdk.game.sdk.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetHelper {

	/**
	 * Existence is tested by opening the asset; an IOException from open leaves state false, so a
	 * missing file returns false rather than throwing.
	 */
	public static boolean isAssetFileExists(Context context, String fileName) {
		InputStream is = null;
		boolean state = false;
		try {
			is = context.getAssets().open(fileName);
			if (null != is) {
				state = true;
				is.close();
			}
		} catch (IOException e) {

		}
		return state;
	}
	
	/**
	 * Returns null when the asset is missing or reading fails. Lines are appended without
	 * separators, so an asset holding "a\nb" comes back as "ab".
	 */
	public static String getConfigure(Context context, String fileName) {
		if (!isAssetFileExists(context, fileName)) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try {
			is = context.getAssets().open(fileName);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != isr) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
