/*
 * Helpers that start, check and cancel AsyncTask instances, so callers need not handle null tasks
 * or check the platform version themselves.
 */
package com.quadero.app.util;

import android.os.AsyncTask;

public class AsyncTaskUtils {

	/**
	 * Returns false without cancelling for a null, pending or finished task; a running task is
	 * cancelled with interruption allowed.
	 */
	public static boolean abort(AsyncTask<?, ?, ?> task) {
		if (!isRunning(task))
			return false;

		task.cancel(true);
		return true;
	}

	public static <Params, Progress, Result> void executeAsyncTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// is named to let tasks run in parallel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			task.execute(params);
	}

	public static boolean isRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus().equals(AsyncTask.Status.RUNNING);
	}
}
