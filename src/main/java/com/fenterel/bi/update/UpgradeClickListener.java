/*
 * Dialog button handler that starts downloading the upgrade package, using the manager of the
 * version-check task it was built with.
 */
package com.fenterel.bi.update;

import android.content.DialogInterface;

/**
 * <p>开始下载升级包</p>
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

  /**
   * <p>当前启动任务</p>
   */
  final CheckVersionTask task;

  /**
   * <p>构造升级监听器</p>
   * @param task CheckVersionTask
   */
  UpgradeClickListener(CheckVersionTask task) {
    this.task = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Each click starts a new DownloadApkTask from the task's manager and that manager's context.
    new DownloadApkTask(task.manager , task.manager.context).execute();
  }
}
