package com.ixlelix.stylishgirl.utils;

import android.util.Log;

/**
 * Logs every uncaught exception, then hands it on to the handler that was the default before.
 */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler previous;

	public ErrorHandler() {
		// Captured once here, so whichever handler is the default when this is constructed
		// receives every exception after it is logged.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("StylishGirl", "uncaught exception in " + thread.getName(), ex);
		if (previous != null) {
			// Without a previous handler, the exception is only logged.
			previous.uncaughtException(thread, ex);
		}
	}
}
