/*
 * Orders files oldest first by last-modified time, returning -1, 1 or 0; LogFileManager sorts
 * directory listings with it so that the newest file ends up last.
 */
package com.fenterel.bi.update;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator<File> {
    public final int compare(File f1, File f2) {
        long t1 = f1.lastModified();
        long t2 = f2.lastModified();
        if (t1 < t2){
            return -1;
        } else if (t1 > t2){
            return 1;
        } else {
            return 0;
        }
    }

	FileAgeComparator(LogFileManager logFileManager) {
		owner = logFileManager;
	}

	private final LogFileManager owner;
}
