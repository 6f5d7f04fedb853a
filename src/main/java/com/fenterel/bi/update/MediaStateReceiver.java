/*
 * Keeps the log manager's current file in step with external storage: a mount reopens the log
 * file, and an unmount sets the file to null so nothing more is written.
 */
package com.fenterel.bi.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>外部存储挂载时重新打开当前日志文件,卸载时停止写入</p>
 */
final class MediaStateReceiver extends BroadcastReceiver {
	private final LogFileManager owner;

	MediaStateReceiver(LogFileManager logFileManager) {
		owner = logFileManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action leaves currentFile as it was.
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			owner.currentFile = owner.openLogFile();
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
			owner.currentFile = null;
		}
	}
}
