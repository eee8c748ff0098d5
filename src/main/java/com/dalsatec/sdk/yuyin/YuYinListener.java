package com.dalsatec.sdk.yuyin;

public interface YuYinListener {

	/**
	 * Gets the uploaded URL, or "" when recording could not start or stop.
	 */
	public void onRecordOver(String url);
}
