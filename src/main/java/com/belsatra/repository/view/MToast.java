/*
 * Static shortcuts that show a short message through the DisplayToast singleton, which must
 * already be initialised.
 */
package com.belsatra.repository.view;

import android.widget.Toast;

/**
 * 用Toast显示提示信息
 *
 */
public class MToast {
	
	private MToast(){}
	
	public static void show(String msg) {
		DisplayToast.getInstance().showToast(msg, Toast.LENGTH_SHORT);
	}
	
	public static void show(int resId) {
		DisplayToast.getInstance().showToast(resId, Toast.LENGTH_SHORT);
	}
	
}
