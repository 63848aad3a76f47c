/*
 * Modal progress dialog with a spinning image, an optional message and an automatic timeout. show
 * builds the view through setupView, shows the window only while the activity is not finishing,
 * and schedules a timeout on a single-thread executor; when it fires, the dialog is cancelled on
 * the main thread and the listener is told. dismiss and cancel, also reached when the window
 * detaches, stop the timer first, which shuts the executor down and reports onTimeOut(false), so a
 * later show gets a fresh executor. Size, message and flags are read by setupView, so set them
 * before show.
 */
package com.belsatra.repository.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.kit.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 自定义转圈的对话框
 *
 */
public class MProgressDialog extends Dialog {
	// 转圈动画
	private Animation rotateAnimation;
	//对话框视图
	private View contentView;
	//对话框提示信息
	private String message;
	//定时器
	private ScheduledExecutorService executor;
	/**
	 * Handle of the pending timeout task, kept so a repeated show or a stop can cancel it.
	 */
	private ScheduledFuture timeoutFuture;
	private ProgressDialogTimeOutListener timeOutListener;
	
	/**
	 * MATCH_PARENT means no explicit size. setupView writes these values into the layout params.
	 */
	private int width = ViewGroup.LayoutParams.MATCH_PARENT;
	private int height = ViewGroup.LayoutParams.MATCH_PARENT;
	private Activity activity;
	private boolean showImage = true;//是否显示图片
	private boolean showBackground = true;//是否显示背景
	
	/**
	 * Read by startTimeout at each show, so a change applies from the next show on.
	 */
	public int timeoutSeconds = 30;// 超时时间(秒)
	
	public MProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The context must be an Activity or this cast throws; it is kept so show, dismiss and
		// cancel can check whether it is finishing or destroyed.
		activity = (Activity) context;
		initAnimation(context);
	}
	
	public MProgressDialog(Context context) {
		this(context, R.style.progressDialogCustom);
		activity = (Activity)context;
	}
	
	/**
	 * 设置定时器超时时间(秒)
	 * @param second
	 */
	public void setTimeout(int second){
		timeoutSeconds = second;
	}
	
	/**
	 * 设置对话框显示内容
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		// message must not be null, since toString is called on it.
		this.message = message.toString();
	}
	
	/**
	 * 加载转圈动画
	 * @param context
	 */
	private void initAnimation(Context context) {
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.public_rotate_anim);
	}
	
	/**
	 * 设置超时监听
	 * @param timeOutListener
	 */
	public void setTimeOutListener(ProgressDialogTimeOutListener timeOutListener){
		this.timeOutListener = timeOutListener;
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
	}
	
	@Override
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		super.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}
	
	/**
	 * Any exception from super.show is swallowed, so a failed show leaves the dialog hidden
	 * without reaching the caller.
	 */
	private void showIfActive() {
		try{
			if (activity != null && !(activity.isFinishing())) {
				super.show();
			}
		}catch(Exception e){}
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void show(){
		// Without an activity nothing is shown and no timeout starts.
		if(activity != null){
			setupView(activity);
		}
	}

	/**
	 * 配置视图
	 */
	private void setupView(Context context) {
		Window window = getWindow();
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		
		// The layout is inflated once and reused on every later show.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_view_drarara, null);
		}
		setContentView(contentView);
		ImageView imageView = (ImageView) findViewById(R.id.progressDialogImg);
		RelativeLayout mProgressDialogRL = (RelativeLayout) findViewById(R.id.mProgressDialogRL);
		if (showImage == false) {
			imageView.setVisibility(View.GONE);
		}
		if (showBackground) {
			// Both sizes must be explicit to get the shaped background and no dim; with either
			// left as MATCH_PARENT a translucent colour fills the area and the window's dim amount
			// is left unchanged.
			if (width != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
				mProgressDialogRL.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_delete_dialog_shape));
				window.setDimAmount(0.0f);
			} else {
				mProgressDialogRL.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
			}
			
			TextView msgTxt = (TextView) findViewById(R.id.msgTxv);
			if (!TextUtils.isEmpty(message)) {
				msgTxt.setVisibility(View.VISIBLE);
				msgTxt.setText(message);
			} else {
				msgTxt.setVisibility(View.GONE);
			}
		} else {
			// Without background the message view is left as it is and the window gets no dim.
			window.setDimAmount(0.0f);
		}
		
		// Applies the size from setSize, e.g. 540 by 270 as HttpResponseListener sets it on a 1080
		// px wide screen, or MATCH_PARENT by default.
		contentView.getLayoutParams().width = width;
		contentView.getLayoutParams().height = height;
		
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			try {
				showIfActive();
				startTimeout(this);//启动定时器
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 启动定时器
	 * @param progressDialog
	 */
	private void startTimeout(final MProgressDialog progressDialog) {
		// Created lazily, and again after stopTimeout has shut the old one down and cleared the
		// field.
		if(executor == null){
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		// A second show restarts the timeout instead of leaving the first one pending.
		if (timeoutFuture != null) {
			timeoutFuture.cancel(true);
		}
		timeoutFuture = executor.schedule(new Runnable() {
			@Override
			public void run() {
				// The executor thread hands the timeout to the main thread, where the dialog, its
				// executor field and the listener's views are used. cancel runs stopTimeout first,
				// so on timeout the listener gets onTimeOut(false) and then onTimeOut(true).
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						progressDialog.cancel();
						if(timeOutListener != null){
							timeOutListener.onTimeOut(true);
						}
					}
				});
			}
		}, timeoutSeconds, TimeUnit.SECONDS);
	}

	/**
	 * 停止定时器
	 * @param progressDialog
	 */
	private void stopTimeout(final MProgressDialog progressDialog) {
		// Nothing to do when no timer is running; this also keeps repeated dismiss or cancel calls
		// from reporting onTimeOut(false) more than once per show.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			
		} else {
			if (executor != null && !executor.isShutdown()) {
				if (timeoutFuture != null) {
					timeoutFuture.cancel(true);
				}
				if(timeOutListener != null)
					timeOutListener.onTimeOut(false);
				// Shutting down and clearing the executor makes the next startTimeout build a new
				// one.
				executor.shutdown();
				executor=null;
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The rotation restarts on each attach, after clearing any animation left from before.
		ImageView imageView = (ImageView) findViewById(R.id.progressDialogImg);
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.startAnimation(rotateAnimation);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ImageView imageView = (ImageView) findViewById(R.id.progressDialogImg);
		rotateAnimation.reset();
		rotateAnimation.cancel();
		if (imageView != null) {
			imageView.clearAnimation();
		}
		// Detaching also dismisses, which stops the timer once the window is gone.
		dismiss();
	}
	
	@Override
	public void dismiss() {
		//关闭之前停止定时器
		stopTimeout(this);
		// A finishing activity still removes its window; only a destroyed one has none left.
		if (activity != null && !activity.isDestroyed()) {
			super.dismiss();
		}
	}
	
	@Override
	public void cancel() {
        //关闭之前停止定时器
        stopTimeout(this);
		// A finishing activity still removes its window; only a destroyed one has none left.
		if (activity != null && !activity.isDestroyed()) {
			super.cancel();
		}
	}
}
