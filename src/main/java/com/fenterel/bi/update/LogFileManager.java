/*
 * Writes log text into files under the app's external data directory and rotates them. The
 * constructor either reuses today's newest file with the same extension or picks a new timestamped
 * name. It then registers LogSwitchReceiver and schedules two repeating alarms: one at each next
 * midnight that forces a new file, and one every ten minutes that checks the file size. The
 * receiver changes currentFileName, currentFilePath and currentFile directly and calls
 * buildFileName, openLogFile and pruneOldFiles. The size limit and the retention count start at
 * zero until resetMaxSize and keepLatestThree set them.
 */
package com.fenterel.bi.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.fenterel.bi.activity.PlbsComApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class LogFileManager {
    String baseName; // 产生文件名的基础字串;
    String extension; // 文件扩展名;
    String currentFileName; // 当前产生日志的文件名称;
    String currentFilePath; // 当前产生日志的文件路径;
    File currentFile; // 当前产生日志的文件;
    int maxFileSize; // 分割文件的临界点
    boolean rotateByTime = true; // 该日志机制是否按时间产生新文件;
    /**
     * Names start with this timestamp, so the first ten characters of a name are its yyyy-MM-dd
     * date, which checkCurrentLogFile compares with dateFormat.
     */
    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	int keepCount; // 保留文件数目;
	private String baseDir; // 最基础的目录;
	private String logDirName; // 创建的日志目录名;
	String logDir; // 日志文件夹

	/**
	 * 切换文件的ACTION
	 */
	static String switchAction = "com.fenterel.bi.SWITCH_LOG_FILE_ACTION";

	/**
	 * 监视文件大小的Action
	 */
	static String monitorAction = "com.fenterel.bi.MONITOR_LOG_SIZE";
	private PlbsComApp app;

	public LogFileManager(String logDirName,String base, String ext) {
		this.app = PlbsComApp.getInstance();
		this.logDirName = logDirName;
		baseName = base;
		extension = ext;
		baseDir = Environment.getExternalStorageDirectory() + File.separator
				+ "Android/data" + File.separator
				+ app.getPackageName();
		// logDir must be set before checkCurrentLogFile runs a few lines below, because that
		// method lists this directory.
		logDir = baseDir + File.separator + logDirName;

		// 获取当前的日志文件名称;
		currentFileName = rotateByTime ? checkCurrentLogFile(baseName, extension)
				: baseName + "." + extension;
		currentFilePath = logDir + File.separator + currentFileName;

		File logDirFile = new File(logDir);
		// If the first mkdirs fails, creation is tried once more.
		if (!logDirFile.isDirectory() && !logDirFile.mkdirs()) {
			logDirFile.mkdirs();
		}

		// 创建日志文件内容;
		String optionStateString = Environment.getExternalStorageState();
        if (optionStateString.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(logDir);
            if (!path.isDirectory()) {
                path.mkdirs();
            }
        }
        
        // currentFile is null when external storage is not mounted, and write then drops its input
        // until openLogFile is called again while storage is mounted.
        currentFile = openLogFile();

        IntentFilter sdcardStateFilter = new IntentFilter();
        sdcardStateFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        sdcardStateFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        sdcardStateFilter.addDataScheme("file");
        app.registerReceiver(new MediaStateReceiver(this),
				sdcardStateFilter);

		IntentFilter logFilter = new IntentFilter();
		logFilter.addAction(monitorAction);
		logFilter.addAction(switchAction);
		app.registerReceiver(new LogSwitchReceiver(this),
				logFilter);
		// The switch alarm first fires at the next local midnight (today plus one day, with hour,
		// minute and second zeroed) and then repeats daily; milliseconds keep their current value.
		Intent switchIntent = new Intent(switchAction);
		PendingIntent switchAlarm = PendingIntent.getBroadcast(app, 0, switchIntent, 0);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		AlarmManager am = (AlarmManager) app
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, switchAlarm);

		Intent monitorIntent = new Intent(monitorAction);
		PendingIntent monitorAlarm = PendingIntent.getBroadcast(
				app, 0, monitorIntent, 0);
		// The monitor alarm fires now and then every 10 × 60 × 1000 = 600000 ms; both
		// PendingIntents use request code 0 but have different actions, so they stay separate
		// alarms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis(),
				10 * 60 * 1000, monitorAlarm);
	}

	// 沿用今天最新的同扩展名日志文件，否则按时间生成新文件名;
	String checkCurrentLogFile(String baseName, String extension) {
		String currentFileName = null;
		File path = new File(logDir);
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files.length != 0) {
				// After sorting oldest first, the last element is the newest entry in the
				// directory.
				Arrays.sort(files, new FileAgeComparator(this));
				File currentFile = files[files.length - 1];
				String filename = currentFile.getName();
				// The extension is everything after the first dot, so "x.log" gives "log"; with no
				// dot, indexOf returns -1 and the whole name is used.
				String fileExt = filename.substring(filename.indexOf(".") + 1,
						filename.length());
				if (extension.equals(fileExt)) {
					// The file is reused only if its leading yyyy-MM-dd equals today's date;
					// otherwise a new timestamped name is built below.
					String fileDate = filename.substring(0, 10);
					if (dateFormat.format(new Date()).equals(fileDate)) {
						return filename;
					}
				}
			}
		}
		currentFileName = timeFormat.format(new Date()) + baseName + "."
				+ extension;
		return currentFileName;
	}

	final String buildFileName(String baseName, String ext) {
		// When rotateByTime is false the name is fixed, e.g. base "app" and ext "log" give
		// "app.log", so each rotation reuses the same file.
		return rotateByTime ? timeFormat.format(new Date()) + baseName + "." + ext : baseName + "." +ext;
	}

	final File openLogFile() {
		String optionStateString = Environment.getExternalStorageState();
        if (optionStateString.equals(Environment.MEDIA_MOUNTED)) {
            // Only the File object is built here; the file on disk is created by the first write.
            return new File(currentFilePath);
        } else {
        	return null;
        }
	}
	
	public final void resetMaxSize() {
		// 1024 × 1024 = 1048576 bytes; until this runs, maxFileSize is 0 and the monitor's size
		// check never returns early.
		maxFileSize = 1024*1024;
	}
	
	public final void keepLatestThree() {
		keepCount = 3;
		// The new count is applied to the directory at once, not only on the next rotation.
		pruneFiles(3);
	}

	/**
	 * 写入日志内容;
	 */
	public final void write(String info) {
		if (currentFile == null) {
			return;
		}
		try {
			// The stream is opened in append mode and closed on every call, so no stream is held
			// between writes and a deleted file is recreated by the next write; getBytes uses the
			// platform default charset.
			FileOutputStream fos = new FileOutputStream(currentFile, true);
			try {
				fos.write(info.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final String getBaseDir() {
		return this.baseDir;
	}
	
	public final String getLogDir() {
	    return this.logDir;
	}

	/**
	 * 删除过期的文件;
	 */
	final void pruneOldFiles() {
		// A keepCount of 0 means no retention limit has been set, so nothing is deleted.
		if (keepCount == 0) {
			return;
		}
		File dir = new File(logDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files.length != 0) {
				Arrays.sort(files, new FileAgeComparator(this));
				// The oldest files.length − keepCount entries are deleted: 5 files with keepCount
				// 3 delete indexes 0 and 1. The current file is skipped rather than replaced, so
				// more than keepCount files may remain.
				for (int i = 0; i < files.length - keepCount; i++) {
					File file = files[i];
					if (file.getName().equals(currentFileName)) {
						continue;
					}
					file.delete();
				}
			}
		}
	}

	/**
	 * 只保留指定数目的文件;
	 */
	public final void pruneFiles(int keepCount) {
		// Unlike pruneOldFiles, this also runs with 0, and then the loop covers every entry and
		// leaves only the current file.
		File dir = new File(logDir);
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files.length != 0) {
				Arrays.sort(files, new FileAgeComparator(this));
				for (int i = 0; i < files.length - keepCount; i++) {
					File file = files[i];
					if (file.getName().equals(currentFileName)) {
						continue;
					}
					file.delete();
				}
			}
		}
	}

	public static String stripExtension(String fileName) {
		// The name is cut at the first dot, so "a.b.log" gives "a"; a name with no dot is returned
		// unchanged.
		int dot = fileName.indexOf(".");
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
}
