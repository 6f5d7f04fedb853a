/*
 * Connects the progress dialog's cancel event to the download task: cancel(true) interrupts the
 * background thread and makes AsyncTask call onCancelled instead of onPostExecute.
 */
package com.fenterel.bi.update;

import android.content.DialogInterface;

/**
 * <p>取消下载</p>
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {

  /**
   * <p>当前下载任务</p>
   */
  final DownloadApkTask task;

  /**
   * <p>构造取消下载监听器</p>
   * @param task DownloadApkTask
   */
  DownloadCancelListener(DownloadApkTask task) {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    task.cancel(true);
  }
}
