/*
 * Handles an uncaught exception by logging its stack trace and each chained cause through
 * AppLogger, followed by the app's version and the device model and SDK level. It then dumps the
 * log entries, sets the log-needs-zip preference and exits through the PlbsComApp given to its
 * constructor. That PlbsComApp supplies the context for the package lookup as well as the exit.
 */
package com.fenterel.bi.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenterel.bi.service.log.AppLogger;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		AppLogger.logError("\t uncaught exception:");
		StackTraceElement trace[] = throwable.getStackTrace();
		if (trace != null) {
			for (int i = 0; i < trace.length; i++)
				AppLogger.logError("\tat " + trace[i]);

		}
		// Each cause is compared with the trace printed just before it, which is why trace is
		// replaced by causeTrace at the end of each pass.
		for (Throwable cause = throwable.getCause(); cause != null;) {
			AppLogger.logError("Caused by: ");
			AppLogger.logError(cause.toString());
			StackTraceElement causeTrace[] = cause.getStackTrace();
			// The last shared frames, those in common with the previous trace, are not printed but
			// summarised. For example, 10 frames with 7 shared print 3 lines and then "... 7 more".
			int shared = PlbsComApp.countSharedTailFrames(causeTrace, trace);
			for (int i = 0; i < causeTrace.length - shared; i++)
				AppLogger.logError("\tat " + causeTrace[i]);

			if (shared > 0)
				AppLogger.logError("\t... " + shared + " more");
			cause = cause.getCause();
			trace = causeTrace;
		}

		// If the package lookup fails, the error is logged and the version line is skipped; the
		// device line, the dump and the exit still run.
		try {
			PackageInfo packageInfo = app.baseContext
					.getPackageManager().getPackageInfo(
							app.baseContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
				AppLogger.logError("verNm:"
						+ (packageInfo.versionName != null ? packageInfo.versionName : "null")
						+ ",verCode:" + packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.logError("an error occured when collect package info" + e.getMessage()
					+ (e.getCause() == null ? "" : e.getCause().toString()));
		}
		AppLogger.logError("mtype:" + android.os.Build.MODEL + ",sdk:" + android.os.Build.VERSION.SDK);
		AppLogger.dumpEntries();
		AppPreferences.setLogNeedZip(true);
		app.exitApp();
	}

	/**
	 * Supplies baseContext for the package lookup and exitApp for the final step.
	 */
	final PlbsComApp app;

	CrashHandler(PlbsComApp app) {
		this.app = app;
	}
}
