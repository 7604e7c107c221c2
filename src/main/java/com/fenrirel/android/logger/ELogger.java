package com.fenrirel.android.logger;

import android.util.Log;

/**
 * Writes info messages to the Android log under the tag that setTag gives.
 */
public class ELogger {

	private String tag = "ELogger";

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void info(String message) {
		Log.i(tag, message);
	}
}
