/*
 * Called by MProgressDialog: true when its timeout fired, false whenever its timer stops.
 */
package com.belsatra.repository.view;

public interface ProgressDialogTimeOutListener {
	 void onTimeOut(boolean isTimeout);
}
