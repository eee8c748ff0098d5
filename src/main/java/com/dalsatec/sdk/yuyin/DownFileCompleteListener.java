/*
 * Result callbacks for DownFile, called on its background download thread.
 */
package com.dalsatec.sdk.yuyin;

public interface DownFileCompleteListener {
	
	void onDownLoadComplete(String filePath);

	void onDownLoadFail();
}
