/*
 * Shows short messages through one reused custom-layout Toast held by a lazily created singleton.
 * init must run first, since it inflates the layout, keeps its text view and builds the Toast.
 * Each showToast call then only changes the text and duration of that same Toast and shows it
 * again.
 */
package com.belsatra.repository.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarara.kit.R;

/**
 * 用toast显示提示信息
 *
 */
public class DisplayToast {
	private Toast toast;
	private TextView messageView;
	private Handler handler;
	
	private DisplayToast() {}
	
	/**
	 * 单例
	 */
	private static class SingletonHolder {
		/**
		 * The holder class loads on the first getInstance call, so the JVM creates the instance
		 * lazily and only once.
		 */
		private static final DisplayToast instance = new DisplayToast();
	}
	
	public static DisplayToast getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 加载视图资源
	 */
	public void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast_drarara, null);
		messageView = (TextView) view.findViewById(R.id.tv_toast);
		toast = new Toast(context);
		toast.setView(view);
		handler = new Handler(context.getMainLooper());
	}
	
	/**
	 * 显示提示信息
	 * @param message
	 */
	public void showToast(final CharSequence message, final int duration) {
		// Null or empty text shows nothing; the resource overload has no such check.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			toast.setDuration(duration);
			toast.show();
		}
	}
	
	/**
	 * 显示提示信息
	 * @param resId
	 */
	public void showToast(final int resId, final int duration) {
		messageView.setText(resId);
		toast.setDuration(duration);
		toast.show();
	}
}
