package com.fenterel.bi.activity;

import com.fenterel.bi.service.log.AppLogger;

/**
 * Writes the crash in printStackTrace style: frames, then the cause chain, then package and device
 * info. It then flushes the log, flags it for zipping and exits the app.
 */
final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		AppLogger.logError((new StringBuilder("\t ")).append("uncaught exception:")
				.toString());
		StackTraceElement astacktraceelement[] = throwable.getStackTrace();
		if (astacktraceelement != null) {
			for (int i = 0; i < astacktraceelement.length; i++)
				AppLogger.logError((new StringBuilder("\tat ")).append(astacktraceelement[i])
						.toString());

		}
		// Each cause is compared with the trace printed just before it, which is reassigned at the
		// end of the loop.
		for (Throwable throwable1 = throwable.getCause(); throwable1 != null;) {
			AppLogger.logError("Caused by: ");
			AppLogger.logError(throwable1.toString());
			StackTraceElement astacktraceelement1[] = throwable1
					.getStackTrace();
			// The last j frames shared with the previous trace are not printed but summarised. For
			// example, 10 frames with 7 shared print 3 lines and then "... 7 more".
			int j = PlbsComApp.countSharedTailFrames(astacktraceelement1,
					astacktraceelement);
			for (int k = 0; k < astacktraceelement1.length - j; k++)
				AppLogger.logError((new StringBuilder("\tat ")).append(astacktraceelement1[k])
						.toString());

			if (j > 0)
				AppLogger.logError((new StringBuilder("\t... ")).append(j)
						.append(" more").toString());
			throwable1 = throwable1.getCause();
			astacktraceelement = astacktraceelement1;
		}

		try {
			android.content.pm.PackageInfo packageinfo = app.baseContext
					.getPackageManager().getPackageInfo(
							app.baseContext.getPackageName(), 1);
			if (packageinfo != null)
				AppLogger.logError((new StringBuilder("verNm:"))
						.append(packageinfo.versionName != null ? packageinfo.versionName
								: "null").append(",verCode:")
						.append(packageinfo.versionCode).toString());
		} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
			AppLogger.logError((new StringBuilder(
					"an error occured when collect package info")).append(
					namenotfoundexception.getMessage())
					.append(
							(namenotfoundexception.getCause() == null ? ""
									: namenotfoundexception.getCause()
											.toString())).toString());
		}
		AppLogger.logError((new StringBuilder("mtype:")).append(
				android.os.Build.MODEL).append(",sdk:").append(
				android.os.Build.VERSION.SDK).toString());
		// Entries are dumped before the zip flag is set and before exitApp, so the crash lines are
		// written out before the process ends.
		AppLogger.dumpEntries();
		AppPreferences.setLogNeedZip(true);
		app.exitApp();
	}

	final PlbsComApp app;

	CrashHandler(PlbsComApp plbscomapp) {
		app = plbscomapp;
	}
}
