/*
 * Runs AppLogger.uploadLogs once on the background thread that AppLogger.init starts.
 */
package com.fenterel.bi.service.log;

// 后台上传日志的线程
final class LogUploadThread extends Thread {

    @Override
    public final void run() {
        AppLogger.uploadLogs();
    }
}
