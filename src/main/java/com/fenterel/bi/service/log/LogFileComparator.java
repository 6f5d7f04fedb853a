/*
 * Orders log files by the date parsed from each name without its extension using
 * AppLogger.dateFormat; trimLogFiles sorts with it.
 */
package com.fenterel.bi.service.log;

import com.fenterel.bi.update.LogFileManager;

import java.io.File;
import java.text.ParseException;
import java.util.Comparator;

/**
 * 日志文件比较器 根据文件名比较日志文件
 */
final class LogFileComparator implements Comparator<File> {

    @Override
    public int compare(File object1, File object2) {
        return compareByDate(object1, object2);
    }

    private static int compareByDate(File file1, File file2) {
        String file1Name = LogFileManager.stripExtension(file1.getName());
        String file2Name = LogFileManager.stripExtension(file2.getName());

        int result = 0;
        try {
            // compareTo on the two Dates is negative when the first is earlier, so an ascending
            // sort puts the oldest file first.
            result = AppLogger.dateFormat.parse(file1Name).compareTo(
                    AppLogger.dateFormat.parse(file2Name));
        } catch (ParseException e) {
            String cause;
            if (e.getCause() == null)
                cause = "";
            else
                cause = e.getCause().toString();
            AppLogger.logInfo(e.getMessage() + cause);
        }
        return result;
    }

}
