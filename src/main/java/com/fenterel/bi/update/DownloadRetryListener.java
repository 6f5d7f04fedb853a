/*
 * Restarts a failed download by building a fresh DownloadApkTask with the same manager and
 * context, because an AsyncTask instance can be executed only once.
 */
package com.fenterel.bi.update;

import android.content.DialogInterface;

/**
 * <p>下载重试</p>
 */
final class DownloadRetryListener implements DialogInterface.OnClickListener {

  /**
   * <p>当前下载任务</p>
   */
  final DownloadApkTask task;

  /**
   * <p>构造下载重试监听器</p>
   * @param task DownloadApkTask
   */
  DownloadRetryListener(DownloadApkTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    new DownloadApkTask(task.manager, task.context).execute();
  }
}
