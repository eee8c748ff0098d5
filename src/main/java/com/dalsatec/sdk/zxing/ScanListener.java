/*
 * Receives a scanned code, or "" when the scan produced no result.
 */
package com.dalsatec.sdk.zxing;

public interface ScanListener {

	void onScanResult(String code);
}
