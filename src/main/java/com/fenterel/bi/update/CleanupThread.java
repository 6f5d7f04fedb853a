/*
 * Runs ExpiredFileCleaner.cleanExpiredFiles on its own thread and logs the elapsed milliseconds.
 * The 900 and 600 in the log text match the cleaner's file-count limits.
 */
package com.fenterel.bi.update;

import com.fenterel.bi.service.log.AppLogger;

/**
 * <p>缓存文件清理工作线程</p>
 */
public final class CleanupThread extends Thread {

  /**
   * <p>缓存文件清理工具</p>
   */
  final ExpiredFileCleaner cleaner;

  /**
   * <p>构造缓存文件清理工作线程</p>
   * @param cleaner ExpiredFileCleaner
   */
  public CleanupThread(ExpiredFileCleaner cleaner) {
    this.cleaner = cleaner;
  }

  @Override
  public void run() {
    long starttime = System.currentTimeMillis();
    cleaner.cleanExpiredFiles();
    long endtime = System.currentTimeMillis();
    AppLogger.logInfo("deleteExpiredFile(900,600): " + (endtime - starttime) + "ms");
  }
}
