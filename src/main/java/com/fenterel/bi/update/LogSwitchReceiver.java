/*
 * Handles the two alarm broadcasts that LogFileManager schedules and rotates its log file by
 * editing that manager's fields. The midnight switch always starts a new timestamped file, while
 * the periodic monitor rotates only when the current file has reached maxFileSize.
 */
package com.fenterel.bi.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Date;

final class LogSwitchReceiver extends BroadcastReceiver {
    LogSwitchReceiver(LogFileManager logFileManager) {
		owner = logFileManager;
	}

	public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (LogFileManager.switchAction.equals(action)) {
        	// The timestamped name is built directly, without checking rotateByTime, and no
        	// pruning follows.
        	owner.currentFileName = owner.timeFormat.format(new Date()) + owner.baseName + "." + owner.extension;
        	owner.currentFilePath = owner.logDir + File.separator + owner.currentFileName;
        	owner.currentFile = owner.openLogFile();
        } else if (LogFileManager.monitorAction.equals(action)) {
        	if (owner.currentFileName == null || "".equals(owner.currentFileName)) {
        		return;
        	}
        	if (owner.currentFile == null) {
        		return;
        	}
            // With maxFileSize 1048576, a 1048575-byte file is left alone and a 1048576-byte file
            // is rotated.
            if (owner.currentFile.length() < owner.maxFileSize) {
                    return;
            }
            
            if (owner.keepCount != 0) {
				owner.currentFileName = owner.buildFileName(owner.baseName, owner.extension);
				owner.currentFilePath = owner.logDir + File.separator + owner.currentFileName;
				owner.currentFile = owner.openLogFile();
				owner.pruneOldFiles();
			} else {
            	// With no retention count and no time-based names, the full file is deleted, and
            	// write recreates it on its next call.
            	if(!owner.rotateByTime) {
            		owner.currentFile.delete();
            	} else {
					owner.currentFileName = owner.buildFileName(owner.baseName, owner.extension);
					owner.currentFilePath = owner.logDir + File.separator + owner.currentFileName;
					owner.currentFile = owner.openLogFile();
					owner.pruneOldFiles();
            	}
            }
        }
    }

    private final LogFileManager owner;
}
