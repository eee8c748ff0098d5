/*
 * Starts a barcode scan through the ZXing IntentIntegrator and delivers the result to a one-shot
 * ScanListener. The host activity has to forward its onActivityResult here. The listener is
 * cleared after one delivery, so results that arrive without a new startScan are ignored.
 */
package com.dalsatec.sdk.zxing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ZxingScan {

	Activity activity;
	ScanListener listener;

	public ZxingScan(Activity con) {
		activity = con;
	}

	public void startScan(ScanListener li) {
		listener = li;
		IntentIntegrator integrator = new IntentIntegrator(activity);
		integrator.initiateScan();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// A null parse result, for example from a request code that is not the scanner's, still
		// ends the pending scan, with "".
		if (scanResult != null) {
			// A cancelled scan has null contents, which becomes "".
			String code = scanResult.getContents() == null ? "" : scanResult.getContents();
			Log.d("code", String.valueOf(code));

			if (listener != null) {
				listener.onScanResult(code);
				listener = null;
			}

		} else {
			if (listener != null) {
				listener.onScanResult("");
				listener = null;
			}
		}
	}
}
