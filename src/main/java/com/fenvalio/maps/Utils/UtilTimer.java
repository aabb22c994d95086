package com.fenvalio.maps.Utils;

import android.os.Handler;

/**
 * 自定义定时器类
 *
 */
public class UtilTimer {
    /** 定时执行任务 */
    private Runnable mRunnable;
    /** 消息处理器 */
	private Handler mTimerHandler;
	/** 定时器监听 */
	private OnTimerListener mListener;
	/** 延时时间 */
	private long mDelayMillis;
	/** timer ID */
    private int mTimerID;
	/** 是否运行 */
	private boolean mRunning;
	/**
	 * 定时器回调
	 *
	 */
	public interface OnTimerListener {
		/**
		 * 执行定时触发回调
		 *
		 * @param timerID timerID
		 */
		public void onTimer(int timerID);

		/**
		 * 执行定时结束回调
		 *
		 * @param timerID timerID
		 */
		public void onTimerEnd(int timerID);
	}
    
    /**
     * 构造函数
     *
     * @param listener listener
     */
	public UtilTimer(OnTimerListener listener) {
		// 初始化变量
		mListener = listener;
		mTimerID = -1;
		mRunning = false;
		mDelayMillis = 0;

		// 初始化定时器
		mTimerHandler = new Handler();
		// The runnable re-posts itself after each onTimer call, so the timer repeats every
		// mDelayMillis until mRunning is cleared.
		mRunnable = new Runnable() {
			public void run() {
				// A run that is already dequeued when stopTimer clears the flag neither fires nor
				// re-posts.
				if(mRunning) {
					if(mListener != null) {
						mListener.onTimer(mTimerID);
					}
					mTimerHandler.postDelayed(this, mDelayMillis);
				}
			}
		};
	}

	/**
	 * 设置定时时间，启动定时器
	 *
	 * @param timerID timerID
	 * @param delayMillis 延时时间
	 */
	public void startTimer(int timerID, int delayMillis) {
		mTimerID = timerID;
		// 设置定时时间
		mRunning = true;
		mDelayMillis = delayMillis;
		// 启动定时器
		mTimerHandler.removeCallbacks(mRunnable);
		mTimerHandler.postDelayed(mRunnable, mDelayMillis);
	}

	/**
	 * 停止定时器
	 */
	public void stopTimer() {
		// The flag is cleared before callbacks are removed. onTimerEnd fires even if the timer
		// never started, and then it reports timer ID -1.
		mRunning = false;
		mTimerHandler.removeCallbacks(mRunnable);
		if(mListener != null) {
			mListener.onTimerEnd(mTimerID);
		}
	}
}
