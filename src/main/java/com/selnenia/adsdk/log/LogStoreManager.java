/*
 * Queues log records and sends them to the server one at a time on a background AsyncTask through
 * RequestDispatch. Callers use the static setAccessLog or setActionLog, which build a LogTaskInfo
 * and add it to the singleton from getDownloadLog. Each add calls startLog, which starts a Task
 * only if none is recorded as running. A Task takes one entry, calls the RequestDispatch method
 * chosen by its key, then clears mLogThread and calls startLog again, so entries go out in queue
 * order, one request at a time.
 */
package com.selnenia.adsdk.log;

import android.content.Context;
import android.os.AsyncTask;

import com.selnenia.adsdk.dao.RequestDispatch;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传下载情况和点击广告的  item     此处 做 处理 
 *
 */
public class LogStoreManager {
	
	/**
	 * 上传下载情况的队列
	 */
	private BlockingQueue<LogTaskInfo> mWorkQueue;
	/**
	 * 异步执行线程
	 */
	private Task mLogThread;
	/**
	 * 首次登录记录
	 */
	public static final int setFirstAccLog = 1;
	/**
	 * 点击广告进行记录
	 */
	public static final int setOptionLog = 2;
	/**
	 * 静默下载记录
	 */
	public static final int setSilentDownload = 3;
	/**
	 * 桌面快捷方式
	 */
	public static final int setShortcuts = 4;
	
	public Context mContext;
	/**
	 * 单例
	 */
	private static LogStoreManager	mLogManager	= null;
	/**
	 * 私有化构造方法
	 * @param context
	 */
	private LogStoreManager (Context context) {
		this.mContext = context;
		init();
	}
	/**
	 * 初始化工作队列
	 */
	private void init() {
		// With no capacity given the queue is unbounded, so add never fails because the queue is
		// full.
		mWorkQueue = new LinkedBlockingQueue<LogTaskInfo> ();
	}
	
	public BlockingQueue<LogTaskInfo> getWorkQueue() {
		return mWorkQueue;
	}
	/**
	 * 向工作队列中添加 需要上传的任务
	 * @param task
	 */
	public void addToWorkQueue(LogTaskInfo task) {
		if (mWorkQueue != null) {
			mWorkQueue.add(task);
		} else {
			mWorkQueue = new LinkedBlockingQueue<LogTaskInfo> ();
			mWorkQueue.add(task);
		}
		startLog();
	}
	/**
	 * 开始日志 记录
	 */
	private void startLog() {
		// The mLogThread check stops a second Task from starting; a record added while one runs
		// waits until onPostExecute starts the next Task.
		if (mWorkQueue != null && mWorkQueue.size() > 0 && mLogThread == null) {
			mLogThread = new Task();
			mLogThread.execute();
		}
	}
	
	/**
	 * 添加集合信息进入 等待队列
	 * @param tasks
	 */
	public void addListToWorkQueue(List<LogTaskInfo> tasks) {
		if (mWorkQueue != null) {
			mWorkQueue.addAll(tasks);
		} else {
			mWorkQueue = new LinkedBlockingQueue<LogTaskInfo> ();
			mWorkQueue.addAll(tasks);
		}
		startLog();
	}
	
	/**
	 * 开始向服务器端发送登录记录
	 */
	public static void setAccessLog(Context mContext, int logKey, int gp) {
		// Only key and gp are set here, so action stays null and a1 to a3 stay empty strings.
		LogTaskInfo task = new LogTaskInfo();
		task.key  = logKey;
		task.gp  = gp;
		
		getDownloadLog(mContext).addToWorkQueue(task);
	}
	/**
	 * 进行广告点击记录
	 */
	public static void setActionLog(Context mContext, int logKey, int gp, String action, String a1, String a2, String a3) {
		LogTaskInfo task = new LogTaskInfo();
		task.key  = logKey;
		task.gp  = gp;
		task.action  = action;
		task.a1  = a1;
		task.a2  = a2;
		task.a3  = a3;
		
		getDownloadLog(mContext).addToWorkQueue(task);
	}
	
	
	
	/**
	 * Lazily creates the single manager; the context from the first call is kept for all requests,
	 * and the context passed on later calls is not used.
	 */
	public static LogStoreManager getDownloadLog(Context context) {
		if (mLogManager == null) {
			mLogManager = new LogStoreManager(context);
		}
		return mLogManager;
	}
	/**
	 * 记录数据时，需要传递的一个内容
	 *
	 */
	public static class LogTaskInfo {
		/**
		 * 记录的key值
		 * 1.2.3.4
		 * 1首次登陆
		 * 2广告点击记录
		 * 3静默下载记录
		 * 4桌面快捷方式
		 */
		public int key;
		/**
		 * 广告ID
		 */
		public int gp;
		/**
		 * 广告行为
		 */
		public String action;
		/**
		 * 参数
		 */
		public String a1 = "";
		/**
		 * 参数
		 */
		public String a2 = "";
		/**
		 * 参数
		 */
		public String a3 = "";
	}
	
	/**
	 * Each Task instance handles one queue entry; onPostExecute starts a new instance for the next
	 * one.
	 */
	class Task extends AsyncTask<Object, Object, Object> {

		private LogTaskInfo task;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// take blocks until an entry exists; startLog only runs a Task when the queue is
				// non-empty, so this normally returns at once. If interrupted, task stays null on
				// this fresh Task and no request is made.
				task = mWorkQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LogStatusMode statusMode = null;
			try {
				if (null != task) {
					RequestDispatch requestDispatch = new RequestDispatch();
					int key  = task.key;
					int gp  = task.gp;
					String action = task.action;
					String a1 = task.a1;
					String a2 = task.a2;
					String a3 = task.a3;
					// Keys match the constants above: 1 sends only gp, 2 to 4 also send action and
					// a1 to a3, and any other key is taken off the queue and dropped.
					switch (key) {
					case setFirstAccLog:
						requestDispatch.setFirstAccLog(mContext, gp);
						break;
					case setOptionLog:
						requestDispatch.setOptionLog(mContext, gp, action, a1, a2, a3);
						break;
					case setSilentDownload:
						requestDispatch.setSilentDownloadLog(mContext, gp, action, a1, a2, a3);
						break;
					case setShortcuts:
						requestDispatch.setShortcutsLog(mContext, gp, action, a1, a2, a3);
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
				// The result is always null; catching the exception here lets onPostExecute run
				// and the queue keep draining after a failed request.
				statusMode = null;
			}
			return statusMode;
		}

		@Override
		protected void onPostExecute(Object mode) {
			super.onPostExecute(mode);
			mLogThread.cancel(true);
			// Clearing mLogThread before startLog lets startLog see no running Task and start the
			// next one if entries remain.
			mLogThread = null;
			startLog();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

	}
	
	

}
